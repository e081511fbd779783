/*
 * Generates, while annotations are processed, the Java source of a task processor class that wraps
 * one annotated method. `generate` asks `generateTaskProcessorClass` for an in-memory class model
 * and then writes that model out as a source file. `generateTaskProcessorClass` checks the method
 * and its enclosing type and derives the package, class name, processor id and input/output
 * contracts. From these it assembles a class extending `JsonTaskProcessor` with a static mapper
 * field, an autowired field of the enclosing type, an overriding `process` method and a
 * `GetValueAsTypeMethod`. `getMethodBody` chooses the body of `process` according to whether the
 * wrapped method returns void.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.processor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.dorsadex.jnw.toolkit.annotation.AutoTaskProcessor;
import com.dorsadex.jnw.toolkit.annotation.FileName;
import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitElements;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.GeneratedAnnotation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.GeneratedClass;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.GeneratedField;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.GeneratedMethod;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.GeneratedMethodBody;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.VariableInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformationKind;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.ToolkitProcessingEnvironment;
import com.dorsadex.jnw.toolkit.annotation.processing.common.naming.AutoTaskProcessorNaming;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.contract.InputContractGenerator;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.contract.OutputContractGenerator;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.contract.InputContract;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.contract.OutputContract;
import com.dorsadex.spa.jnative.worker.core.api.JsonTaskInputData;
import com.dorsadex.spa.jnative.worker.core.api.JsonTaskOutputData;
import com.dorsadex.spa.jnative.worker.core.api.TaskInputData;
import com.dorsadex.spa.jnative.worker.core.api.TaskOutputData;
import com.dorsadex.spa.jnative.worker.core.task.JsonTaskProcessor;
import com.dorsadex.spa.jnative.worker.core.task.TaskProcessor;
import com.dorsadex.spa.jnative.worker.core.task.TaskProcessorException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Elements;

import org.springframework.beans.factory.annotation.Autowired;

public class TaskProcessorGenerator {
    public static final String PROCESSOR_FIELD_NAME = "actualProcessor";
    public static final String PROCESS_METHOD_NAME = "process";
    /**
     * Sole parameter of the generated `process` method, typed `JsonTaskInputData`.
     */
    public static final VariableInformation INPUT_DATA_PARAMETER = new VariableInformation(
            JsonTaskInputData.class, "taskInputData");
    /**
     * Unmodifiable set of the fully qualified names of `TaskInputData` and `JsonTaskInputData`,
     * kept as strings so they can be matched against type names.
     */
    public static final Set<String> TASK_INPUT_DATA_PARAMETER_TYPES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            TaskInputData.class.getTypeName(),
            JsonTaskInputData.class.getTypeName())));

    /**
     * Unmodifiable set of the fully qualified names of `TaskOutputData` and `JsonTaskOutputData`.
     */
    public static final Set<String> BYPASS_OUTPUT_TYPES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            TaskOutputData.class.getTypeName(),
            JsonTaskOutputData.class.getTypeName())));

    /**
     * The generated class declares this as a static field, and its name is handed to
     * `GetValueAsTypeMethod`, so both refer to the same mapper.
     */
    public static final VariableInformation OBJECT_MAPPER_VARIABLE = new VariableInformation(
            TypeInformation.ofClass(ObjectMapper.class), "mapper");

    private final ToolkitProcessingEnvironment processingEnvironment;
    private final Elements elementUtils;

    /**
     * The element utilities are cached once here, because package lookups and type conversions
     * below need them.
     */
    public TaskProcessorGenerator(ToolkitProcessingEnvironment processingEnvironment) {
        this.processingEnvironment = processingEnvironment;
        this.elementUtils = processingEnvironment.getElementUtils();
    }

    /**
     * Builds the class model for one annotated method and writes it as a single source file.
     */
    public void generate(ExecutableElement method) {
        GeneratedClass generatedClass = generateTaskProcessorClass(method);
        // Builds the fully qualified name used as the source file name, e.g. package "a.b" and
        // class "X" give "a.b.X"; with no package, it is the class name alone.
        String outputFileName = generatedClass.getPackageName()
                .map(pkg -> pkg + "." + generatedClass.getName())
                .orElse(generatedClass.getName());

        // The method is passed along with the file name, and the class model is rendered through
        // an `IndentingWriter` with an indent width of 4.
        processingEnvironment.writeToSourceFile(outputFileName, method,
                writer -> new IndentingWriter(writer, 4).block(generatedClass));
    }

    /**
     * Package-private and free of writing, so callers can obtain the class model without producing
     * a file; validation runs before any naming or contract work.
     */
    GeneratedClass generateTaskProcessorClass(ExecutableElement method) {
        TypeElement parentType = ToolkitElements.findEnclosingType(method);
        // The wrapped method must be public, non-abstract and not varargs.
        ToolkitElements.validateThat(method)
                .isNotAbstract()
                .isNotVarArgs()
                .isPublic();

        // The enclosing type must be top-level and concrete, and must not itself carry
        // `@TaskProcessor`, because the generated class is the one annotated as the task
        // processor.
        ToolkitElements.validateThat(parentType)
                .isTopLevelType()
                .isNotAbstract()
                .andAnnotations()
                .isAbsent(TaskProcessor.class, "class with @%s method must not be a task processor", AutoTaskProcessor.class.getSimpleName());

        // The generated class is placed in the same package as the enclosing type.
        String packageName = elementUtils.getPackageOf(parentType).getQualifiedName().toString();
        String className = AutoTaskProcessorNaming.generatedTaskProcessorClassName(parentType, method);

        Optional<String> explicitTaskXmlFileName = AutoTaskProcessorNaming.explicitTaskXmlFileName(method);
        String taskProcessorId = AutoTaskProcessorNaming.generatedTaskProcessorId(parentType, method);

        InputContract inputContract = new InputContractGenerator(processingEnvironment, false)
                .generateInputContract(method);
        OutputContract outputContract = new OutputContractGenerator(processingEnvironment, false)
                .generateOutputContract(method);
        TypeInformation resultType = TypeInformation.ofTypeMirror(method.getReturnType(), elementUtils);

        // The return type is the output contract's bypass type when one is present, otherwise
        // `JsonTaskOutputData`; the method overrides the superclass and declares
        // `TaskProcessorException`.
        GeneratedMethod generatedProcessMethod = GeneratedMethod._public(
                outputContract.getBypassOutputType().orElseGet(() -> TypeInformation.ofClass(JsonTaskOutputData.class)),
                PROCESS_METHOD_NAME, INPUT_DATA_PARAMETER)
                .override()
                .withThrows(TaskProcessorException.class)
                .withBody(getMethodBody(inputContract, outputContract, resultType));

        // Annotations selected from the wrapped method are copied as raw annotations onto
        // `process`.
        processingEnvironment.getToolkitAnnotationUtils().getAnnotationsToCopyToGeneratedMethod(method).forEach(generatedProcessMethod::withRawAnnotation);

        // The `@TaskProcessor` id is emitted as a quoted string built from the enclosing type and
        // the method.
        GeneratedClass generatedClass = new GeneratedClass(className)
                .withPackageName(packageName)
                .withExtends(JsonTaskProcessor.class)
                .withAnnotation(new GeneratedAnnotation(TaskProcessor.class)
                        .withParameterQuoted("id", taskProcessorId))
                .withField(OBJECT_MAPPER_VARIABLE.asField().withModifier(Modifier.STATIC))
                .withField(GeneratedField._private(TypeInformation.ofTypeElement(parentType, elementUtils),
                        PROCESSOR_FIELD_NAME)
                        .withAnnotation(Autowired.class))
                .withMethod(generatedProcessMethod)
                .withMethod(new GetValueAsTypeMethod(OBJECT_MAPPER_VARIABLE.getName()));

        // `@FileName` is added only when the method names an explicit task XML file; otherwise the
        // class carries no such annotation.
        explicitTaskXmlFileName.ifPresent(fileName -> generatedClass.withAnnotation(new GeneratedAnnotation(FileName.class)
                .withValueQuoted(fileName)));

        // Two separate selections of the method's annotations are both copied as raw annotations
        // onto the generated class.
        processingEnvironment.getToolkitAnnotationUtils().getAnnotationsToCopyToGeneratedClass(method).forEach(generatedClass::withRawAnnotation);
        processingEnvironment.getToolkitAnnotationUtils().getAnnotationsToCopyToGeneratedCode(method).forEach(generatedClass::withRawAnnotation);
        return generatedClass;
    }


    /**
     * A `void` result gets a body built from the input contract alone, since there is no value to
     * convert into output; any other result type gets a body built from the input contract, the
     * output contract and the result type.
     */
    private GeneratedMethodBody getMethodBody(InputContract inputContract, OutputContract outputContract, TypeInformation resultType) {
        if (resultType.getKind() == TypeInformationKind.VOID) {
            return new ProcessMethodBodyForVoidProcessor(inputContract);
        } else {
            return new ProcessMethodBody(inputContract, outputContract, resultType);
        }
    }

}
