/*
 * Stand-in for the Baidu speech SDK's EventManager (not served by any registry): takes commands
 * as named events and reports back through its listeners.
 */
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
