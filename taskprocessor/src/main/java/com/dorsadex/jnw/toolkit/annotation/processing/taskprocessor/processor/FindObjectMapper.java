/*
 * Generates the code fragment that declares the object mapper variable for the generated process
 * method body. The constructor scans the processor type's directly enclosed fields and methods for
 * ones annotated with @CustomObjectMapper whose type or return type is a subtype of ObjectMapper.
 * If more than one match is found in total, processing fails. Otherwise the variable is
 * initialised from the matching field, from a no-argument call of the matching method, or from
 * JnwJsonInputData.DEFAULT_OBJECT_MAPPER. The custom cases also log the choice. The generated code
 * refers to a variable named actualProcessor and to the generator's static logger field, so both
 * must be in scope where the fragment is emitted.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.processor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.dorsadex.jnw.toolkit.annotation.CustomObjectMapper;
import com.dorsadex.jnw.toolkit.task.api.JnwJsonInputData;
import com.dorsadex.wdt.common.codetooling.annotation.processing.AnnotationProcessingException;
import com.dorsadex.wdt.common.codetooling.annotation.processing.AnnotationsAccess;
import com.dorsadex.wdt.common.codetooling.annotation.processing.ElementsAccess;
import com.dorsadex.wdt.common.codetooling.annotation.processing.util.ToolkitAstUtils;
import com.dorsadex.wdt.common.codetooling.codegen.java.codeblock.CodeFragment;
import com.dorsadex.wdt.common.codetooling.codegen.java.codeblock.CodeLine;
import com.dorsadex.wdt.common.codetooling.model.type.TypeInformation;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;

public class FindObjectMapper extends CodeFragment {


    public FindObjectMapper(TypeElement actualProcessor, ToolkitAstUtils toolkitAstUtils) {
        // The flatMap turns each element's Optional into a stream of zero or one item, which keeps
        // only the fields. Only directly enclosed members are scanned. A field that is annotated
        // but does not hold an ObjectMapper subtype is filtered out silently instead of causing an
        // error.
        List<VariableElement> customObjectMapperField = actualProcessor.getEnclosedElements().stream()
                .flatMap(child -> ElementsAccess.asVariableElement(child)
                        .<Stream<? extends VariableElement>>map(Stream::of)
                        .orElseGet(Stream::empty)
                )
                .filter(field -> AnnotationsAccess.getAnnotationMirror(field, CustomObjectMapper.class).isPresent())
                .filter(field -> toolkitAstUtils.isSubtype(field.asType(), ObjectMapper.class))
                .collect(Collectors.toList());


        // The same scan for methods, matched on return type. A method that is annotated but does
        // not return an ObjectMapper subtype is likewise dropped without an error.
        List<ExecutableElement> customObjectMapperMethod = actualProcessor.getEnclosedElements().stream()
                .flatMap(child -> ElementsAccess.asMethod(child)
                        .<Stream<? extends ExecutableElement>>map(Stream::of)
                        .orElseGet(Stream::empty)
                )
                .filter(method -> AnnotationsAccess.getAnnotationMirror(method, CustomObjectMapper.class).isPresent())
                .filter(method -> toolkitAstUtils.isSubtype(method.getReturnType(), ObjectMapper.class))
                .collect(Collectors.toList());

        // The field and method counts are summed, so one annotated field plus one annotated method
        // also fails. The error lists method names before field names, for example "[mapper, om]".
        if (customObjectMapperMethod.size() + customObjectMapperField.size() > 1) {
            throw new AnnotationProcessingException(actualProcessor, "Component can contain only one element annotated with @%s, but multiple was found: [%s]",
                    CustomObjectMapper.class.getSimpleName(),
                    Stream.concat(
                            customObjectMapperMethod.stream(),
                            customObjectMapperField.stream())
                            .map(Element::getSimpleName)
                            .collect(Collectors.joining(", ")));
        }


        // After the check above, at most one list has an element, and it has exactly one. A field
        // therefore never competes with a method here.
        if (!customObjectMapperField.isEmpty()) {
            String fieldName = customObjectMapperField.get(0).getSimpleName().toString();
            withElement(useCustomObjectMapper(actualProcessor, fieldName));
        } else if (!customObjectMapperMethod.isEmpty()) {
            // Appending "()" makes the initializer call the method with no arguments. For example,
            // a method named mapper yields "actualProcessor.mapper()".
            String methodName = customObjectMapperMethod.get(0).getSimpleName().toString() + "()";
            withElement(useCustomObjectMapper(actualProcessor, methodName));
        } else {
            // No custom mapper declared: fall back to the default one from JnwJsonInputData
            withElement(ProcessMethodBody.OBJECT_MAPPER_VARIABLE
                            .asFinalDeclarationWithValue(JnwJsonInputData.class.getSimpleName() + ".DEFAULT_OBJECT_MAPPER")
                            .withRequiredType(TypeInformation.ofClass(JnwJsonInputData.class))
            );
        }
    }

    /**
     * Emits two lines: a final declaration of the mapper variable initialised from actualProcessor
     * plus the given member, and an info log. The log names the processor class and member, for
     * example "Using custom ObjectMapper from Foo.om: {}", and passes the mapper variable as the
     * placeholder argument.
     */
    private static CodeFragment useCustomObjectMapper(TypeElement actualProcessor, String processorMember) {
        return new CodeFragment()
                .withElement(ProcessMethodBody.OBJECT_MAPPER_VARIABLE
                        .asFinalDeclarationWithValue("actualProcessor." + processorMember))
                .withElement(new CodeLine(String.format("%s.info(\"Using custom ObjectMapper from %s.%s: {}\", %s);",
                        TaskProcessorGenerator.STATIC_LOGGER_FIELD.getName(),
                        actualProcessor.getSimpleName(),
                        processorMember,
                        ProcessMethodBody.OBJECT_MAPPER_VARIABLE.getName()
                )));
    }
}
