/*
 * For each class annotated with TaskProcessor, this processor writes an XML config file to the
 * class output under configs.main. init must run first, because it wraps the environment and reads
 * the groupId, artifactId and version options that go into every file. process hands each
 * annotated element that is a type element to generateXml. generateXml validates the class, reads
 * the annotation id, collects extra tags from the class's other annotations and lets
 * TaskXmlGenerator write the file. An AnnotationProcessingException from one element is reported
 * against that element, and the loop moves on to the rest.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.processorxml;

import com.google.auto.service.AutoService;
import com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException;
import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitAnnotations;
import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitElements;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeElement;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.ToolkitProcessingEnvironment;
import com.dorsadex.jnw.toolkit.annotation.processing.common.naming.AutoTaskProcessorNaming;
import com.dorsadex.jnw.toolkit.annotation.processing.common.xml.XmlTagsFromAnnotations;
import com.dorsadex.spa.jnative.worker.core.task.TaskProcessor;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.Processor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedOptions;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

import org.apache.commons.lang3.StringUtils;

@SupportedSourceVersion(SourceVersion.RELEASE_8)
@SupportedOptions({"groupId", "artifactId", "version"})
@AutoService(Processor.class)
public class TaskProcessorAnnotationProcessor extends AbstractProcessor {
    private Arguments arguments;
    private ToolkitProcessingEnvironment processingEnvironment;

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        return Collections.singleton(TaskProcessor.class.getName());
    }

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        super.init(processingEnv);
        // Arguments is built from the wrapped environment here, so the options are read once per
        // processor instance.
        this.processingEnvironment = new ToolkitProcessingEnvironment(processingEnv);
        this.arguments = new Arguments(this.processingEnvironment);
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        Set<? extends Element> annotatedElements = roundEnv.getElementsAnnotatedWith(TaskProcessor.class);

        for (Element annotatedElement : annotatedElements) {
            try {
                // Elements for which asTypeElement yields an empty Optional are skipped without
                // any message.
                ToolkitElements.asTypeElement(annotatedElement).ifPresent(this::generateXml);
            } catch (AnnotationProcessingException e) {
                processingEnvironment.errorMessage(e, annotatedElement, TaskProcessor.class);
            }
        }

        // Returning true claims the TaskProcessor annotation, so later processors are not asked to
        // handle it.
        return true;
    }

    private void generateXml(TypeElement typeElement) {
        ToolkitElements.validateThat(typeElement)
                .isTopLevelType()
                .isNotAbstract();

        String taskProcessorId = ToolkitAnnotations.getRequiredAnnotationValue(typeElement, TaskProcessor.class, "id");
        // The name comes from the naming helper with a null second argument, and .xml is appended
        // only when that name does not already end with it.
        String taskXmlFileName = StringUtils.appendIfMissing(AutoTaskProcessorNaming.taskXmlFileName(typeElement, null), ".xml");

        List<CodeElement> additionalXmlElements = new XmlTagsFromAnnotations(processingEnvironment)
                .getXmlTags(typeElement);

        TaskXmlGenerator taskXmlGenerator = new TaskXmlGenerator(arguments, taskProcessorId, additionalXmlElements);

        // The generator runs inside the write callback, so the Arguments getters, and any
        // missing-option errors, run once for each file written.
        this.processingEnvironment.writeToClassOutput("configs.main", taskXmlFileName, typeElement,
                writer -> taskXmlGenerator.build(new IndentingWriter(writer)));
    }
}
