/*
 * Derives file names for type elements, preferring an explicit FileName annotation value over
 * kebab-cased simple names.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common;

import java.util.Locale;

import javax.lang.model.element.TypeElement;

public final class ToolkitFileNames {

    private ToolkitFileNames() {
    }

    public static String associatedFileName(TypeElement typeElement) {
        return ToolkitAnnotations.getFileName(typeElement)
                .orElseGet(() -> camelCaseToKebabCase(typeElement.getSimpleName().toString()));
    }

    public static String associatedFileName(String taskTypeSimpleName) {
        return camelCaseToKebabCase(taskTypeSimpleName);
    }

    /**
     * Converts a camel case name to lower-case kebab case, also replacing spaces with dashes.
     */
    public static String camelCaseToKebabCase(String s) {
        // Inserts a dash before each capital preceded by a word character. Example:
        // "TaskProcessor" gives "task-processor", and "My Task" gives "my-task".
        return s
                .replaceAll("\\B[A-Z]", "-$0")
                .replace(' ', '-')
                .toLowerCase(Locale.ROOT);
    }
}
