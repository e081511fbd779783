/*
 * Stand-in for the worker core API, which no registry serves: only the members that the toolkit
 * and the code it generates call.
 */
package com.dorsadex.spa.jnative.worker.core.task;

import com.dorsadex.spa.jnative.worker.core.api.JsonTaskInputData;
import com.dorsadex.spa.jnative.worker.core.api.TaskOutputData;

/**
 * Base of task processors that take JSON input.
 */
public abstract class JsonTaskProcessor {

    public abstract TaskOutputData process(JsonTaskInputData taskInputData) throws TaskProcessorException;
}
