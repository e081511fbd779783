/*
 * Builds the input contract of a task-processor method from its parameters and hands it to a
 * ContractWriter. The class is an element visitor: generateInputContract validates the method and
 * its enclosing type, then visits each parameter with the method as the extra argument.
 * visitVariableAsParameter checks the parameter's type and converts it into one SchemaProperty,
 * which is added to the contract in parameter order. generateAndWriteInputContract is the entry
 * point, and it first honours the annotation's switch for input contracts.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.contract;

import com.dorsadex.jnw.toolkit.annotation.AutoContract;
import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitElements;
import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitTypes;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.ToolkitProcessingEnvironment;
import com.dorsadex.jnw.toolkit.annotation.processing.common.util.ToolkitAstUtils;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.contract.InputContract;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.SchemaProperty;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.converter.TypeToSchemaPropertyConverter;

import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.util.ElementKindVisitor8;
import javax.tools.Diagnostic;

public class InputContractGenerator  extends ElementKindVisitor8<SchemaProperty, ExecutableElement> {

    private final ToolkitProcessingEnvironment processingEnvironment;
    private final TypeToSchemaPropertyConverter typeToSchemaPropertyConverter;
    private final ContractWriter contractWriter;
    private final ToolkitAstUtils toolkitAstUtils;

    public InputContractGenerator(ToolkitProcessingEnvironment processingEnvironment, boolean objectSchemaRequired) {
        this(processingEnvironment, new ContractWriter(processingEnvironment), objectSchemaRequired);
    }

    /**
     * Package-private so that a different ContractWriter can be supplied. The public constructor
     * builds one from the same environment.
     */
    InputContractGenerator(ToolkitProcessingEnvironment processingEnvironment,
                           ContractWriter contractWriter, boolean objectSchemaRequired) {
        this.processingEnvironment = processingEnvironment;
        typeToSchemaPropertyConverter = new TypeToSchemaPropertyConverter(processingEnvironment, objectSchemaRequired);
        this.contractWriter = contractWriter;
        toolkitAstUtils = processingEnvironment.getToolkitAstUtils();
    }

    public void generateAndWriteInputContract(ExecutableElement method) {
        // The attribute value is read as text. An absent value gives true, and parseBoolean turns
        // anything but "true" in any letter case into false, so a value of "yes" disables the
        // contract.
        boolean generateContract = processingEnvironment.getToolkitAnnotationUtils()
                .getAnnotationValueWithDefaults(method, AutoContract.class, AutoContract.INPUT_CONTRACT_ENABLED_ATTRIBUTE)
                .map(Boolean::parseBoolean)
                .orElse(true);

        if (generateContract) {
            contractWriter.write(generateInputContract(method));
        } else {
            processingEnvironment.getMessager().printMessage(Diagnostic.Kind.NOTE,
                    String.format("Generation of input contract for %s.%s is explicitly disabled",
                            ToolkitElements.findEnclosingType(method), method.getSimpleName()),
                    method);
        }
    }

    public InputContract generateInputContract(ExecutableElement method) {
        TypeElement taskProcessorType = ToolkitElements.findEnclosingType(method);
        // These checks on the method and on its enclosing type run before any parameter is
        // converted.
        ToolkitElements.validateThat(method)
                .isNotVarArgs().isNotAbstract().isPublic();
        ToolkitElements.validateThat(taskProcessorType)
                .isTopLevelType().isNotAbstract();

        InputContract.Builder contract = InputContract.builder(taskProcessorType, method);

        // Every parameter of a method is an element of kind PARAMETER, so accept dispatches to
        // visitVariableAsParameter below. A method with no parameters adds no properties.
        method.getParameters().stream()
                .map(elem -> elem.accept(this, method))
                .forEach(contract::withSchemaProperty);

        return contract.build();
    }

    @Override
    public SchemaProperty visitVariableAsParameter(VariableElement e, ExecutableElement method) {
        // Validate input

        ToolkitTypes.asDeclaredType(e.asType())
                .filter(t -> !toolkitAstUtils.isIterable(t))
                .filter(t -> !toolkitAstUtils.isMap(t))
                .filter(t -> !toolkitAstUtils.isOptional(t))
                .ifPresent(t -> ToolkitTypes.validateThat(t, e).isNotGenericType(
                        "Type included in input contract cannot be generic, if it is not an Iterable, a Map, or an Optional)"));

        // Actual work

        return typeToSchemaPropertyConverter.convertMethodParameterType(method, e);
    }

}
