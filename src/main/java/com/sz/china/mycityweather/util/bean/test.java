/*
 * Declares an empty public class named test with no members.
 */
package com.sz.china.mycityweather.util.bean;

public class test{
}
