/*
 * Callback that writes through a PrintWriter. writeToClassOutput and writeToSourceFile open the
 * writer before calling it and close it afterwards.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.environment;

import java.io.IOException;
import java.io.PrintWriter;

@FunctionalInterface
public interface WriterAction {

    void accept(PrintWriter writer) throws IOException;
}
