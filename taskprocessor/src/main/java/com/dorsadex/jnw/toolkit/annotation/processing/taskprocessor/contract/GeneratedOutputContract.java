/*
 * Builds the output-side contract for one task processor method. Like the input variant, its
 * Builder presets a Contract.Builder with type OUT and a task-named title and collects schema
 * properties. It also records three settings that are not part of the Contract: a multiline flag,
 * a deconstructed-output flag and an optional bypass output type. These are copied into the final
 * fields at build time and exposed through getters. The Builder's own getters let code inspect the
 * processor type, method and flags before build() is called.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.contract;

import com.dorsadex.jnw.toolkit.annotation.processing.AutoTaskProcessorNaming;
import com.dorsadex.wdt.common.codetooling.model.contract.Contract;
import com.dorsadex.wdt.common.codetooling.model.contract.ContractType;
import com.dorsadex.wdt.common.codetooling.model.properties.SchemaProperty;
import com.dorsadex.wdt.common.codetooling.model.type.TypeInformation;

import java.util.Optional;

import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;

public final class GeneratedOutputContract extends AbstractGeneratedContract {

    /**
     * Copied from the builder in the constructor; false unless Builder.multiline() was called.
     */
    private final boolean multiline;
    /**
     * Copied from the builder; false unless Builder.deconstructedOutput() was called.
     */
    private final boolean deconstructedOutput;
    /**
     * Empty unless Builder.withBypassOutputType was called. It is never null, because the builder
     * field starts as Optional.empty().
     */
    private final Optional<TypeInformation> bypassOutputType;

    public static Builder builder(TypeElement taskProcessorType, ExecutableElement method) {
        return new Builder(taskProcessorType, method);
    }

    private GeneratedOutputContract(Builder builder) {
        super(builder.taskProcessorType, builder.method, builder.contractBuilder.build());
        this.multiline = builder.multiline;
        this.deconstructedOutput = builder.deconstructedOutput;
        this.bypassOutputType = builder.bypassOutputType;
    }

    @Override
    public String getFileName() {
        // For example, a task name of "sum" gives "sum.out-contract.yaml".
        return taskName + ".out-contract.yaml";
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
        private final Contract.Builder contractBuilder;
        private final TypeElement taskProcessorType;
        private final ExecutableElement method;
        /**
         * Starts empty so that getBypassOutputType on the built contract returns an Optional
         * rather than null.
         */
        private Optional<TypeInformation> bypassOutputType = Optional.empty();
        /**
         * Both flags default to false. The builder can only set them to true; no method clears
         * them.
         */
        private boolean multiline;
        private boolean deconstructedOutput;

        private Builder(TypeElement taskProcessorType, ExecutableElement method) {
            // Type and title are fixed here; only schema properties, flags and the bypass type can
            // be added afterwards.
            this.contractBuilder = new Contract.Builder()
                    .contractType(ContractType.OUT)
                    .title(String.format("Output schema for %s", AutoTaskProcessorNaming.taskXmlFileName(taskProcessorType, method)));
            this.taskProcessorType = taskProcessorType;
            this.method = method;
        }

        public Builder multiline() {
            this.multiline = true;
            return this;
        }

        public Builder deconstructedOutput() {
            this.deconstructedOutput = true;
            return this;
        }

        public Builder withSchemaProperty(SchemaProperty schemaProperty) {
            contractBuilder.schemaProperty(schemaProperty);
            return this;
        }

        /**
         * Optional.of throws NullPointerException for a null argument, so passing null fails here
         * rather than leaving the field empty. A later call replaces an earlier one.
         */
        public Builder withBypassOutputType(TypeInformation typeInformation) {
            bypassOutputType = Optional.of(typeInformation);
            return this;
        }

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

        public GeneratedOutputContract build() {
            return new GeneratedOutputContract(this);
        }
    }


}
