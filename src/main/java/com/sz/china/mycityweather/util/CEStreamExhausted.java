/*
 * A checked IOException subtype with no message, built through its no-argument constructor.
 */
package com.sz.china.mycityweather.util;

import java.io.IOException;

public class CEStreamExhausted
	extends IOException {
	public CEStreamExhausted() {
		super();
	}
	
}
