package com.melsaro.itg.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept for the work of one thread (for example the server connection it uses), by
 * name.
 */
public class Context {

    /**
     * Not synchronized. Each thread gets its own instance from ContextFactory.
     */
    private final Map values = new HashMap();

    public Object get(String name) {
        return values.get(name);
    }

    public void put(String name, Object value) {
        values.put(name, value);
    }

    public Object remove(String name) {
        return values.remove(name);
    }

    public void clear() {
        values.clear();
    }
}
