package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * Represents a simple method body definition.
 */
public class SimpleMethodBody implements GeneratedMethodBody {
    /**
     * Types reported for imports only; content is not checked to use them.
     */
    private final List<TypeInformation> imports = new ArrayList<>();
    private final Consumer<IndentingWriter> content;

    /**
     * Create a new simple method body definition. Outputs content provided by a content's consumer.
     *
     * @param content content consumer
     */
    public SimpleMethodBody(Consumer<IndentingWriter> content) {
        this.content = content;
    }

    /**
     * Create a new simple method body definition. Outputs content provided by a content's consumer.
     * Required types are used for automatic imports generation.
     *
     * @param content content consumer
     * @param types required types
     */
    public SimpleMethodBody(Consumer<IndentingWriter> content, TypeInformation ... types) {
        this.content = content;
        this.imports.addAll(Arrays.asList(types));
    }

    @Override
    public Stream<TypeInformation> getRequiredTypes() {
        return imports.stream();
    }

    @Override
    public void acceptWriter(IndentingWriter writer) {
        // The consumer writes the body directly; its indentation is whatever the caller of this
        // body set up.
        content.accept(writer);
    }
}
