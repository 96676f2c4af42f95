/*
 * Empty class declaring no fields, constructors or methods.
 */
package com.sz.china.mycityweather.model;

public class TestEvent
{
}
