/*
 * Compiles small sources in process and checks the task XML written for a @TaskProcessor class. It
 * covers that XML's content and tag order, its file name taken from the class or from @FileName,
 * and the errors for nested or abstract classes and for a missing option.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.processorxml;

import com.dorsadex.jnw.toolkit.annotation.processing.testing.InProcessJavac;

import java.util.Arrays;
import java.util.List;

import javax.tools.Diagnostic;

import org.junit.jupiter.api.Test;

import static com.dorsadex.jnw.toolkit.annotation.processing.testing.InProcessJavac.compile;
import static com.dorsadex.jnw.toolkit.annotation.processing.testing.InProcessJavac.source;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TaskProcessorAnnotationProcessorTest {

    /**
     * The expected worker line g:a:1 joins groupId, artifactId and version with colons.
     */
    private static final List<String> OPTIONS = Arrays.asList("-AgroupId=g", "-AartifactId=a", "-Aversion=1");

    @Test
    void writesTaskXmlWithWorkerProcessorAndXmlTags() {
        // In the source, \n is an escape inside a Java string, so the configuration value has two
        // lines, which the XML indents under its tag.
        InProcessJavac javac = compile(OPTIONS, source(
                "package test;",
                "@com.dorsadex.jnw.toolkit.annotation.RepresentsXml(tagName = \"retry-policy\")",
                "public @interface Retry { int attempts(); int delay() default 5; }"), source(
                "package test;",
                "import com.dorsadex.jnw.toolkit.annotation.taskxml.*;",
                "@com.dorsadex.spa.jnative.worker.core.task.TaskProcessor(id = \"orders\")",
                "@Retry(attempts = 3)",
                "@Configuration(template = \"tpl\", value = \"a: 1\\nb: 2\")",
                "@SendResultToCaller(true)",
                "@SplitData(SplitDataValue.AUTO)",
                "public class OrderImport {}"));

        assertTrue(javac.success(), javac::toString);
        // OrderImport becomes order-import.xml. Retry, marked with RepresentsXml, becomes a
        // retry-policy tag with the written attempts and the declared default delay of 5, and the
        // enum constant AUTO is written as auto.
        assertEquals(String.join(System.lineSeparator(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
                "<config type=\"java\">",
                "  <worker>g:a:1</worker>",
                "  <processor>orders</processor>",
                "  <retry-policy attempts=\"3\" delay=\"5\"/>",
                "  <configuration template=\"tpl\">",
                "    a: 1",
                "    b: 2",
                "  </configuration>",
                "  <sendResultToCaller>true</sendResultToCaller>",
                "  <splitData>auto</splitData>",
                "</config>", ""), javac.classOutput("configs/main/order-import.xml"));
    }

    @Test
    void fileNameAnnotationNamesTheTaskXml() {
        InProcessJavac javac = compile(OPTIONS, source(
                "package test;",
                "@com.dorsadex.jnw.toolkit.annotation.FileName(\"custom-orders\")",
                "@com.dorsadex.spa.jnative.worker.core.task.TaskProcessor(id = \"orders\")",
                "public class Orders {}"));

        // The @FileName value replaces the file name derived from the class.
        assertTrue(javac.classOutput("configs/main/custom-orders.xml").contains("<processor>orders</processor>"));
    }

    @Test
    void nestedOrAbstractClassIsAnErrorOnTheClass() {
        InProcessJavac nested = compile(OPTIONS, source(
                "package test;",
                "public class Outer {",
                "  @com.dorsadex.spa.jnative.worker.core.task.TaskProcessor(id = \"inner\")",
                "  public static class Inner {}",
                "}"));
        assertFalse(nested.success());
        assertEquals(4, nested.diagnostic(Diagnostic.Kind.ERROR, "must be a top-level class").getLineNumber());

        InProcessJavac abstractClass = compile(OPTIONS, source(
                "package test;",
                "@com.dorsadex.spa.jnative.worker.core.task.TaskProcessor(id = \"orders\")",
                "public abstract class Orders {}"));
        assertFalse(abstractClass.success());
        assertEquals(3, abstractClass.diagnostic(Diagnostic.Kind.ERROR, "must not be abstract").getLineNumber());
    }

    @Test
    void missingOptionIsAnError() {
        // Leaves out -AartifactId while giving the other two options.
        InProcessJavac javac = compile(Arrays.asList("-AgroupId=g", "-Aversion=1"), source(
                "package test;",
                "@com.dorsadex.spa.jnative.worker.core.task.TaskProcessor(id = \"orders\")",
                "public class Orders {}"));

        assertFalse(javac.success());
        javac.diagnostic(Diagnostic.Kind.ERROR, "-AartifactId is missing");
        // The missing option yields exactly one error for the whole compilation.
        assertEquals(1, javac.diagnostics().stream().filter(d -> d.getKind() == Diagnostic.Kind.ERROR).count());
    }
}
