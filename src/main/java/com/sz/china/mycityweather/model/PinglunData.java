/*
 * Wraps a list of PinglunList entries; the public field starts as an empty list and can be
 * replaced directly or through the setter.
 */
package com.sz.china.mycityweather.model;

import java.util.ArrayList;
import java.util.List;

public class PinglunData {
	
	public List<PinglunList> pinglunlist = new ArrayList<PinglunList>();

	@Override
	public String toString() {
		return "pinglunData{" + "pinglunlist=" + pinglunlist + '}';
	}

	public List<PinglunList> getPinglunlist() {
		return pinglunlist;
	}

	public void setPinglunlist(List<PinglunList> pinglunlist) {
		this.pinglunlist = pinglunlist;
	}

}
