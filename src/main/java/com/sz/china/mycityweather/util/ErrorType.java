/*
 * Offers one static lookup from an int error type to a String.
 */
package com.sz.china.mycityweather.util;

public class ErrorType {

    public static String getErrorMean(int errorType){

        return null;
    }

}
