/*
 * Compiles a sample class with seven @AutoTaskProcessor methods, starts a Spring context that
 * holds the sample class and the generated processors, and calls each processor the way the worker
 * would. Everything is set up once in compileAndStart(), so every test shares one compiled class
 * loader and one context. The process() helper turns name/JSON pairs into a JsonTaskInputData,
 * looks up the processor bean by class and invokes it. The rows() helper reduces the output to
 * plain maps, so each test can compare rows, columns and the reprocess delay with ordinary
 * collections.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor;

import com.dorsadex.jnw.toolkit.annotation.processing.testing.InProcessJavac;
import com.dorsadex.spa.jnative.worker.core.api.JsonTaskInputData;
import com.dorsadex.spa.jnative.worker.core.api.JsonTaskOutputData;
import com.dorsadex.spa.jnative.worker.core.api.JsonTaskOutputRow;
import com.dorsadex.spa.jnative.worker.core.task.JsonTaskProcessor;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import static com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.ContractGenerationTest.IMPORTS;
import static com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.ContractGenerationTest.OPTIONS;
import static com.dorsadex.jnw.toolkit.annotation.processing.testing.InProcessJavac.compile;
import static com.dorsadex.jnw.toolkit.annotation.processing.testing.InProcessJavac.source;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the generated processors as the worker does: Spring hands them the user's class, and
 * process() gets JSON input.
 */
class GeneratedTaskProcessorRuntimeTest {

    /**
     * Each entry is a Jobs method name with its first letter capitalised, which is the default
     * generated class name (greet becomes Greet). A processor left out here is never registered,
     * so process() cannot find its bean.
     */
    private static final List<String> GENERATED = Arrays.asList(
            "Greet", "Touch", "Hello", "Find", "Raw", "Later", "Members");

    private static AnnotationConfigApplicationContext context;

    @BeforeAll
    static void compileAndStart() throws ClassNotFoundException {
        // Member has a plain getter and an "is" getter, so the Members test can check that both
        // become columns. Jobs.touched is static so the Touch test can see the void method's side
        // effect. The other methods each cover one input or result shape: plain values, Optional,
        // raw JSON, an exception and a list.
        InProcessJavac javac = compile(OPTIONS,
                source("package test;",
                        "public class Member {",
                        "  private final String name; private final boolean active;",
                        "  public Member(String name, boolean active) { this.name = name; this.active = active; }",
                        "  public String getName() { return name; }",
                        "  public boolean isActive() { return active; }",
                        "}"),
                source("package test;", IMPORTS,
                        "import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.ReprocessRequiredException;",
                        "import com.dorsadex.spa.jnative.worker.core.api.*;",
                        "public class Jobs {",
                        "  public static String touched;",
                        "  @AutoTaskProcessor public String greet(String name, int times) { return times + \" x \" + name; }",
                        "  @AutoTaskProcessor public void touch(String name) { touched = name; }",
                        "  @AutoTaskProcessor public String hello(Optional<String> name) { return name.orElse(\"nobody\"); }",
                        "  @AutoTaskProcessor public Optional<String> find(String key) { return Optional.empty(); }",
                        "  @AutoTaskProcessor public JsonTaskOutputData raw(JsonTaskInputData input) {",
                        "    JsonTaskOutputData output = new JsonTaskOutputData(); output.reprocessAfter(7); return output;",
                        "  }",
                        "  @AutoTaskProcessor public String later(long seconds) {",
                        "    throw new ReprocessRequiredException(java.time.Duration.ofSeconds(seconds));",
                        "  }",
                        "  @AutoTaskProcessor public List<Member> members(int size) {",
                        "    List<Member> members = new ArrayList<>();",
                        "    for (int i = 0; i < size; i++) members.add(new Member(\"m\" + i, i == 0));",
                        "    return members;",
                        "  }",
                        "}"));
        // The supplier prints the compiler diagnostics only when compilation fails.
        assertTrue(javac.success(), javac::toString);

        // The compiled classes exist only in the temporary output directory, so Spring must load
        // them through this loader, not through the test's own loader.
        ClassLoader classLoader = javac.classLoader();
        context = new AnnotationConfigApplicationContext();
        context.setClassLoader(classLoader);
        // Jobs is registered next to the generated classes so that it is available as a bean when
        // they are created.
        context.register(classLoader.loadClass("test.Jobs"));
        for (String name : GENERATED) {
            context.register(classLoader.loadClass("test." + name));
        }
        // refresh() creates all registered beans, so a processor that cannot be wired fails here,
        // before any test runs.
        context.refresh();
    }

