/*
 * Gives each model subclass a reflective toString, so newly added fields show up in logs with no
 * extra code.
 */
package com.sz.china.mycityweather.util;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the model classes: serializable, and toString lists the instance fields of the model,
 * e.g. "Jkzs{name=..., level=...}", for logging.
 */
public class Dumper implements Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{');
        boolean first = true;
        // Walks from the runtime class up through its superclasses and stops before Dumper, so
        // subclass fields come first, then inherited ones.
        for (Class<?> c = getClass(); c != null && c != Dumper.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Static and synthetic fields are skipped, leaving only declared instance state.
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                sb.append(f.getName()).append('=');
                try {
                    // Private fields need setAccessible; a value that still cannot be read prints
                    // as '?', and a null value prints as null.
                    f.setAccessible(true);
                    sb.append(f.get(this));
                } catch (Exception e) {
                    sb.append('?');
                }
            }
        }
        return sb.append('}').toString();
    }
}
