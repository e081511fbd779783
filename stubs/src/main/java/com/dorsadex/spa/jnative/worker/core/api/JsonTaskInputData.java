/*
 * Stand-in for the worker core API, which no registry serves: only the members that the toolkit
 * and the code it generates call.
 */
package com.dorsadex.spa.jnative.worker.core.api;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

/**
 * Task input whose values are JSON texts, keyed by name.
 */
public class JsonTaskInputData implements TaskInputData {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private final Map<String, Object> data;

    public JsonTaskInputData(Map<String, Object> data) {
        this.data = data;
    }

    public Map<String, Object> getData() {
        return data;
    }

    /**
     * Parses the JSON text under the name into the type; null when the name is absent.
     */
    public <T> T getValueAsType(String name, Class<T> type) {
        Object value = data.get(name);
        if (value == null) {
            return null;
        }
        try {
            return OBJECT_MAPPER.readValue((String) value, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
