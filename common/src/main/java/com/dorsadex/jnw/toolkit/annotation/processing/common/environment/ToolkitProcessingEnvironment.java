/*
 * Wraps the compiler's ProcessingEnvironment. The interface methods delegate to it, and it adds
 * AST and annotation helpers that are built once, helpers for reporting errors, and helpers for
 * writing files. File writes go through createFile or createSourceFile, which report an
 * IOException as an error on the originating element and then rethrow it unchecked. The writeTo
 * variants wrap the file in a PrintWriter that is closed after the action.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.environment;

import com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException;
import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitAnnotations;
import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitElements;
import com.dorsadex.jnw.toolkit.annotation.processing.common.util.ToolkitAnnotationUtils;
import com.dorsadex.jnw.toolkit.annotation.processing.common.util.ToolkitAstUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;
import javax.tools.Diagnostic;
import javax.tools.FileObject;
import javax.tools.JavaFileObject;
import javax.tools.StandardLocation;

public class ToolkitProcessingEnvironment implements ProcessingEnvironment {

    private final ProcessingEnvironment processingEnvironment;

    private final ToolkitAstUtils toolkitAstUtils;
    private final ToolkitAnnotationUtils toolkitAnnotationUtils;

    public ToolkitProcessingEnvironment(ProcessingEnvironment processingEnvironment) {
        this.processingEnvironment = processingEnvironment;

        // The delegate must be assigned first, because getElementUtils and getTypeUtils read it.
        this.toolkitAstUtils = new ToolkitAstUtils(getElementUtils(), getTypeUtils());
        this.toolkitAnnotationUtils = new ToolkitAnnotationUtils(getElementUtils());
    }

    @Override
    public Map<String, String> getOptions() {
        return processingEnvironment.getOptions();
    }

    @Override
    public Elements getElementUtils() {
        return processingEnvironment.getElementUtils();
    }

    @Override
    public SourceVersion getSourceVersion() {
        return processingEnvironment.getSourceVersion();
    }

    @Override
    public Locale getLocale() {
        return processingEnvironment.getLocale();
    }

    @Override
    public Filer getFiler() {
        return processingEnvironment.getFiler();
    }

    @Override
    public Messager getMessager() {
        return processingEnvironment.getMessager();
    }

    @Override
    public Types getTypeUtils() {
        return processingEnvironment.getTypeUtils();
    }

    public ToolkitAstUtils getToolkitAstUtils() {
        return toolkitAstUtils;
    }

    public ToolkitAnnotationUtils getToolkitAnnotationUtils() {
        return toolkitAnnotationUtils;
    }

    /**
     * Formats the message with String.format and attaches the error to source, so the compiler
     * points at that element.
     */
    public void errorMessage(Element source, String message, Object... args) {
        getMessager().printMessage(Diagnostic.Kind.ERROR, String.format(message, args), source);
    }

    /**
     * Reports without an element, so the error has no source position.
     */
    public void errorMessage(String message, Object... args) {
        getMessager().printMessage(Diagnostic.Kind.ERROR, String.format(message, args));
    }

    /**
     * When annotatedElement carries annotationClass, the message gains the annotation's simple
     * name, the annotated element as "enclosing.simpleName", and the exception's source element.
     * Otherwise only e's message is used. Either way, the error is attached to e's source element,
     * not to annotatedElement.
     */
    public void errorMessage(AnnotationProcessingException e, Element annotatedElement, Class<? extends Annotation> annotationClass) {
        String msg = ToolkitAnnotations.getAnnotationMirror(annotatedElement, annotationClass)
                .map(a -> String.format(
                        "%s [@%s on %s] [%s]",
                        e.getMessage(),
                        a.getAnnotationType().asElement().getSimpleName(),
                        annotatedElement.getEnclosingElement() + "." + annotatedElement.getSimpleName(),
                        ToolkitElements.toString(e.getSourceElement())
                ))
                .orElseGet(e::getMessage);
        getMessager().printMessage(Diagnostic.Kind.ERROR, msg, e.getSourceElement());
    }

    /**
     * An IOException is reported on originatingElement and then rethrown unchecked. An
     * IllegalArgumentException propagates unchanged unless the spaces fallback in tryCreateFile
     * handles it.
     */
    public void createFile(StandardLocation location, String pkg, String relativeName,
                           Element originatingElement, FileAction fileAction) throws UncheckedIOException {
        try {
            tryCreateFile(location, pkg, relativeName, originatingElement, fileAction);
        } catch (IOException e) {
            errorMessage(originatingElement, "%s", e.getMessage());
            throw new UncheckedIOException(e);
        }
    }

    private void tryCreateFile(StandardLocation location, String pkg, String relativeName,
                               Element originatingElement, FileAction fileAction) throws IOException {
        try {
            FileObject file = getFiler().createResource(location, pkg, relativeName, originatingElement);
            fileAction.accept(file);
        } catch (IllegalArgumentException e) {
            // A name with spaces was rejected: write under a temporary name, then move the file to the requested name
            if (!relativeName.contains(" ")) {
                throw e;
            }
            // For "a b.txt", the temporary name starts with "a-b.txt" and continues with the
            // decimal text of five random ints, minus signs included.
            String tempFileName = relativeName.replace(" ", "-") +
                    ThreadLocalRandom.current().ints().limit(5).mapToObj(String::valueOf).collect(Collectors.joining());
            FileObject file = getFiler().createResource(location, pkg, tempFileName, originatingElement);
            fileAction.accept(file);
            // Requires the resource URI to map to a file-system path. The file is moved within the
            // same directory and replaces any existing file with the requested name.
            Path tempFilePath = Paths.get(file.toUri());
            Files.move(tempFilePath, tempFilePath.getParent().resolve(relativeName), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public void writeToClassOutput(String pkg, String relativeName, Element originatingElement, WriterAction action)
            throws UncheckedIOException {
        // try-with-resources closes, and so flushes, the PrintWriter before createFile returns. An
        // IOException from the action reaches createFile's handler.
        createFile(StandardLocation.CLASS_OUTPUT, pkg, relativeName, originatingElement, f -> {
            try (PrintWriter writer = new PrintWriter(f.openWriter())) {
                action.accept(writer);
            }
        });
    }

    public void createSourceFile(String fileName, Element originatingElement, FileAction fileAction)
            throws UncheckedIOException {
        try {
            // Errors are handled as in createFile, but there is no fallback for names with spaces.
            JavaFileObject sourceFile = processingEnvironment.getFiler().createSourceFile(fileName, originatingElement);
            fileAction.accept(sourceFile);
        } catch (IOException e) {
            errorMessage(originatingElement, "%s", e.getMessage());
            throw new UncheckedIOException(e);
        }
    }

    public void writeToSourceFile(String fileName, Element originatingElement, WriterAction action)
            throws UncheckedIOException {
        createSourceFile(fileName, originatingElement, f -> {
            try (PrintWriter writer = new PrintWriter(f.openWriter())) {
                action.accept(writer);
            }
        });
    }

    /**
     * getResource resolves a name without a leading slash relative to this class's package. A
     * missing resource fails with a NullPointerException carrying the message below.
     */
    public String loadResource(String name) {
        URL resource = Objects.requireNonNull(getClass().getResource(name),
                () -> String.format("Unable to find resource '%s'", name));
        // Reads with the platform default charset, and the lines are joined with the system
        // separator, so a trailing line break is dropped.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource.openStream()))) {
            return reader.lines().collect(Collectors.joining(System.lineSeparator()));
        } catch (IOException e) {
            // The error is reported without an element, because a resource has no source position.
            errorMessage(e.getMessage());
            throw new UncheckedIOException(e);
        }
    }
}
