/*
 * Builds an if-else statement from a condition string and two element lists. The blocks are made
 * only when the parent class asks for its block stream, and the parent's writer then joins them
 * into one statement.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Special case of {@link ControlFlowStatement} for generating the following code:
 * <pre>
 * if (condition) {
 *     ...
 * } else {
 *     ...
 * }
 * </pre>
 *
 * See the documentation of {@link CodeBlock} for more details.
 */
public class IfElseStatement extends ControlFlowStatement {
    protected final String condition;
    /**
     * Elements for the if body, in the order they were added.
     */
    protected final List<CodeElement> thenElements = new ArrayList<>();
    /**
     * Elements for the else body.
     */
    protected final List<CodeElement> elseElements = new ArrayList<>();

    public IfElseStatement(String condition) {
        this.condition = condition;
    }

    public IfElseStatement withThenElement(CodeElement codeElement) {
        thenElements.add(codeElement);
        return this;
    }

    public IfElseStatement withElseElement(CodeElement codeElement) {
        elseElements.add(codeElement);
        return this;
    }

    @Override
    public Stream<CodeBlock> getCodeBlocksStream() {
        // Each call builds new if and else blocks from the current lists, so elements added later
        // still appear. The else block is produced even when elseElements is empty.
        return Stream.of(
                Stream.of(CodeBlock.ifBlock(condition).withElements(thenElements)),
                Stream.of(CodeBlock.elseBlock().withElements(elseElements))
        ).flatMap(Function.identity());
    }

}
