/*
 * Collects the try body's elements, the catch blocks and an optional finally block. It yields them
 * as one block stream in the order try, catches, finally, which the parent class writes as a
 * single joined statement.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Special case of {@link ControlFlowStatement} representing a complete {@code try-catch[-finally]} statement.
 */
public class TryCatchStatement extends ControlFlowStatement {
    protected final List<CodeElement> tryElements = new ArrayList<>();
    protected final List<CodeBlock> catchBlocks = new ArrayList<>();
    /**
     * Holds at most one finally block; it stays empty unless withFinallyBlock is called.
     */
    protected Optional<CodeBlock> finallyBlock = Optional.empty();

    public TryCatchStatement withTryElement(CodeElement codeElement) {
        tryElements.add(codeElement);
        return this;
    }

    public TryCatchStatement withCatchBlock(CodeBlock block) {
        catchBlocks.add(block);
        return this;
    }

    public TryCatchStatement withFinallyBlock(CodeBlock block) {
        // A second call throws here and keeps the first finally block.
        if (finallyBlock.isPresent()) {
            throw new IllegalStateException("Finally block is already defined");
        }
        finallyBlock = Optional.of(block);
        return this;
    }

    @Override
    public Stream<CodeBlock> getCodeBlocksStream() {
        // With two catch blocks and no finally block, this yields three blocks: the try block,
        // rebuilt from tryElements on each call, then the catch blocks as given and in the order
        // they were added.
        return Stream.of(
                Stream.of(CodeBlock.tryBlock().withElements(tryElements)),
                catchBlocks.stream(),
                finallyBlock.map(Stream::of).orElseGet(Stream::empty)
        ).flatMap(Function.identity());
    }
}
