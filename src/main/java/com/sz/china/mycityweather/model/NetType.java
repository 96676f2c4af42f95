package com.sz.china.mycityweather.model;

/**
 * 网络类型
 */
public @interface NetType {

	// 未知
	public final static int Unknown = 0;
	// 2G网络
	public final static int Net2G = 1;
	// 3G网络
	public final static int Net3G = 2;
	// 4G网络
	public final static int Net4G = 3;
	// Wifi类型
	public final static int Wifi = 4;

}
