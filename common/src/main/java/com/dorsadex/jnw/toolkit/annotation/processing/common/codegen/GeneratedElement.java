package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen;

import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriterConsumer;

/**
 * Shared interface for Java element that can be represented as java code.
 */
public interface GeneratedElement extends DependsOnTypes, IndentingWriterConsumer {
}
