/*
 * Declares an empty abstract base type for entity beans to extend.
 */
package com.sz.china.mycityweather.util;

public abstract class EntityBean {
}
