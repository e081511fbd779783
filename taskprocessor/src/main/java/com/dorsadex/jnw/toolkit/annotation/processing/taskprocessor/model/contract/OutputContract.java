/*
 * Output-side contract for a task processor method, written to "<taskName>.out-contract.yaml"
 * under the "out:" schema key. Besides schema properties, it carries three settings: a multiline
 * flag, a deconstructed-output flag, and an optional bypass output type. The inherited write never
 * reads these settings; callers read them through the getters. The builder collects all of it and
 * hands it to the private constructor in one step.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.contract;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.ContractType;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.SchemaProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;

public final class OutputContract extends AbstractContract {
    public static Builder builder(TypeElement taskProcessorType, ExecutableElement method) {
        return new Builder(taskProcessorType, method);
    }

    /**
     * Copied from the builder at construction and never changed afterwards.
     */
    private final boolean multiline;
    private final boolean deconstructedOutput;
    /**
     * Empty unless the builder's withBypassOutputType was called.
     */
    private final Optional<TypeInformation> bypassOutputType;

    private OutputContract(Builder builder) {
        super(builder.taskProcessorType, builder.method, builder.schemaProperties);
        this.multiline = builder.multiline;
        this.deconstructedOutput = builder.deconstructedOutput;
        this.bypassOutputType = builder.bypassOutputType;
    }

    @Override
    public String getFileName() {
        // For a taskName of "foo" this yields "foo.out-contract.yaml".
        return taskName + ".out-contract.yaml";
    }

    @Override
    public ContractType getContractType() {
        return ContractType.OUT;
    }

    public boolean isMultiline() {
        return multiline;
    }

    public boolean isDeconstructedOutput() {
        return deconstructedOutput;
    }

    public Optional<TypeInformation> getBypassOutputType() {
        return bypassOutputType;
    }

    public static final class Builder {
        private final TypeElement taskProcessorType;
        private final ExecutableElement method;
        private final List<SchemaProperty> schemaProperties = new ArrayList<>();
        /**
         * Starts empty so the contract always holds a non-null Optional.
         */
        private Optional<TypeInformation> bypassOutputType = Optional.empty();
        private boolean multiline;
        private boolean deconstructedOutput;

        private Builder(TypeElement taskProcessorType, ExecutableElement method) {
            this.taskProcessorType = taskProcessorType;
            this.method = method;
        }

        /**
         * One-way switch: the builder offers no way to clear it once set.
         */
        public Builder multiline() {
            this.multiline = true;
            return this;
        }

        /**
         * One-way switch like multiline; it defaults to false.
         */
        public Builder deconstructedOutput() {
            this.deconstructedOutput = true;
            return this;
        }

        public Builder withSchemaProperty(SchemaProperty schemaProperty) {
            this.schemaProperties.add(schemaProperty);
            return this;
        }

        /**
         * Optional.of throws NullPointerException for a null argument, so a null type fails here
         * rather than later.
         */
        public Builder withBypassOutputType(TypeInformation typeInformation) {
            this.bypassOutputType = Optional.of(typeInformation);
            return this;
        }

        /**
         * These getters let callers inspect the builder's state before build is called.
         */
        public TypeElement getTaskProcessorType() {
            return taskProcessorType;
        }

        public ExecutableElement getMethod() {
            return method;
        }

        public boolean isMultiline() {
            return multiline;
        }

        public boolean isDeconstructedOutput() {
            return deconstructedOutput;
        }

        /**
         * Builder fields are read directly by the private constructor, so every setting made
         * before this call is carried over.
         */
        public OutputContract build() {
            return new OutputContract(this);
        }
    }
}
