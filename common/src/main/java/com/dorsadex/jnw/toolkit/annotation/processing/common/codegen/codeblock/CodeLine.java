package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Represents a single line of generated code, written at the current indentation level
 * and followed by a line break, together with the types it requires.
 */
public class CodeLine implements CodeElement {
    protected final String content;
    /**
     * A HashSet, so a type listed twice is kept once, in no set order.
     */
    protected final Set<TypeInformation> requiredTypes = new HashSet<>();

    /**
     * Any required types have to be added later with withRequiredType.
     */
    public static CodeLine format(String format, Object... args) {
        return new CodeLine(String.format(format, args));
    }

    public CodeLine(String content) {
        this.content = content;
    }

    public CodeLine(String content, TypeInformation... requiredTypes) {
        this.content = content;
        this.requiredTypes.addAll(Arrays.asList(requiredTypes));
    }

    public CodeLine(String content, Stream<TypeInformation> requiredTypes) {
        this.content = content;
        requiredTypes.forEach(this.requiredTypes::add);
    }

    /**
     * Changes this line in place; instances already made by withoutFinalLineBreak or
     * continuationLine don't get the new type.
     */
    public CodeLine withRequiredType(TypeInformation type) {
        this.requiredTypes.add(type);
        return this;
    }

    public String getContent() {
        return content;
    }

    /**
     * Creates a new instance of {@link LineWithoutBreak} from this line's content.
     *
     * @return {@link LineWithoutBreak}
     */
    public LineWithoutBreak withoutFinalLineBreak() {
        // The new line copies the content and the required types.
        return new LineWithoutBreak(content, requiredTypes.stream());
    }

    /**
     * Creates a new {@link CodeLine} with a space before the code - a continuation line.
     *
     * @return {@link ContinuationLine}
     */
    public ContinuationLine continuationLine() {
        return new ContinuationLine(content, requiredTypes.stream());
    }

    @Override
    public Stream<TypeInformation> getRequiredTypes() {
        return requiredTypes.stream();
    }

    @Override
    public void acceptWriter(IndentingWriter writer) {
        writer.line(content);
    }
}
