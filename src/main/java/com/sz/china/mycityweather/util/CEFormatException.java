/*
 * A checked IOException subtype that carries only a message string.
 */
package com.sz.china.mycityweather.util;

import java.io.IOException;

public class CEFormatException
	extends IOException {
	public CEFormatException( String s ) {
		super( s );
	}
}
