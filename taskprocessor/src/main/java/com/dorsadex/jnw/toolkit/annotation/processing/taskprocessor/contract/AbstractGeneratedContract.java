/*
 * Holds one finished Contract together with the task processor type and method it was derived
 * from, and answers type, emptiness and schema-property queries by delegating to that contract.
 * The task name is computed once in the constructor from the processor type and method, so
 * subclasses can build their file names from it in getFileName. write serializes the held contract
 * as YAML onto a caller-supplied IndentingWriter.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.contract;

import com.dorsadex.jnw.toolkit.annotation.processing.AutoTaskProcessorNaming;
import com.dorsadex.wdt.common.codetooling.codegen.contract.yaml.ContractYamlWriter;
import com.dorsadex.wdt.common.codetooling.model.contract.Contract;
import com.dorsadex.wdt.common.codetooling.model.contract.ContractType;
import com.dorsadex.wdt.common.codetooling.model.properties.SchemaProperty;
import com.dorsadex.wdt.common.codetooling.writer.IndentingWriter;

import java.util.List;

import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;

public abstract class AbstractGeneratedContract {

    /**
     * Kept private, so subclasses and callers reach the contract only through the delegating
     * getters and write.
     */
    private final Contract contract;
    protected final String taskName;
    protected final TypeElement taskProcessorType;
    protected final ExecutableElement method;

    protected AbstractGeneratedContract(TypeElement taskProcessorType, ExecutableElement method, Contract contract) {
        // Uses the same naming function that the subclass builders use for their titles, so the
        // file name and the contract title refer to the same task name.
        this.taskName = AutoTaskProcessorNaming.taskXmlFileName(taskProcessorType, method);
        this.taskProcessorType = taskProcessorType;
        this.method = method;
        this.contract = contract;
    }

    public ContractType getContractType() {
        return contract.getContractType();
    }

    public boolean isEmpty() {
        return contract.isEmpty();
    }

    public List<SchemaProperty> getSchemaProperties() {
        return contract.getSchemaProperties();
    }

    public abstract String getFileName();


    public TypeElement getTaskProcessorType() {
        return taskProcessorType;
    }

    public ExecutableElement getMethod() {
        return method;
    }

    /**
     * A new ContractYamlWriter is wrapped around the caller's writer on each call.
     */
    public void write(IndentingWriter writer) {
        new ContractYamlWriter(writer).write(contract);
    }
}
