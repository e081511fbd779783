package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Special case of {@link CodeElement} representing statements made of several {@link CodeBlock}s,
 * like {@code if-else} or {@code try-catch}.
 * <p>
 * Every block but the first one continues the line of the previous block, and every block but
 * the last one is written without the final line break, so that the blocks are joined like:
 * <pre>
 * if (condition) {
 *     ...
 * } else {
 *     ...
 * }
 * </pre>
 */
public class ControlFlowStatement implements CodeElement {

    /**
     * Blocks are written in the order added.
     */
    private final List<CodeBlock> codeBlocks = new ArrayList<>();

    public ControlFlowStatement withCodeBlock(CodeBlock codeBlock) {
        codeBlocks.add(codeBlock);
        return this;
    }

    public Stream<CodeBlock> getCodeBlocksStream() {
        return codeBlocks.stream();
    }

    @Override
    public Stream<TypeInformation> getRequiredTypes() {
        return getCodeBlocksStream()
                .flatMap(CodeBlock::getRequiredTypes);
    }

    @Override
    public void acceptWriter(final IndentingWriter writer) {
        // The first block is written as is. Each later block continues the line before it, and
        // every block but the last drops its final line break.
        Iterator<CodeBlock> iterator = getCodeBlocksStream().iterator();
        boolean notFirst = false;
        while (iterator.hasNext()) {
            CodeBlock block = iterator.next();
            if (notFirst) {
                // continuation and withoutFinalLineBreak return new blocks, so the stored blocks
                // are never changed by writing.
                block = block.continuation();
            }
            if (iterator.hasNext()) {
                block = block.withoutFinalLineBreak();
            }
            block.acceptWriter(writer);
            notFirst = true;
        }
    }
}
