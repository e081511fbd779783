/*
 * Input-side contract for a task processor method, assembled through a builder that collects
 * schema properties in call order. It writes to "<taskName>.in-contract.yaml" and reports
 * ContractType.IN, which the base class turns into the "in:" schema key.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.contract;

import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.ContractType;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.SchemaProperty;

import java.util.ArrayList;
import java.util.List;

import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;

public final class InputContract extends AbstractContract {
    /**
     * The constructor is private, so this factory is the only way to create one.
     */
    public static Builder builder(TypeElement taskProcessorType, ExecutableElement method) {
        return new Builder(taskProcessorType, method);
    }

    private InputContract(Builder builder) {
        super(builder.taskProcessorType, builder.method, builder.schemaProperties);
    }

    @Override
    public String getFileName() {
        // For a taskName of "foo" this yields "foo.in-contract.yaml".
        return taskName + ".in-contract.yaml";
    }

    @Override
    public ContractType getContractType() {
        return ContractType.IN;
    }

    public static final class Builder {
        private final TypeElement taskProcessorType;
        private final ExecutableElement method;
        /**
         * Order of withSchemaProperty calls is the order the properties appear in the YAML.
         */
        private final List<SchemaProperty> schemaProperties = new ArrayList<>();

        private Builder(TypeElement taskProcessorType, ExecutableElement method) {
            this.taskProcessorType = taskProcessorType;
            this.method = method;
        }

        public Builder withSchemaProperty(SchemaProperty schemaProperty) {
            this.schemaProperties.add(schemaProperty);
            return this;
        }

        /**
         * Each build copies the list in the base constructor, so repeated builds produce
         * independent contracts.
         */
        public InputContract build() {
            return new InputContract(this);
        }
    }
}
