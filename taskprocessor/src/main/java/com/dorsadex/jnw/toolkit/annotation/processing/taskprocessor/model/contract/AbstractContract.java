/*
 * Holds the schema properties gathered for one task processor method and renders them as an
 * OpenAPI 3.0.0 YAML document. Subclasses supply only the file name and the contract type. The
 * contract type picks the title text and the single schema key. write emits a fixed header, then
 * an optional required list, then hands each property its own write call in list order.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.contract;

import com.dorsadex.jnw.toolkit.annotation.CodeGenerationOption;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;
import com.dorsadex.jnw.toolkit.annotation.processing.common.naming.AutoTaskProcessorNaming;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.ContractType;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.IgnoredProperty;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.SchemaProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;

public abstract class AbstractContract {
    protected final String taskName;
    protected final TypeElement taskProcessorType;
    protected final ExecutableElement method;
    private final List<SchemaProperty> schemaProperties = new ArrayList<>();

    protected AbstractContract(TypeElement taskProcessorType, ExecutableElement method,
            List<SchemaProperty> schemaProperties) {
        // Derived from the processor type and method by the naming helper; subclasses append a
        // suffix to it to form the file name.
        this.taskName = AutoTaskProcessorNaming.taskXmlFileName(taskProcessorType, method);
        this.taskProcessorType = taskProcessorType;
        this.method = method;
        // Copies the given list, so adding to the builder's list after construction does not
        // change this contract.
        this.schemaProperties.addAll(schemaProperties);
    }

    public abstract String getFileName();

    public abstract ContractType getContractType();

    public List<SchemaProperty> getSchemaProperties() {
        // Read-only view backed by the internal list, not a snapshot.
        return Collections.unmodifiableList(this.schemaProperties);
    }

    public TypeElement getTaskProcessorType() {
        return taskProcessorType;
    }

    public ExecutableElement getMethod() {
        return method;
    }

    /**
     * True when every property is an IgnoredProperty, and also for an empty list, since allMatch
     * on an empty stream is true; for example [Ignored a, Ignored b] gives true, and [Ignored a,
     * Primitive b] gives false.
     */
    public boolean isEmpty() {
        return schemaProperties.stream().allMatch(IgnoredProperty.class::isInstance);
    }

    public void write(IndentingWriter writer) {
        // The title uses the enum constant name, giving for instance "IN schema for <taskName>",
        // while the schema key is its lowercase form, "in:" or "out:".
        writer
                .line("openapi: 3.0.0")
                .line("info:").indentedBlock(block -> block
                .formatLine("title: %s schema for %s", getContractType().name(), taskName)
                .line("version: 1.0.0")
        )
                .line("components:").indent()
                .line("schemas:").indent()
                .line(getContractType().name().toLowerCase(Locale.ROOT) + ":").indent()
                .line("type: object")
        ;

        // IgnoredProperty carries an empty option set, so ignored properties never land in this
        // list; each name becomes a YAML list item such as "- id".
        List<String> requiredProperties = schemaProperties.stream()
                .filter(property -> property.getCodeGenerationOptions().contains(CodeGenerationOption.REQUIRED))
                .map(SchemaProperty::getName)
                .map(s -> "- " + s)
                .collect(Collectors.toList());

        // The required key is omitted entirely when no property carries REQUIRED.
        if (!requiredProperties.isEmpty()) {
            writer.indentedBlockAfter("required:", requiredBlock -> requiredProperties.forEach(requiredBlock::line));
        }

        writer
                .line("properties:").indent()
        ;

        // Properties write themselves under properties: in insertion order; ignored ones write
        // nothing, so a contract where isEmpty is true still ends with a bare properties: key.
        schemaProperties.forEach(p -> p.write(writer));
    }
}
