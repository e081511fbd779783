/*
 * Converts an annotation value to text. Enum constants are resolved through reflection: the enum
 * class is loaded by its qualified name, the constant whose name() matches is found, and that
 * constant's toString() is used. Every other value kind, and any enum lookup that fails, falls
 * back to String.valueOf. A failed reflective lookup is reported as a compiler warning rather than
 * stopping the processor.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.visitor;

import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitElements;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.ToolkitProcessingEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.util.SimpleAnnotationValueVisitor8;
import javax.tools.Diagnostic;

/**
 * Visits annotation value and converts it to Java representation.
 */
public class AnnotationValueToStringVisitor extends SimpleAnnotationValueVisitor8<String, Void> {

    private final ToolkitProcessingEnvironment processingEnvironment;

    public AnnotationValueToStringVisitor(ToolkitProcessingEnvironment processingEnvironment) {
        this.processingEnvironment = processingEnvironment;
    }

    @Override
    public String visitEnumConstant(VariableElement c, Void p) {
        // An enum constant's enclosing element is its enum type. If that element is not a type, or
        // the reflective lookup returns nothing, the result is String.valueOf of the constant's
        // element.
        return ToolkitElements.asTypeElement(c.getEnclosingElement())
                .flatMap(te -> enumElementToString(te, c.getSimpleName().toString()))
                .orElseGet(() -> defaultAction(c, p));
    }

    @Override
    protected String defaultAction(Object o, Void ignore) {
        // Every value kind not overridden here lands in this method, including strings,
        // primitives, types and arrays. Each is rendered by its own toString.
        return String.valueOf(o);
    }

    private Optional<String> enumElementToString(TypeElement enumType, String enumConstantName) {
        try {
            // The enum must be loadable by this class's loader at processing time; otherwise
            // ClassNotFoundException leads to the warning below.
            Class<?> enumClass = Class.forName(enumType.getQualifiedName().toString());
            Object[] enumConstants = enumClass.getEnumConstants();
            // getEnumConstants returns null when the loaded class is not an enum, so there is
            // nothing to match.
            if (enumConstants == null) {
                return Optional.empty();
            }
            for (Object enumConstant : enumConstants) {
                Class<?> enumConstantClass = enumConstant.getClass();
                // name() is looked up on the constant's runtime class. This still finds the public
                // name() inherited from Enum when the constant has its own body.
                Method nameMethod = enumConstantClass.getMethod("name");
                Object name = nameMethod.invoke(enumConstant);
                if (String.valueOf(name).equals(enumConstantName)) {
                    // Returns toString rather than the name, so an enum that overrides toString
                    // yields its custom text.
                    return Optional.of(String.valueOf(enumConstant));
                }
            }
            return Optional.empty();
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // Only a warning is issued, so the caller falls back to String.valueOf and processing
            // continues.
            processingEnvironment.getMessager().printMessage(Diagnostic.Kind.WARNING, "Unable to find name of enum element: " + e.getMessage());
            return Optional.empty();
        }
    }
}
