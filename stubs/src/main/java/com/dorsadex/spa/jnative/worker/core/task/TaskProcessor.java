/*
 * Stand-in for the worker core API, which no registry serves: only the members that the toolkit
 * and the code it generates call.
 */
package com.dorsadex.spa.jnative.worker.core.task;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a task processor class; the worker finds it by its id.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TaskProcessor {

    String id();
}
