/*
 * Builds the output contract of a task-processor method from its return type and hands it to a
 * ContractWriter. The class is a type visitor that threads an OutputContract.Builder through the
 * visit. generateOutputContract validates the method and its enclosing type and visits the return
 * type with a fresh builder; each visit method adds properties or adjusts the builder and returns
 * it, and build runs on whatever comes back. Return types with no matching visit method fall to
 * defaultAction and raise an AnnotationProcessingException. generateAndWriteOutputContract is the
 * entry point, and it first honours the annotation's switch for output contracts.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.contract;

import com.dorsadex.jnw.toolkit.annotation.AutoContract;
import com.dorsadex.jnw.toolkit.annotation.TaskProcessorOutput;
import com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException;
import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitAnnotations;
import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitElements;
import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitTypes;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.ToolkitProcessingEnvironment;
import com.dorsadex.jnw.toolkit.annotation.processing.common.util.ToolkitAstUtils;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.contract.OutputContract;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.converter.TypeToSchemaPropertyConverter;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.processor.TaskProcessorGenerator;

import java.util.stream.Stream;

import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.ArrayType;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.NoType;
import javax.lang.model.type.PrimitiveType;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.SimpleTypeVisitor8;
import javax.tools.Diagnostic;

public class OutputContractGenerator extends SimpleTypeVisitor8<OutputContract.Builder, OutputContract.Builder> {

    private final ToolkitProcessingEnvironment processingEnvironment;
    private final ToolkitAstUtils toolkitAstUtils;
    private final TypeToSchemaPropertyConverter typeToSchemaPropertyConverter;
    private final ContractWriter contractWriter;

    public OutputContractGenerator(ToolkitProcessingEnvironment processingEnvironment, boolean objectSchemaRequired) {
        this(processingEnvironment, new ContractWriter(processingEnvironment), objectSchemaRequired);
    }

    public OutputContractGenerator(ToolkitProcessingEnvironment processingEnvironment, ContractWriter contractWriter, boolean objectSchemaRequired) {
        this.processingEnvironment = processingEnvironment;
        this.toolkitAstUtils = processingEnvironment.getToolkitAstUtils();
        this.typeToSchemaPropertyConverter = new TypeToSchemaPropertyConverter(processingEnvironment, objectSchemaRequired);
        this.contractWriter = contractWriter;
    }

    public void generateAndWriteOutputContract(ExecutableElement method) {
        // Same rule as for input contracts: a missing value means enabled, and any text other than
        // "true" in any letter case disables it.
        boolean generateContract = processingEnvironment.getToolkitAnnotationUtils()
                .getAnnotationValueWithDefaults(method, AutoContract.class, AutoContract.OUTPUT_CONTRACT_ENABLED_ATTRIBUTE)
                .map(Boolean::parseBoolean)
                .orElse(true);

        if (generateContract) {
            contractWriter.write(generateOutputContract(method));
        } else {
            processingEnvironment.getMessager().printMessage(Diagnostic.Kind.NOTE,
                    String.format("Generation of output contract for %s.%s is explicitly disabled",
                            ToolkitElements.findEnclosingType(method), method.getSimpleName()),
                    method);
        }
    }

    public OutputContract generateOutputContract(ExecutableElement method) {
        TypeElement taskProcessorType = ToolkitElements.findEnclosingType(method);
        ToolkitElements.validateThat(method)
                .isNotVarArgs().isNotAbstract().isPublic();
        ToolkitElements.validateThat(taskProcessorType)
                .isTopLevelType().isNotAbstract();

        // The builder returned by the visit is the one built, since a visit such as the Iterable
        // case may continue with the builder from contract.multiline().
        return method.getReturnType()
                .accept(this, OutputContract.builder(taskProcessorType, method))
                .build();
    }

    /**
     * Reached for return types without an override here, such as type variables, wildcards or
     * error types, and it always throws.
     */
    @Override
    protected OutputContract.Builder defaultAction(TypeMirror t, OutputContract.Builder builder) {
        throw new AnnotationProcessingException(builder.getMethod(),
                "Method return type '%s' is not supported", t);
    }

    @Override
    public OutputContract.Builder visitPrimitive(PrimitiveType t, OutputContract.Builder contract) {
        // A primitive return such as int becomes one property, named by
        // getTaskProcessorOutputColumnName for this method.
        String outputColumnName = ToolkitAnnotations.getTaskProcessorOutputColumnName(contract.getMethod(), toolkitAstUtils);
        return contract.withSchemaProperty(
                typeToSchemaPropertyConverter.convertMethodReturnType(contract.getMethod(), t, outputColumnName)
        );
    }

    @Override
    public OutputContract.Builder visitArray(ArrayType t, OutputContract.Builder contract) {
        // Arrays are not unwrapped the way Iterables are, so int[] or String[] becomes one
        // property for the whole array.
        String outputColumnName = ToolkitAnnotations.getTaskProcessorOutputColumnName(contract.getMethod(), toolkitAstUtils);
        return contract.withSchemaProperty(
                typeToSchemaPropertyConverter.convertMethodReturnType(contract.getMethod(), t, outputColumnName)
        );
    }

    @Override
    public OutputContract.Builder visitDeclared(DeclaredType t, OutputContract.Builder contract) {
        // The raw-type check runs before every branch below, bypass types included.
        ToolkitTypes.validateThat(t, contract.getMethod()).isNotRawGenericType();

        boolean deconstructOutputObject = ToolkitAnnotations.getTaskProcessorOutputDeconstruct(contract.getMethod(), toolkitAstUtils);
        String outputColumnName = ToolkitAnnotations.getTaskProcessorOutputColumnName(contract.getMethod(), toolkitAstUtils);

        // Bypass types are matched by the type's full text, type arguments included, so an entry
        // must equal exactly what toString prints for the type.
        if (TaskProcessorGenerator.BYPASS_OUTPUT_TYPES.contains(t.toString())) {
            return contract.withBypassOutputType(TypeInformation.ofTypeMirror(t, processingEnvironment.getElementUtils()));
        } else if (toolkitAstUtils.isIterable(t)) {
            ToolkitTypes.validateThat(t, contract.getMethod()).hasNoWildcardArguments();
            // If the builder is already multiline, the whole Iterable becomes one property.
            // Otherwise its first type argument is visited again with contract.multiline(), so for
            // List<Foo> the type Foo decides the properties.
            if (contract.isMultiline()) {
                return contract.withSchemaProperty(
                        typeToSchemaPropertyConverter.convertMethodReturnType(contract.getMethod(), t, outputColumnName)
                );
            } else {
                TypeMirror contentType = ToolkitTypes.getFirstTypeArgument(t)
                        .orElseThrow(() -> new AnnotationProcessingException(contract.getMethod(),
                                "Raw generic types in output are not supported; '%s' encountered", t));
                return contentType.accept(this, contract.multiline());
            }
        } else if (!deconstructOutputObject
                || toolkitAstUtils.isSubtype(t, String.class)
                || toolkitAstUtils.isWrapperForPrimitive(t)) {
            // Reached for String, primitive wrappers, or any declared type when deconstruction is
            // off, and the value maps to one property. Because this branch comes before the Map
            // and Optional ones, a Map<String, Integer> or Optional<Foo> with deconstruction off
            // meets this generic check.
            ToolkitTypes.validateThat(t, contract.getMethod()).isNotGenericType(
                    "Type used for output contract cannot be generic if @%s(%s = false) is present",
                    TaskProcessorOutput.class.getSimpleName(), TaskProcessorOutput.DECONSTRUCT);
            return contract.withSchemaProperty(
                    typeToSchemaPropertyConverter.convertMethodReturnType(contract.getMethod(), t, outputColumnName)
            );
        } else if (toolkitAstUtils.isMap(t)) {
            // Map and Optional returns reach here only with deconstruction on, and each is still
            // kept as a single property rather than split into fields.
            return contract.withSchemaProperty(
                    typeToSchemaPropertyConverter.convertMethodReturnType(contract.getMethod(), t, outputColumnName)
            );
        } else if (toolkitAstUtils.isOptional(t)) {
            return contract.withSchemaProperty(
                    typeToSchemaPropertyConverter.convertMethodReturnType(contract.getMethod(), t, outputColumnName)
            );
        } else {
            // The remaining declared types, such as a plain Foo, are split into one property per
            // field.
            ToolkitTypes.validateThat(t, contract.getMethod()).hasNoWildcardArguments(
                    "Type used for output contract cannot have wildcard type arguments");

            // Only elements declared directly in the type are read, so inherited fields are not
            // included. Static fields, enum constants among them, are filtered out, and each
            // remaining field becomes one property.
            t.asElement().getEnclosedElements().stream()
                    .flatMap(e -> ToolkitElements.asVariableElement(e).map(Stream::of).orElseGet(Stream::empty))
                    .filter(element -> !element.getModifiers().contains(Modifier.STATIC))
                    .map(field -> typeToSchemaPropertyConverter.convertObjectFieldType(contract.getMethod(), field, t))
                    .forEach(contract::withSchemaProperty);

            return contract.deconstructedOutput();
        }
    }

    @Override
    public OutputContract.Builder visitNoType(NoType t, OutputContract.Builder contract) {
        return contract;
    }

}
