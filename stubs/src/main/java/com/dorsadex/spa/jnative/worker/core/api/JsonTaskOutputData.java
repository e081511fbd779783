/*
 * Stand-in for the worker core API, which no registry serves: only the members that the toolkit
 * and the code it generates call.
 */
package com.dorsadex.spa.jnative.worker.core.api;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

/**
 * Task output: rows, and the delay after which the task is processed again, when one is asked.
 */
public class JsonTaskOutputData implements TaskOutputData {

    private final List<JsonTaskOutputRow> rows = new ArrayList<>();
    private OptionalInt reprocessAfterSeconds = OptionalInt.empty();

    public void addRow(JsonTaskOutputRow row) {
        rows.add(row);
    }

    public void reprocessAfter(int seconds) {
        reprocessAfterSeconds = OptionalInt.of(seconds);
    }

    public List<JsonTaskOutputRow> getRows() {
        return rows;
    }

    public OptionalInt getReprocessAfterSeconds() {
        return reprocessAfterSeconds;
    }
}
