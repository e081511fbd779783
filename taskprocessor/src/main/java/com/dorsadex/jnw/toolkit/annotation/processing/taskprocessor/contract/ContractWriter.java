/*
 * Saves a built contract as a file in the compiler's class output or, when the contract reports
 * itself empty, emits a compiler warning on the contract's method and writes nothing. Every saved
 * contract is written with the literal location "configs.main", its own file name and its task
 * processor type. It renders itself through an IndentingWriter wrapped around the writer that
 * writeToClassOutput supplies.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.contract;

import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.ToolkitProcessingEnvironment;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.contract.AbstractContract;

import javax.tools.Diagnostic;

public class ContractWriter {

    private final ToolkitProcessingEnvironment processingEnvironment;

    public ContractWriter(ToolkitProcessingEnvironment processingEnvironment) {
        this.processingEnvironment = processingEnvironment;
    }

    public void write(AbstractContract contract) {
        // Nothing is saved in this branch, so no file exists afterwards for this contract.
        if (contract.isEmpty()) {
            processingEnvironment.getMessager().printMessage(
                    Diagnostic.Kind.WARNING,
                    String.format(
                        "%s contract for %s.%s has no properties, and will not be saved",
                            contract.getContractType().getHumanReadableName(),
                            contract.getTaskProcessorType(),
                            contract.getMethod().getSimpleName()),
                    contract.getMethod()
            );
        } else {
            processingEnvironment.writeToClassOutput(
                    "configs.main", contract.getFileName(), contract.getTaskProcessorType(),
                    writer -> contract.write(new IndentingWriter(writer))
            );
        }
    }

}
