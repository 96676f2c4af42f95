/*
 * Empty marker event with no fields; receivers react to its type alone.
 */
package com.sz.china.mycityweather.model.events;

public class EventCityNumChanged {

    public EventCityNumChanged() {
    }
}
