/*
 * Placeholder for a property kept in the model but excluded from the YAML schema. It has no code
 * generation options, so it is never listed as required. Its write outputs nothing. A contract
 * holding only these counts as empty.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.util.Collections;
import java.util.StringJoiner;

public class IgnoredProperty extends AbstractSchemaProperty {
    public IgnoredProperty(String name, TypeInformation typeInformation) {
        // Empty options mean REQUIRED can never be set on an ignored property.
        super(name, typeInformation, Collections.emptySet());
    }

    @Override
    public SchemaPropertyKind getKind() {
        return SchemaPropertyKind.IGNORED;
    }

    /**
     * Writing nothing leaves the key out of properties: entirely.
     */
    @Override
    public void write(IndentingWriter writer) {
        // Do nothing
    }

    @Override
    public <T> T accept(SchemaPropertyVisitor<T> visitor) {
        // Dispatches to the ignored-specific visitor method.
        return visitor.visitIgnoredProperty(this);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", IgnoredProperty.class.getSimpleName() + "[", "]")
                .add("name='" + name + "'")
                .add("typeInformation=" + typeInformation)
                .toString();
    }
}
