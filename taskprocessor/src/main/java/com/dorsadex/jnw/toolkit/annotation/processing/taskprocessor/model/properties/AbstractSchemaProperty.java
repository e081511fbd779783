/*
 * Shared base for schema properties that stores the name, type information and code generation
 * options. Name and type accessors are final. getRequiredTypes yields only the property's own
 * type, and the container subclasses widen it with their component's types.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties;

import com.dorsadex.jnw.toolkit.annotation.CodeGenerationOption;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;

import java.util.Set;
import java.util.stream.Stream;

public abstract class AbstractSchemaProperty implements SchemaProperty {
    protected final String name;
    protected final TypeInformation typeInformation;
    protected final Set<CodeGenerationOption> codeGenerationOptions;

    protected AbstractSchemaProperty(String name, TypeInformation typeInformation,
            Set<CodeGenerationOption> codeGenerationOptions) {
        this.name = name;
        this.typeInformation = typeInformation;
        // Stored as given, not copied; getCodeGenerationOptions returns this same instance.
        this.codeGenerationOptions = codeGenerationOptions;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final TypeInformation getTypeInformation() {
        return typeInformation;
    }

    @Override
    public Stream<TypeInformation> getRequiredTypes() {
        // Leaf behaviour: exactly one type, with no component types.
        return Stream.of(typeInformation);
    }

    @Override
    public Set<CodeGenerationOption> getCodeGenerationOptions() {
        return codeGenerationOptions;
    }
}
