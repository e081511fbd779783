/*
 * Schema property for a Java array that wraps a single component property describing its elements.
 * It is written as a YAML object of type array with the component's own output nested inside.
 * Unlike the other container properties, its type information is not passed in. It is derived from
 * the component.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties;

import com.dorsadex.jnw.toolkit.annotation.CodeGenerationOption;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Stream;

public class ArrayProperty extends AbstractSchemaProperty {
    private final SchemaProperty componentProperty;

    public ArrayProperty(String name,
            SchemaProperty componentProperty, Set<CodeGenerationOption> codeGenerationOptions) {
        // The array type comes from TypeInformation.ofArray applied to the component's type, so
        // callers pass only the component.
        super(name, TypeInformation.ofArray(componentProperty.getTypeInformation()), codeGenerationOptions);
        this.componentProperty = componentProperty;
    }

    @Override
    public SchemaPropertyKind getKind() {
        return SchemaPropertyKind.ARRAY;
    }

    /**
     * Includes the array type and then, recursively, every type the component needs.
     */
    @Override
    public Stream<TypeInformation> getRequiredTypes() {
        return Stream.concat(Stream.of(typeInformation), componentProperty.getRequiredTypes());
    }

    public SchemaProperty getComponentProperty() {
        return componentProperty;
    }

    @Override
    public void write(IndentingWriter writer) {
        // Emits "name:", then a nested "type: array" followed by the component's own lines; for a
        // name "tags" and a component PrimitiveProperty "items" of INTEGER this gives tags:, type:
        // array, items:, type: integer, each nested under the previous key.
        writer
                .line(name + ":")
                .indentedBlock(block -> block
                        .line("type: array")
                        .output(componentProperty::write)
                );
    }

    @Override
    public <T> T accept(SchemaPropertyVisitor<T> visitor) {
        // Dispatches to the array-specific visitor method.
        return visitor.visitArrayProperty(this);
    }

    @Override
    public String toString() {
        // Leaves out the code generation options.
        return new StringJoiner(", ", ArrayProperty.class.getSimpleName() + "[", "]")
                .add("name='" + name + "'")
                .add("typeInformation=" + typeInformation)
                .add("componentProperty=" + componentProperty)
                .toString();
    }
}
