package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.DependsOnTypes;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collector;
import java.util.stream.Stream;

/**
 * Represents a collection of lines that will be joined with a comma character in the source code.
 * Example usage might look like:
 * <pre>
 * Stream&lt;LineWithoutBreak&gt; lineStream = Stream.of(
 *      new LineWithoutBreak("value"),
 *      new LineWithoutBreak("new Object()"),
 *      new LineWithoutBreak("10")
 * );
 *
 * CommaSeparatedLines lines = lineStream.collect(CommaSeparatedLines.collector());
 * </pre>
 *
 * then printing it with a writer will result in the following:
 * <pre>
 *      value,
 *      new Object(),
 *      10
 * </pre>
 */
public class CommaSeparatedLines implements CodeElement {
    /**
     * Lines are written in the order added; any line break setting on a line is ignored, since
     * only its content is used.
     */
    protected final List<CodeLine> elements = new ArrayList<>();

    public CommaSeparatedLines withLine(CodeLine codeLine) {
        elements.add(codeLine);
        return this;
    }

    @Override
    public Stream<TypeInformation> getRequiredTypes() {
        return elements.stream()
                .flatMap(DependsOnTypes::getRequiredTypes);
    }

    @Override
    public void acceptWriter(IndentingWriter writer) {
        // Looking ahead with hasNext puts a comma after every line but the last. One element gives
        // no comma, and an empty list writes nothing.
        final Iterator<String> arguments = elements.stream().map(CodeLine::getContent).iterator();

        while (arguments.hasNext()) {
            final String arg = arguments.next();
            if (arguments.hasNext()) {
                writer.formatLine("%s,", arg);
            } else {
                writer.line(arg);
            }
        }
    }

    /**
     * The combiner adds the right part's lines after the left part's, so a parallel stream keeps
     * its order.
     */
    public static Collector<CodeLine, CommaSeparatedLines, CommaSeparatedLines> collector() {
        return Collector.of(
                CommaSeparatedLines::new,
                CommaSeparatedLines::withLine,
                (left, right) -> {
                    right.elements.forEach(left::withLine);
                    return left;
                }
        );
    }
}
