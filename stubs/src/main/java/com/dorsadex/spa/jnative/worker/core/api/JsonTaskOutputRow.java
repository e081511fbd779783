/*
 * Stand-in for the worker core API, which no registry serves: only the members that the toolkit
 * and the code it generates call.
 */
package com.dorsadex.spa.jnative.worker.core.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One output row: named column values, in the order they were put.
 */
public class JsonTaskOutputRow {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putValue(String name, Object value) {
        values.put(name, value);
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
