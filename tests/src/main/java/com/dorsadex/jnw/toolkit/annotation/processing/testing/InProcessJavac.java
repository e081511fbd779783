/*
 * Writes each source string into a temporary src tree and runs the JDK's system compiler on it.
 * The compiler targets release 8, uses the current class path, and has separate output directories
 * for classes and generated sources. Each compile() call returns an immutable result holding those
 * output paths, the success flag and the collected diagnostics. Tests then read generated sources
 * and class-output resources as text, look up diagnostics by kind and message, or load the
 * compiled classes through classLoader(). Nothing is compiled after construction; every accessor
 * only reads what that single compile() call left on disk.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.testing;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Compiles sources with the system javac on the test class path, where javac finds the processors
 * through their META-INF/services entries as in a user's build.
 */
public final class InProcessJavac {

    private static final Pattern PACKAGE = Pattern.compile("package\\s+([\\w.]+);");
    private static final Pattern TYPE = Pattern.compile("(?:class|interface|enum)\\s+(\\w+)");

    private final Path classOutput;
    private final Path sourceOutput;
    private final boolean success;
    private final List<Diagnostic<? extends JavaFileObject>> diagnostics;

    private InProcessJavac(Path classOutput, Path sourceOutput, boolean success,
                           List<Diagnostic<? extends JavaFileObject>> diagnostics) {
        this.classOutput = classOutput;
        this.sourceOutput = sourceOutput;
        this.success = success;
        this.diagnostics = diagnostics;
    }

    /**
     * Lines are joined with \n, so a diagnostic's line number is the index of its argument plus
     * one.
     */
    public static String source(String... lines) {
        return String.join("\n", lines);
    }

    /**
     * Each source is a whole compilation unit; its file is named after its package and first type.
     */
    public static InProcessJavac compile(List<String> options, String... sources) {
        try {
            Path root = Files.createTempDirectory("javac");
            Path sourceInput = Files.createDirectories(root.resolve("src"));
            Path classOutput = Files.createDirectories(root.resolve("classes"));
            Path sourceOutput = Files.createDirectories(root.resolve("generated"));
            List<File> files = new ArrayList<>();
            for (String source : sources) {
                Matcher pkg = PACKAGE.matcher(source);
                Matcher type = TYPE.matcher(source);
                // The find() result is not checked, so a source with no type keyword makes
                // group(1) throw IllegalStateException.
                type.find();
                // A source without a package declaration goes directly into the src root.
                Path dir = pkg.find() ? sourceInput.resolve(pkg.group(1).replace('.', '/')) : sourceInput;
                files.add(Files.write(Files.createDirectories(dir).resolve(type.group(1) + ".java"),
                        source.getBytes(StandardCharsets.UTF_8)).toFile());
            }
            // The class path is the test JVM's own, which puts the processors and the annotation
            // types on it. The caller's options are appended after these fixed ones.
            List<String> arguments = new ArrayList<>(Arrays.asList("--release", "8",
                    "-classpath", System.getProperty("java.class.path"),
                    "-d", classOutput.toString(), "-s", sourceOutput.toString()));
            arguments.addAll(options);

            JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
            DiagnosticCollector<JavaFileObject> collector = new DiagnosticCollector<>();
            // Locale.ROOT keeps diagnostic messages in a fixed language for the text matching done
            // in diagnostic(). The try block closes the file manager once the task has run.
            try (StandardJavaFileManager fileManager = javac.getStandardFileManager(collector, Locale.ROOT, StandardCharsets.UTF_8)) {
                // call() runs the annotation processors as part of compilation and returns false
                // if any error was reported. Diagnostics are collected either way.
                boolean success = javac.getTask(null, fileManager, collector, arguments, null,
                        fileManager.getJavaFileObjectsFromFiles(files)).call();
                return new InProcessJavac(classOutput, sourceOutput, success, collector.getDiagnostics());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean success() {
        return success;
    }

    public List<Diagnostic<? extends JavaFileObject>> diagnostics() {
        return diagnostics;
    }

    /**
     * The first diagnostic of the kind whose message contains the text.
     */
    public Diagnostic<? extends JavaFileObject> diagnostic(Diagnostic.Kind kind, String text) {
        // When nothing matches, the AssertionError lists every diagnostic through toString(), so a
        // failing test shows what the compiler actually reported.
        return diagnostics.stream()
                .filter(d -> d.getKind() == kind && d.getMessage(Locale.ROOT).contains(text))
                .findFirst()
                .orElseThrow(() -> new AssertionError("no " + kind + " with '" + text + "' in " + this));
    }

    public boolean hasClassOutput(String relativePath) {
        return Files.exists(classOutput.resolve(relativePath));
    }

    /**
     * Throws UncheckedIOException when the file does not exist.
     */
    public String classOutput(String relativePath) {
        return read(classOutput.resolve(relativePath));
    }

    public String generatedSource(String relativePath) {
        return read(sourceOutput.resolve(relativePath));
    }

    /**
     * Loads the compiled classes, with the test class path behind them.
     */
    public ClassLoader classLoader() {
        try {
            // Each call builds a new loader, so classes loaded through two calls are distinct
            // Class objects. With the usual parent-first delegation, classes already on the test
            // class path are taken from the parent.
            return new URLClassLoader(new URL[]{classOutput.toUri().toURL()}, getClass().getClassLoader());
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(Path path) {
        try {
            return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String toString() {
        // One diagnostic per line. Tests pass it as a supplier for assertion messages.
        return diagnostics.stream().map(Object::toString).collect(Collectors.joining("\n"));
    }
}
