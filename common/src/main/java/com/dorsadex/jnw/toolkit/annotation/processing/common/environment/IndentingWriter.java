/*
 * Writes generated text to a PrintWriter and prefixes each indented line with currentIndent copies
 * of one indent unit, two spaces by default. indent and unindent change the level, the block
 * helpers run a callback in between, and every method returns this so calls chain. The level never
 * drops below zero.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.environment;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Consumer;

public class IndentingWriter {

    private final String singleIndent;
    /**
     * This is the level counter, kept at zero or more by unindent.
     */
    private int currentIndent = 0;
    private final PrintWriter out;

    public IndentingWriter(PrintWriter out) {
        this.out = out;
        singleIndent = "  ";
    }

    /**
     * Builds indentSize spaces; zero or a negative size gives an empty unit, so nothing is
     * indented.
     */
    public IndentingWriter(PrintWriter out, int indentSize) {
        StringBuilder indentBuilder = new StringBuilder();
        for (int i = 0; i < indentSize; ++i) {
            indentBuilder.append(" ");
        }
        this.singleIndent = indentBuilder.toString();
        this.out = out;
    }

    public IndentingWriter indent() {
        ++currentIndent;
        return this;
    }

    public IndentingWriter unindent() {
        if (currentIndent > 0) {
            --currentIndent;
        }
        return this;
    }

    /**
     * Runs the action one level deeper than the current level, then returns to the current level.
     */
    public IndentingWriter indentedBlock(IndentingWriterConsumer action) {
        indent();
        action.acceptWriter(this);
        unindent();
        return this;
    }

    /**
     * Writes the header at the current level and the body one level deeper. For example, "if (x)
     * {" is followed by an indented body, and the caller writes any closing line itself.
     */
    public IndentingWriter indentedBlockAfter(String line, IndentingWriterConsumer action) {
        line(line);
        indent();
        action.acceptWriter(this);
        unindent();
        return this;
    }

    /**
     * Runs the action at the current level without changing it, which groups chained calls.
     */
    public IndentingWriter block(IndentingWriterConsumer action) {
        action.acceptWriter(this);
        return this;
    }

    /**
     * Writes a bare line break with no indent, unlike line("") which would write the indent
     * spaces.
     */
    public IndentingWriter line() {
        out.println();
        return this;
    }

    public IndentingWriter line(String s) {
        out.println(indentString(s));
        return this;
    }

    /**
     * Leaves the line open, so output from the next call continues on the same line, including
     * that call's indent prefix.
     */
    public IndentingWriter lineWithoutBreak(String s) {
        out.print(indentString(s));
        return this;
    }

    /**
     * Ignores the level, for text that must start at column zero.
     */
    public IndentingWriter unindentedLine(String s) {
        out.println(s);
        return this;
    }

    public IndentingWriter lineIf(boolean condition, String s) {
        if (condition) {
            out.println(indentString(s));
        }
        return this;
    }

    public IndentingWriter formatLine(String s, Object... args) {
        out.println(indentString(String.format(s, args)));
        return this;
    }

    /**
     * Writes nothing if any Optional argument is empty, and otherwise unwraps the Optionals before
     * formatting. For example, "int %s = %s;" with "x" and Optional.of(3) writes "int x = 3;",
     * while Optional.empty() in place of the 3 suppresses the line. Non-Optional arguments pass
     * through unchanged.
     */
    public IndentingWriter formatLineWithOptionals(String s, Object... args) {
        boolean noAbsentOptionals = Arrays.stream(args)
                .filter(Optional.class::isInstance)
                .map(Optional.class::cast)
                .allMatch(Optional::isPresent);
        if (noAbsentOptionals) {
            Object[] formatArgs = Arrays.stream(args)
                    .map(arg -> arg instanceof Optional && ((Optional) arg).isPresent() ? ((Optional) arg).get() : arg)
                    .toArray();
            out.println(indentString(String.format(s, formatArgs)));
        }
        return this;
    }

    public IndentingWriter formatLineIf(boolean condition, String s, Object... args) {
        if (condition) {
            out.println(indentString(String.format(s, args)));
        }
        return this;
    }

    /**
     * Repeats the unit once per level, so level 2 with the default unit gives four spaces before
     * s.
     */
    private String indentString(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < currentIndent; ++i) {
            sb.append(singleIndent);
        }
        sb.append(s);
        return sb.toString();
    }

    /**
     * Lets a Consumer<IndentingWriter>, such as ImportsSection, write at the current level.
     */
    public IndentingWriter output(Consumer<IndentingWriter> action) {
        action.accept(this);
        return this;
    }
}
