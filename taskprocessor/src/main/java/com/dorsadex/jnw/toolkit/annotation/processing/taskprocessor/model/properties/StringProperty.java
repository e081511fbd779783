/*
 * Models a property whose Java type is String for the generated schema. It reports the STRING
 * kind, sends visitors to their string case, and writes itself as a name line followed by an
 * indented "type: string" line.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties;

import com.dorsadex.jnw.toolkit.annotation.CodeGenerationOption;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.util.Set;
import java.util.StringJoiner;

public class StringProperty extends AbstractSchemaProperty {

    public StringProperty(String name, Set<CodeGenerationOption> codeGenerationOptions) {
        super(name, TypeInformation.ofClass(String.class), codeGenerationOptions);
    }

    @Override
    public SchemaPropertyKind getKind() {
        return SchemaPropertyKind.STRING;
    }

    @Override
    public void write(IndentingWriter writer) {
        // For a property named "title" this emits "title:" and then, one block deeper, "type:
        // string". The writer's indented block supplies the extra indentation.
        writer.line(name + ":")
                .indentedBlock(block -> block.line("type: string"));
    }

    @Override
    public <T> T accept(SchemaPropertyVisitor<T> visitor) {
        return visitor.visitStringProperty(this);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", StringProperty.class.getSimpleName() + "[", "]")
                .add("name='" + name + "'")
                .add("typeInformation=" + typeInformation)
                .toString();
    }
}
