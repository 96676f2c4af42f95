package com.sz.china.mycityweather.model.enums;

/**
 * Kind of network connection the device is on.
 */
public enum NetType {
	unknown,
	gprs,
	/**
	 * 3G 3.5G 4G
	 */
	threeG,
	wifi;
}
