/*
 * Schema property for a map type whose one component property describes the values. It is written
 * as a YAML object of type object, with the component's own output nested inside. Required types
 * cover the map type plus every type the component needs. The visitor treats it through its own
 * map method.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties;

import com.dorsadex.jnw.toolkit.annotation.CodeGenerationOption;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Stream;

public class MapProperty extends AbstractSchemaProperty {
    private final SchemaProperty componentProperty;

    public MapProperty(String name,
                       TypeInformation typeInformation,
                       SchemaProperty componentProperty, Set<CodeGenerationOption> codeGenerationOptions) {
        // The caller supplies the map's type information directly.
        super(name, typeInformation, codeGenerationOptions);
        this.componentProperty = componentProperty;
    }

    @Override
    public SchemaPropertyKind getKind() {
        return SchemaPropertyKind.MAP;
    }

    @Override
    public Stream<TypeInformation> getRequiredTypes() {
        // Yields the map type first, then the component's required types, recursively.
        return Stream.concat(Stream.of(typeInformation), componentProperty.getRequiredTypes());
    }

    public SchemaProperty getComponentProperty() {
        return componentProperty;
    }

    @Override
    public void write(IndentingWriter writer) {
        // Emits "name:" with a nested "type: object" followed by the component's lines, so the
        // component's own name appears as a key inside the object.
        writer
                .line(name + ":")
                .indentedBlock(block -> block
                        .line("type: object")
                        .output(componentProperty::write)
                );
    }

    @Override
    public <T> T accept(SchemaPropertyVisitor<T> visitor) {
        // Dispatches to the map-specific visitor method.
        return visitor.visitMapProperty(this);
    }

    @Override
    public String toString() {
        // Leaves out the code generation options.
        return new StringJoiner(", ", MapProperty.class.getSimpleName() + "[", "]")
                .add("name='" + name + "'")
                .add("typeInformation=" + typeInformation)
                .add("componentProperty=" + componentProperty)
                .toString();
    }
}
