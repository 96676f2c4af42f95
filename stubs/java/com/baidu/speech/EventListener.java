/*
 * Stand-in for the Baidu speech SDK's EventListener (not served by any registry): hears the
 * events of an EventManager, each a name with JSON params and, for some, bytes.
 */
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
