/*
 * Models a property whose value is an object type described in a separate schema document, written
 * as a $ref into that document's components/schemas section. The reference target is the simple
 * name of the type, captured once in the constructor. toString reports the path and that name.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties;

import com.dorsadex.jnw.toolkit.annotation.CodeGenerationOption;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.util.Set;
import java.util.StringJoiner;

public class TypeReferenceProperty extends AbstractSchemaProperty {
    private final String objectSchemaPath;
    private final String referencedType;

    public TypeReferenceProperty(String name, String objectSchemaPath,
                                 TypeInformation typeInformation, Set<CodeGenerationOption> codeGenerationOptions) {
        super(name, typeInformation, codeGenerationOptions);
        this.objectSchemaPath = objectSchemaPath;
        // Only the simple name is kept, so for a type com.example.Order the reference target is
        // Order.
        this.referencedType = typeInformation.getSimpleName();
    }

    @Override
    public SchemaPropertyKind getKind() {
        return SchemaPropertyKind.TYPE_REFERENCE;
    }

    @Override
    public void write(IndentingWriter writer) {
        writer.line(name + ":")
                .indentedBlock(block -> block.formatLine("$ref: '%s#/components/schemas/%s'", objectSchemaPath, referencedType));
    }

    @Override
    public <T> T accept(SchemaPropertyVisitor<T> visitor) {
        return visitor.visitTypeReferenceProperty(this);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", TypeReferenceProperty.class.getSimpleName() + "[", "]")
                .add("objectSchemaPath='" + objectSchemaPath + "'")
                .add("referencedType='" + referencedType + "'")
                .toString();
    }
}
