/*
 * Schema property for an iterable Java type that wraps one component property describing its
 * elements. Unlike ArrayProperty, the caller supplies the container's type information. The YAML
 * it writes matches an array's exactly. Only getKind and the visitor method tell the two apart.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties;

import com.dorsadex.jnw.toolkit.annotation.CodeGenerationOption;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Stream;

public class IterableProperty extends AbstractSchemaProperty {
    private final SchemaProperty componentProperty;

    public IterableProperty(String name,
                            TypeInformation typeInformation,
                            SchemaProperty componentProperty, Set<CodeGenerationOption> codeGenerationOptions) {
        // The caller supplies the container's own type, unlike ArrayProperty, which derives its
        // type from the component.
        super(name, typeInformation, codeGenerationOptions);
        this.componentProperty = componentProperty;
    }

    @Override
    public SchemaPropertyKind getKind() {
        return SchemaPropertyKind.ITERABLE;
    }

    @Override
    public Stream<TypeInformation> getRequiredTypes() {
        // Yields the iterable type first, then every type the component needs, recursively.
        return Stream.concat(Stream.of(typeInformation), componentProperty.getRequiredTypes());
    }

    public SchemaProperty getComponentProperty() {
        return componentProperty;
    }

    @Override
    public void write(IndentingWriter writer) {
        // Emits "name:" with a nested "type: array" and the component's lines, the same output
        // ArrayProperty produces.
        writer
                .line(name + ":")
                .indentedBlock(block -> block
                        .line("type: array")
                        .output(componentProperty::write)
                );
    }

    @Override
    public <T> T accept(SchemaPropertyVisitor<T> visitor) {
        // Dispatches to the iterable-specific visitor method.
        return visitor.visitIterableProperty(this);
    }

    @Override
    public String toString() {
        // Leaves out the code generation options.
        return new StringJoiner(", ", IterableProperty.class.getSimpleName() + "[", "]")
                .add("name='" + name + "'")
                .add("typeInformation=" + typeInformation)
                .add("componentProperty=" + componentProperty)
                .toString();
    }
}
