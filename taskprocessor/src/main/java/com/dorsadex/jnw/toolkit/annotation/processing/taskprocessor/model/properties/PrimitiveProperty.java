/*
 * Leaf schema property mapping a Java type to one of the OpenApiType values. A second constructor
 * adds an optional format string. write emits the type in lowercase, and the format line only when
 * a format was given. It keeps the default getRequiredTypes, which yields just its own type.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties;

import com.dorsadex.jnw.toolkit.annotation.CodeGenerationOption;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.util.Locale;
import java.util.Set;
import java.util.StringJoiner;

public class PrimitiveProperty extends AbstractSchemaProperty {
    private final OpenApiType openApiType;
    private final String openApiFormat;

    public PrimitiveProperty(String name,
                             TypeInformation typeInformation,
                             OpenApiType openApiType, Set<CodeGenerationOption> codeGenerationOptions) {
        super(name, typeInformation, codeGenerationOptions);
        this.openApiType = openApiType;
        // The short constructor always leaves the format null, so no format line is written.
        this.openApiFormat = null;
    }

    public PrimitiveProperty(String name,
                             TypeInformation typeInformation,
                             OpenApiType openApiType,
                             String openApiFormat, Set<CodeGenerationOption> codeGenerationOptions) {
        super(name, typeInformation, codeGenerationOptions);
        this.openApiType = openApiType;
        // A null format passed here behaves the same as the short constructor.
        this.openApiFormat = openApiFormat;
    }

    @Override
    public SchemaPropertyKind getKind() {
        return SchemaPropertyKind.PRIMITIVE;
    }

    public OpenApiType getOpenApiType() {
        return openApiType;
    }

    @Override
    public void write(IndentingWriter writer) {
        // For name "count", INTEGER and format "int64" this writes count:, then nested type:
        // integer and format: int64; with a null format only the type line follows the key.
        writer.line(name + ":").indentedBlock(block -> block
                .formatLine("type: %s", openApiType.name().toLowerCase(Locale.ROOT))
                .formatLineIf(openApiFormat != null, "format: %s", openApiFormat)
        );
    }

    @Override
    public <T> T accept(SchemaPropertyVisitor<T> visitor) {
        // Dispatches to the primitive-specific visitor method.
        return visitor.visitPrimitiveProperty(this);
    }

    @Override
    public String toString() {
        // A missing format prints as 'null' inside the quotes.
        return new StringJoiner(", ", PrimitiveProperty.class.getSimpleName() + "[", "]")
                .add("name='" + name + "'")
                .add("typeInformation=" + typeInformation)
                .add("openApiType='" + openApiType + "'")
                .add("openApiFormat='" + openApiFormat + "'")
                .toString();
    }
}
