/*
 * Declares one no-argument dispose method that implementing types must provide.
 */
package com.sz.china.mycityweather.widget.imagetouch.utils;

public interface IDisposable {
    void dispose();
}
