/*
 * Callback type for indentedBlock, indentedBlockAfter and block, each of which passes the writer
 * itself.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.environment;

public interface IndentingWriterConsumer {
    void acceptWriter(IndentingWriter writer);
}
