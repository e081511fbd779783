package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.util.stream.Stream;

/**
 * {@link CodeLine} that is written unindented and begins with a space character - it is used
 * to continue the previous line of the code, like {@code } else {}.
 * <p>
 * Internally, this class is constructed by {@link CodeLine#continuationLine()}
 * method.
 */
public class ContinuationLine extends CodeLine {

    public ContinuationLine(String content) {
        super(content);
    }

    public ContinuationLine(String content, TypeInformation... requiredTypes) {
        super(content, requiredTypes);
    }

    public ContinuationLine(String content, Stream<TypeInformation> requiredTypes) {
        super(content, requiredTypes);
    }

    /**
     * Written unindented and appended to the current output line, so the line before it must have
     * had no line break.
     */
    @Override
    public void acceptWriter(final IndentingWriter writer) {
        writer.unindentedLine(" " + content);
    }
}