    @AfterAll
    static void stop() {
        context.close();
    }

    /**
     * Arguments alternate a parameter name and its raw JSON text. For example, "name", "\"Ada\""
     * stores the JSON string "Ada" with its quotes, and "times", "3" stores a JSON number. An odd
     * count throws ArrayIndexOutOfBoundsException when reading i + 1. The bean class is resolved
     * through the context's loader because test.* is not visible to this class.
     */
    private static JsonTaskOutputData process(String processor, String... nameJsonPairs) throws Exception {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < nameJsonPairs.length; i += 2) {
            data.put(nameJsonPairs[i], nameJsonPairs[i + 1]);
        }
        JsonTaskProcessor bean = (JsonTaskProcessor) context.getBean(context.getClassLoader().loadClass("test." + processor));
        return (JsonTaskOutputData) bean.process(new JsonTaskInputData(data));
    }

    /**
     * Keeps only each row's value map, so the expected results can be written as plain lists of
     * maps.
     */
    private static List<Map<String, Object>> rows(JsonTaskOutputData output) {
        return output.getRows().stream().map(JsonTaskOutputRow::getValues).collect(Collectors.toList());
    }

    @Test
    void processCallsTheMethodWithParsedInputAndReturnsItsResultAsRows() throws Exception {
        // The method returns times + " x " + name, so 3 and "Ada" give the single column output =
        // "3 x Ada".
        JsonTaskOutputData output = process("Greet", "name", "\"Ada\"", "times", "3");

        assertEquals(Collections.singletonList(Collections.singletonMap("output", "3 x Ada")), rows(output));
        // An ordinary return must not set a reprocess delay.
        assertFalse(output.getReprocessAfterSeconds().isPresent());
    }

    @Test
    void voidMethodGivesOneEmptyRow() throws Exception {
        JsonTaskOutputData output = process("Touch", "name", "\"t\"");

        // A void result still gives exactly one row, with no columns.
        assertEquals(Collections.singletonList(Collections.emptyMap()), rows(output));
        // Read through reflection, because Jobs is loaded only by the compiled class loader.
        assertEquals("t", context.getClassLoader().loadClass("test.Jobs").getField("touched").get(null));
    }

    @Test
    void optionalsAbsentInInputOrEmptyInResult() throws Exception {
        // No input at all makes the Optional parameter empty, so hello() falls back to "nobody".
        // An empty Optional result gives one empty row rather than no rows.
        assertEquals(Collections.singletonList(Collections.singletonMap("output", "nobody")), rows(process("Hello")));
        assertEquals(Collections.singletonList(Collections.emptyMap()), rows(process("Find", "key", "\"k\"")));
    }

    @Test
    void bypassOutputIsReturnedAsItIs() throws Exception {
        // raw() takes and returns the JSON types itself, so its output comes back unchanged: no
        // rows, and the 7 seconds it set.
        JsonTaskOutputData output = process("Raw");

        assertTrue(output.getRows().isEmpty());
        assertEquals(7, output.getReprocessAfterSeconds().getAsInt());
    }

    @Test
    void reprocessRequiredExceptionAsksForReprocessing() throws Exception {
        // 30 becomes Duration.ofSeconds(30) in the thrown exception, and the processor turns that
        // into no rows with a 30-second reprocess delay.
        JsonTaskOutputData output = process("Later", "seconds", "30");

        assertTrue(output.getRows().isEmpty());
        assertEquals(30, output.getReprocessAfterSeconds().getAsInt());
    }

    @Test
    void listResultGivesARowPerElementWithAColumnPerField() throws Exception {
        // size 2 builds m0 (active) and m1 (inactive). Each Member becomes a row, with columns
        // taken from getName() and isActive().
        List<Map<String, Object>> rows = rows(process("Members", "size", "2"));

        assertEquals(2, rows.size());
        assertEquals("m0", rows.get(0).get("name"));
        // assertSame checks that the column holds the canonical Boolean.TRUE instance, not just an
        // equal value.
        assertSame(Boolean.TRUE, rows.get(0).get("active"));
        assertEquals(Boolean.FALSE, rows.get(1).get("active"));
    }
}
