/*
 * Stand-in for the worker core API, which no registry serves: only the members that the toolkit
 * and the code it generates call.
 */
package com.dorsadex.spa.jnative.worker.core.task;

public class TaskProcessorException extends Exception {
}
