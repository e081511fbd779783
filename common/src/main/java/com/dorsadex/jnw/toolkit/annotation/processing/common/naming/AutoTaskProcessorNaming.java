package com.dorsadex.jnw.toolkit.annotation.processing.common.naming;

import com.dorsadex.jnw.toolkit.annotation.AutoTaskProcessor;
import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitAnnotations;
import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitElements;
import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitFileNames;

import java.util.Locale;
import java.util.Optional;

import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;

/**
 * Names derived for a method annotated with {@link AutoTaskProcessor}: the id, the class and the
 * task XML file name of the task processor generated for it. An empty attribute means the default.
 */
public final class AutoTaskProcessorNaming {

    private AutoTaskProcessorNaming() {
    }

    /**
     * The default id is the method name unchanged, e.g. method buildReport gives the id
     * "buildReport".
     */
    public static String generatedTaskProcessorId(TypeElement type, ExecutableElement method) {
        return attribute(method, AutoTaskProcessor.ID_ATTRIBUTE)
                .orElseGet(() -> method.getSimpleName().toString());
    }

    public static String generatedTaskProcessorClassName(TypeElement type, ExecutableElement method) {
        return attribute(method, AutoTaskProcessor.CLASS_NAME_ATTRIBUTE)
                .orElseGet(() -> {
                    String name = method.getSimpleName().toString();
                    // Only the first character is raised, with Locale.ROOT so the default locale
                    // cannot change it, e.g. buildReport gives "BuildReport".
                    return name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1);
                });
    }

    /**
     * The fileName attribute, else the FileName of the class holding the method, else empty.
     */
    public static Optional<String> explicitTaskXmlFileName(ExecutableElement method) {
        Optional<String> fileName = attribute(method, AutoTaskProcessor.FILE_NAME_ATTRIBUTE);
        // An empty class-level fileName counts as absent, like an empty method attribute.
        return fileName.isPresent()
                ? fileName
                : ToolkitAnnotations.getFileName(ToolkitElements.findEnclosingType(method)).filter(s -> !s.isEmpty());
    }

    /**
     * With no method, the file name of the type itself; with a method, the file name of the task
     * processor generated for it, which its contracts share.
     */
    public static String taskXmlFileName(TypeElement type, ExecutableElement method) {
        if (method == null) {
            return ToolkitFileNames.associatedFileName(type);
        }
        return explicitTaskXmlFileName(method)
                .orElseGet(() -> ToolkitFileNames.associatedFileName(generatedTaskProcessorClassName(type, method)));
    }

    private static Optional<String> attribute(ExecutableElement method, String name) {
        return ToolkitAnnotations.getAnnotationValue(method, AutoTaskProcessor.class, name)
                .filter(s -> !s.isEmpty());
    }
}
