/*
 * Schema property for an optional wrapper around one component property. It adds nothing of its
 * own to the YAML: write hands straight to the component, so the key written is the component's
 * name rather than this property's. Its required types still include the wrapper type ahead of the
 * component's.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties;

import com.dorsadex.jnw.toolkit.annotation.CodeGenerationOption;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Stream;

public class OptionalProperty extends AbstractSchemaProperty {
    private final SchemaProperty componentProperty;

    public OptionalProperty(String name,
                            TypeInformation typeInformation,
                            SchemaProperty componentProperty, Set<CodeGenerationOption> codeGenerationOptions) {
        super(name, typeInformation, codeGenerationOptions);
        // Holds the wrapped property whose output stands in for this one.
        this.componentProperty = componentProperty;
    }

    @Override
    public SchemaPropertyKind getKind() {
        return SchemaPropertyKind.OPTIONAL;
    }

    @Override
    public Stream<TypeInformation> getRequiredTypes() {
        // Yields the wrapper type first, then every type the component needs.
        return Stream.concat(Stream.of(typeInformation), componentProperty.getRequiredTypes());
    }

    public SchemaProperty getComponentProperty() {
        return componentProperty;
    }

    @Override
    public void write(IndentingWriter writer) {
        // Writes only the component; this property's own name and options do not appear in the
        // YAML output.
        componentProperty.write(writer);
    }

    @Override
    public <T> T accept(SchemaPropertyVisitor<T> visitor) {
        // Dispatches to the optional-specific visitor method.
        return visitor.visitOptionalProperty(this);
    }

    @Override
    public String toString() {
        // Leaves out the code generation options.
        return new StringJoiner(", ", OptionalProperty.class.getSimpleName() + "[", "]")
                .add("name='" + name + "'")
                .add("typeInformation=" + typeInformation)
                .add("componentProperty=" + componentProperty)
                .toString();
    }
}
