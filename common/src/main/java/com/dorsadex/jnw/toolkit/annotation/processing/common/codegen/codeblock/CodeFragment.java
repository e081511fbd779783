package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.DependsOnTypes;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Code fragment of {@link CodeElement} instances that are meant to stay on the same indentation level.
 * This is different from {@link CodeBlock}, since the latter increases the indentation level for
 * its children - while {@link CodeFragment} writes its elements one after another without
 * changing the indentation.
 */
public class CodeFragment implements CodeElement {
    /**
     * Elements are written in the order added, with no extra indentation and no separators.
     */
    protected final List<CodeElement> elements = new ArrayList<>();

    public CodeFragment withElement(CodeElement codeElement) {
        elements.add(codeElement);
        return this;
    }

    /**
     * Copies the other fragment's current elements; the other fragment is left unchanged.
     */
    public CodeFragment withElements(CodeFragment other) {
        elements.addAll(other.elements);
        return this;
    }

    @Override
    public Stream<TypeInformation> getRequiredTypes() {
        return elements.stream().flatMap(DependsOnTypes::getRequiredTypes);
    }

    @Override
    public void acceptWriter(final IndentingWriter writer) {
        // An empty fragment writes nothing.
        elements.forEach(e -> e.acceptWriter(writer));
    }
}
