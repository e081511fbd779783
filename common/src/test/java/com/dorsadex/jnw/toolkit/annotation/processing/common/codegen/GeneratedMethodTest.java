/*
 * Checks that a public method given only a name is written as an empty void method.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen;

import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GeneratedMethodTest {

    @Test
    void methodWithoutReturnTypeIsVoid() {
        StringWriter out = new StringWriter();
        // Closing the PrintWriter flushes it, so out holds the whole text before the assertion
        // reads it.
        try (PrintWriter writer = new PrintWriter(out)) {
            new IndentingWriter(writer, 4).block(GeneratedMethod._public("run"));
        }

        assertEquals(String.join(System.lineSeparator(), "", "public void run() {", "}", ""), out.toString());
    }
}
