package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.util.stream.Stream;

/**
 * Class implementing {@link CodeLine} with additional feature of not printing a newline after the content,
 * so that the next element can continue the same line.
 * <p>
 * To construct {@link LineWithoutBreak} from an existing {@link CodeLine}, use
 * {@link CodeLine#withoutFinalLineBreak()} method.
 */
public class LineWithoutBreak extends CodeLine {

    public LineWithoutBreak(String content) {
        super(content);
    }

    public LineWithoutBreak(String content, TypeInformation... requiredTypes) {
        super(content, requiredTypes);
    }

    public LineWithoutBreak(String content, Stream<TypeInformation> requiredTypes) {
        super(content, requiredTypes);
    }

    /**
     * The next element must continue the line or end it; otherwise the output stays on one line.
     */
    @Override
    public void acceptWriter(final IndentingWriter writer) {
        writer.lineWithoutBreak(content);
    }
}
