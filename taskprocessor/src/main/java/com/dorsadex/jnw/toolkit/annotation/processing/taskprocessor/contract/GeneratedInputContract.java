/*
 * Builds the input-side contract for one task processor method. The nested Builder starts from a
 * Contract.Builder preset with type IN and a title naming the task, and collects schema properties
 * into it. build() hands the finished Contract to the base class. Both constructors are private,
 * so instances come only from builder(...). The YAML file name is the task name with an
 * input-contract suffix.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.contract;

import com.dorsadex.jnw.toolkit.annotation.processing.AutoTaskProcessorNaming;
import com.dorsadex.wdt.common.codetooling.model.contract.Contract;
import com.dorsadex.wdt.common.codetooling.model.contract.ContractType;
import com.dorsadex.wdt.common.codetooling.model.properties.SchemaProperty;

import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;

public final class GeneratedInputContract extends AbstractGeneratedContract {

    public static Builder builder(TypeElement taskProcessorType, ExecutableElement method) {
        return new Builder(taskProcessorType, method);
    }

    private GeneratedInputContract(Builder builder) {
        // The Contract is built only here, when Builder.build() runs, from whatever properties
        // were added before that call.
        super(builder.taskProcessorType, builder.method, builder.contractBuilder.build());
    }

    @Override
    public String getFileName() {
        // For example, a task name of "sum" gives "sum.in-contract.yaml".
        return taskName + ".in-contract.yaml";
    }


    public static final class Builder {
        private final Contract.Builder contractBuilder;
        private final TypeElement taskProcessorType;
        private final ExecutableElement method;

        private Builder(TypeElement taskProcessorType, ExecutableElement method) {
            // The type and title are fixed up front, so callers of the builder can only add schema
            // properties.
            this.contractBuilder = Contract.builder()
                    .contractType(ContractType.IN)
                    .title(String.format("Input schema for %s", AutoTaskProcessorNaming.taskXmlFileName(taskProcessorType, method)));
            this.taskProcessorType = taskProcessorType;
            this.method = method;
        }

        /**
         * Each call forwards one property to the shared contract builder and returns this, so
         * calls can be chained before build().
         */
        public Builder withSchemaProperty(SchemaProperty schemaProperty) {
            contractBuilder.schemaProperty(schemaProperty);
            return this;
        }


        public GeneratedInputContract build() {
            return new GeneratedInputContract(this);
        }
    }


}
