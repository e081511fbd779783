/*
 * Common interface for every node in the schema property tree. Each node exposes its kind, name,
 * type information and code generation options. It writes its own YAML and accepts a visitor that
 * returns a typed result.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties;

import com.dorsadex.jnw.toolkit.annotation.CodeGenerationOption;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.util.Set;
import java.util.stream.Stream;

public interface SchemaProperty {
    SchemaPropertyKind getKind();

    String getName();

    TypeInformation getTypeInformation();

    /**
     * Container implementations return their own type followed by their component's, so one call
     * on the root gathers the whole tree.
     */
    Stream<TypeInformation> getRequiredTypes();

    Set<CodeGenerationOption> getCodeGenerationOptions();

    /**
     * Each implementation writes its own key and nested lines; an implementation may write nothing
     * at all.
     */
    void write(IndentingWriter writer);

    <T> T accept(SchemaPropertyVisitor<T> visitor);
}
