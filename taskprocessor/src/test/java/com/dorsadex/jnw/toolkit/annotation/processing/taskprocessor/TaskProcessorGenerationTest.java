/*
 * Compiles small annotated sample sources with the task processor annotation processor and checks
 * what it produces: the generated processor source, its class file, the task XML, and the in/out
 * contract YAML under configs/main in the class output. Each test compiles its own sources in a
 * fresh InProcessJavac run, so no test depends on another. The sources share IMPORTS and the
 * compiler OPTIONS with ContractGenerationTest. One test covers misuse, checking each error's
 * message and the line of the element it is reported on.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor;

import com.dorsadex.jnw.toolkit.annotation.processing.testing.InProcessJavac;

import javax.tools.Diagnostic;

import org.junit.jupiter.api.Test;

import static com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.ContractGenerationTest.IMPORTS;
import static com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.ContractGenerationTest.OPTIONS;
import static com.dorsadex.jnw.toolkit.annotation.processing.testing.InProcessJavac.compile;
import static com.dorsadex.jnw.toolkit.annotation.processing.testing.InProcessJavac.source;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TaskProcessorGenerationTest {

    @Test
    void generatesTaskProcessorClassThatGetsItsOwnTaskXml() {
        // Audited is meta-annotated with @CopyToGeneratedMethod, so it is expected on the
        // generated process() method. Traced has no marker and is expected on the class only
        // because @CopyToGeneratedClass names it. id, className and fileName override the defaults
        // that the next test checks.
        InProcessJavac javac = compile(OPTIONS,
                source("package test;", "@com.dorsadex.jnw.toolkit.annotation.CopyToGeneratedMethod", "public @interface Audited {}"),
                source("package test;", "public @interface Traced {}"),
                source(
                        "package test;",
                        IMPORTS,
                        "import com.dorsadex.jnw.toolkit.annotation.taskxml.*;",
                        "public class Orders {",
                        "  @AutoTaskProcessor(id = \"order-import\", className = \"OrderImporter\", fileName = \"orders\")",
                        "  @Configuration(template = \"tpl\", value = \"v\")",
                        "  @SplitData(SplitDataValue.FORCE)",
                        "  @WorkerProfile(\"batch\")",
                        "  @CopyToGeneratedClass(Traced.class) @Traced",
                        "  @Audited",
                        "  public int importOrders(String file) { return 1; }",
                        "}"));

        assertTrue(javac.success(), javac::toString);
        String generated = javac.generatedSource("test/OrderImporter.java");
        // The expected block fixes both the order and the form of the class annotations.
        // @TaskProcessor and @FileName use short names. The other annotations are fully qualified,
        // with value= written out and the enum constant qualified. The \n joins are swapped for
        // the platform separator so the text matches output written with System.lineSeparator().
        assertTrue(generated.contains(String.join("\n",
                "@TaskProcessor(id = \"order-import\")",
                "@FileName(\"orders\")",
                "@test.Traced",
                "@com.dorsadex.jnw.toolkit.annotation.taskxml.Configuration(template = \"tpl\", value = \"v\")",
                "@com.dorsadex.jnw.toolkit.annotation.taskxml.SplitData(value = com.dorsadex.jnw.toolkit.annotation.taskxml.SplitDataValue.FORCE)",
                "@com.dorsadex.jnw.toolkit.annotation.WorkerProfile(value = \"batch\")",
                "public class OrderImporter extends JsonTaskProcessor {").replace("\n", System.lineSeparator())), generated);
        // The copied method annotation sits indented directly above process().
        assertTrue(generated.contains("    @test.Audited" + System.lineSeparator()
                + "    public JsonTaskOutputData process(JsonTaskInputData taskInputData) throws TaskProcessorException {"), generated);
        // A class file for the generated source shows it was compiled in the same run.
        assertTrue(javac.hasClassOutput("test/OrderImporter.class"));
        // fileName "orders" gives configs/main/orders.xml, and SplitDataValue.FORCE is written in
        // lower case as "force".
        String taskXml = javac.classOutput("configs/main/orders.xml");
        assertTrue(taskXml.contains("<processor>order-import</processor>"), taskXml);
        assertTrue(taskXml.contains("<splitData>force</splitData>"), taskXml);
    }

    @Test
    void namesDefaultToTheMethodAndTheFileNameOfItsClass() {
        // Orders has no @FileName, so importOrders gives class ImportOrders, id importOrders and
        // file base import-orders. Invoices carries @FileName("billing"), so sendInvoices keeps
        // its own id but writes billing.xml and billing.*-contract.yaml. @AutoContract adds the
        // contract files next to the task XML.
        InProcessJavac javac = compile(OPTIONS,
                source("package test;", IMPORTS,
                        "public class Orders {",
                        "  @AutoTaskProcessor @AutoContract",
                        "  public String importOrders(String file) { return file; }",
                        "}"),
                source("package test;", IMPORTS,
                        "@FileName(\"billing\")",
                        "public class Invoices {",
                        "  @AutoTaskProcessor @AutoContract",
                        "  public String sendInvoices(String file) { return file; }",
                        "}"));

        assertTrue(javac.success(), javac::toString);
        String defaults = javac.generatedSource("test/ImportOrders.java");
        assertTrue(defaults.contains("@TaskProcessor(id = \"importOrders\")"), defaults);
        // A defaulted file name adds no @FileName to the generated class.
        assertFalse(defaults.contains("@FileName"), defaults);
        assertTrue(javac.classOutput("configs/main/import-orders.xml").contains("<processor>importOrders</processor>"));
        assertTrue(javac.hasClassOutput("configs/main/import-orders.in-contract.yaml"));
        assertTrue(javac.hasClassOutput("configs/main/import-orders.out-contract.yaml"));

        assertTrue(javac.generatedSource("test/SendInvoices.java").contains("@FileName(\"billing\")"));
        assertTrue(javac.classOutput("configs/main/billing.xml").contains("<processor>sendInvoices</processor>"));
        assertTrue(javac.hasClassOutput("configs/main/billing.in-contract.yaml"));
    }

    @Test
    void nestedParameterizedTypeIsImportedWithItsEnclosingType() {
        // count gives class Count. Its nested return type Map.Entry must be imported by its full
        // nested name.
        InProcessJavac javac = compile(OPTIONS, source("package test;", IMPORTS,
                "public class Counts {",
                "  @AutoTaskProcessor public Map.Entry<String, Integer> count(String key) { return null; }",
                "}"));

        assertTrue(javac.success(), javac::toString);
        assertTrue(javac.generatedSource("test/Count.java").contains("import java.util.Map.Entry;"));
    }

    @Test
    void misuseIsAnErrorOnTheElement() {
        InProcessJavac javac = compile(OPTIONS,
                source("package test;", IMPORTS,
                        "public abstract class Methods {",
                        "  @AutoTaskProcessor String notPublic() { return null; }",
                        "  @AutoTaskProcessor public abstract String notConcrete();",
                        "  @AutoTaskProcessor public String varargs(String... names) { return null; }",
                        "}"),
                source("package test;", IMPORTS,
                        "public class Outer {",
                        "  public static class Nested {",
                        "    @AutoTaskProcessor public String nested() { return null; }",
                        "  }",
                        "}"),
                source("package test;", IMPORTS,
                        "public abstract class Base {",
                        "  @AutoTaskProcessor public String base() { return null; }",
                        "}"),
                source("package test;", IMPORTS,
                        "@com.dorsadex.spa.jnative.worker.core.task.TaskProcessor(id = \"own\")",
                        "public class Own {",
                        "  @AutoTaskProcessor public String own() { return null; }",
                        "}"));

        // All six errors must be reported by this single compilation.
        assertFalse(javac.success());
        assertEquals(4, javac.diagnostic(Diagnostic.Kind.ERROR, "notPublic() must be public").getLineNumber());
        assertEquals(5, javac.diagnostic(Diagnostic.Kind.ERROR, "notConcrete() must not be abstract").getLineNumber());
        assertEquals(6, javac.diagnostic(Diagnostic.Kind.ERROR, "must not have vararg argument").getLineNumber());
        assertEquals(4, javac.diagnostic(Diagnostic.Kind.ERROR, "test.Outer.Nested must be a top-level class").getLineNumber());
        assertEquals(3, javac.diagnostic(Diagnostic.Kind.ERROR, "test.Base must not be abstract").getLineNumber());
        assertEquals(4, javac.diagnostic(Diagnostic.Kind.ERROR, "class with @AutoTaskProcessor method must not be a task processor").getLineNumber());
    }
}
