/*
 * Compile-time annotation processor, registered as a Processor service through AutoService. It
 * turns each method marked @AutoContract into an input and an output contract, and each method
 * marked @AutoTaskProcessor into generated task-processor code. init wraps the compiler's
 * environment once in a ToolkitProcessingEnvironment, which every generator built in process
 * shares. Within a round, contract methods are handled before task-processor methods. An
 * AnnotationProcessingException on one element is reported against that element, and the remaining
 * elements are still processed.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor;

import com.google.auto.service.AutoService;
import com.dorsadex.jnw.toolkit.annotation.AutoContract;
import com.dorsadex.jnw.toolkit.annotation.AutoTaskProcessor;
import com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException;
import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitElements;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.ToolkitProcessingEnvironment;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.contract.InputContractGenerator;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.contract.OutputContractGenerator;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.processor.TaskProcessorGenerator;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.Processor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;

@SupportedSourceVersion(SourceVersion.RELEASE_8)
@AutoService(Processor.class)
public class AutoContractAndTaskProcessorAnnotationProcessor extends AbstractProcessor {

    /**
     * Set in init and read on every round, so process depends on init having run first.
     */
    private ToolkitProcessingEnvironment processingEnvironment;

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        super.init(processingEnv);
        this.processingEnvironment = new ToolkitProcessingEnvironment(processingEnv);
    }

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        return new HashSet<>(Arrays.asList(
                AutoContract.class.getName(), AutoTaskProcessor.class.getName()
        ));
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        // Contracts
        Set<? extends Element> autoContractElements = roundEnv.getElementsAnnotatedWith(AutoContract.class);

        // Generators are built afresh each round, and both pass true for objectSchemaRequired,
        // which goes on to their TypeToSchemaPropertyConverter.
        InputContractGenerator inputContractGenerator =
                new InputContractGenerator(processingEnvironment, true);
        OutputContractGenerator outputContractGenerator =
                new OutputContractGenerator(processingEnvironment, true);

        for (Element annotatedElement : autoContractElements) {
            try {
                // Elements for which asMethod yields nothing are skipped without a message. Input
                // and output share one try, so if the input contract throws, the output contract
                // for the same method is not generated either.
                ToolkitElements.asMethod(annotatedElement).ifPresent(method -> {
                    inputContractGenerator.generateAndWriteInputContract(method);
                    outputContractGenerator.generateAndWriteOutputContract(method);
                });
            } catch (AnnotationProcessingException e) {
                // Besides the error on the element, the full stack trace is sent as a NOTE, which
                // task-processor failures below do not get.
                processingEnvironment.errorMessage(e, annotatedElement, AutoContract.class);
                // StringWriter.close is declared to throw IOException but does nothing, so the
                // catch exists only to satisfy the checked-exception rule.
                try (StringWriter stringWriter = new StringWriter();
                     PrintWriter printWriter = new PrintWriter(stringWriter)) {
                    e.printStackTrace(printWriter);
                    processingEnvironment.getMessager().printMessage(
                            Diagnostic.Kind.NOTE, stringWriter.toString());
                } catch (IOException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }

        // Task processors
        Set<? extends Element> autoTaskProcessorElements = roundEnv.getElementsAnnotatedWith(AutoTaskProcessor.class);

        TaskProcessorGenerator taskProcessorGenerator = new TaskProcessorGenerator(processingEnvironment);

        for (Element annotatedElement : autoTaskProcessorElements) {
            try {
                ToolkitElements.asMethod(annotatedElement)
                        .ifPresent(taskProcessorGenerator::generate);
            } catch (AnnotationProcessingException e) {
                processingEnvironment.errorMessage(e, annotatedElement, AutoTaskProcessor.class);
            }
        }

        // Returning true claims AutoContract and AutoTaskProcessor, so later processors are not
        // asked to handle them.
        return true;
    }

}
