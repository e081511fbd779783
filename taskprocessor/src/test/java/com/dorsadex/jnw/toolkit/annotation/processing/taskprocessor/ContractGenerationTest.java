/*
 * Compiles sources that use @AutoContract and checks the OpenAPI YAML contracts written for each
 * method under configs/main. The in-contract comes from the method's parameters and the
 * out-contract from its return value, both named after the method. The cases cover type mapping,
 * required lists, references to shared object schemas, output columns, disabled or empty
 * contracts, and errors for unsupported types together with the source line they point to.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor;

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

class ContractGenerationTest {

    /**
     * The contracts below say version 1.0.0 although -Aversion is 1, so that option does not set
     * the contract version.
     */
    static final List<String> OPTIONS = Arrays.asList("-AgroupId=g", "-AartifactId=a", "-Aversion=1");

    static final String IMPORTS = "import com.dorsadex.jnw.toolkit.annotation.*; import java.util.*;";

    /**
     * A bean with a String and a long, used as the element type of rate's result.
     */
    private static final String RATING = source(
            "package test;",
            "public class Rating {",
            "  private String label;",
            "  private long total;",
            "  public String getLabel() { return label; }",
            "  public long getTotal() { return total; }",
            "}");

    /**
     * Joins with the platform separator and ends with one, matching whole generated files
     * including the last newline.
     */
    private static String lines(String... lines) {
        return String.join(System.lineSeparator(), lines) + System.lineSeparator();
    }

    @Test
    void writesInputAndOutputContractsOfTheMethod() {
        // The four parameters cover the mappings: String to string, int to integer int32,
        // List<Double> to an array of number double, and Map<String, Boolean> to an object whose
        // additionalProperties are boolean.
        InProcessJavac javac = compile(OPTIONS, RATING, source(
                "package test;",
                IMPORTS,
                "public class Ratings {",
                "  @AutoContract",
                "  public List<Rating> rate(String name, int count, List<Double> scores, Map<String, Boolean> flags) { return null; }",
                "}"));

        assertTrue(javac.success(), javac::toString);
        assertEquals(lines(
                "openapi: 3.0.0",
                "info:",
                "  title: IN schema for rate",
                "  version: 1.0.0",
                "components:",
                "  schemas:",
                "    in:",
                "      type: object",
                "      properties:",
                "        name:",
                "          type: string",
                "        count:",
                "          type: integer",
                "          format: int32",
                "        scores:",
                "          type: array",
                "          items:",
                "            type: number",
                "            format: double",
                "        flags:",
                "          type: object",
                "          additionalProperties:",
                "            type: boolean"), javac.classOutput("configs/main/rate.in-contract.yaml"));
        // A List<Rating> result is described by one Rating's properties, the columns of each row;
        // long maps to integer int64.
        assertEquals(lines(
                "openapi: 3.0.0",
                "info:",
                "  title: OUT schema for rate",
                "  version: 1.0.0",
                "components:",
                "  schemas:",
                "    out:",
                "      type: object",
                "      properties:",
                "        label:",
                "          type: string",
                "        total:",
                "          type: integer",
                "          format: int64"), javac.classOutput("configs/main/rate.out-contract.yaml"));
    }

    @Test
    void requiredOptionsObjectSchemasAndOutputColumns() {
        // Address names its schema file through @ObjectSchema on its class, Phone only through
        // @AssignedObjectSchema on the method.
        InProcessJavac javac = compile(OPTIONS, RATING,
                source("package test;", "@com.dorsadex.jnw.toolkit.annotation.ObjectSchema(\"common.yaml\")", "public class Address {}"),
                source("package test;", "public class Phone {}"),
                source(
                        "package test;",
                        IMPORTS,
                        "public class Contacts {",
                        "  @AutoContract",
                        "  @AssignedObjectSchema(type = Phone.class, schema = \"phones.yaml\")",
                        "  @CodeGenerationOptions(CodeGenerationOption.REQUIRED)",
                        "  @TaskProcessorOutput(columnName = \"saved\")",
                        "  public boolean save(@CodeGenerationOptions(CodeGenerationOption.REQUIRED) String name, Address address, Phone phone) { return true; }",
                        "  @AutoContract",
                        "  @TaskProcessorOutput(deconstruct = false)",
                        "  public Address whole() { return null; }",
                        "}"));

        assertTrue(javac.success(), javac::toString);
        String in = javac.classOutput("configs/main/save.in-contract.yaml");
        // REQUIRED on the name parameter makes name the only required input; address and phone
        // stay optional.
        assertTrue(in.contains(lines(
                "      type: object",
                "      required:",
                "        - name",
                "      properties:")), in);
        // Object types become a $ref into the named file's components/schemas entry, keyed by
        // simple class name.
        assertTrue(in.contains(lines("        address:", "          $ref: 'common.yaml#/components/schemas/Address'")), in);
        assertTrue(in.contains(lines("        phone:", "          $ref: 'phones.yaml#/components/schemas/Phone'")), in);
        String out = javac.classOutput("configs/main/save.out-contract.yaml");
        // The method-level REQUIRED marks the output column required, and columnName names the
        // boolean result saved.
        assertTrue(out.contains(lines("      required:", "        - saved", "      properties:", "        saved:", "          type: boolean")), out);
        String whole = javac.classOutput("configs/main/whole.out-contract.yaml");
        // deconstruct false keeps the Address result whole, as a single reference under the
        // property output.
        assertTrue(whole.contains(lines("        output:", "          $ref: 'common.yaml#/components/schemas/Address'")), whole);
    }

    @Test
    void disabledOrEmptyContractsAreNotWritten() {
        InProcessJavac javac = compile(OPTIONS, source(
                "package test;",
                IMPORTS,
                "public class Jobs {",
                "  @AutoContract(inputContractEnabled = false)",
                "  public String noInput(String name) { return name; }",
                "  @AutoContract(outputContractEnabled = false)",
                "  public String noOutput(String name) { return name; }",
                "  @AutoContract",
                "  public void nothing() {}",
                "}"));

        assertTrue(javac.success(), javac::toString);
        assertEquals(5, javac.diagnostic(Diagnostic.Kind.NOTE, "Generation of input contract for test.Jobs.noInput is explicitly disabled").getLineNumber());
        assertEquals(7, javac.diagnostic(Diagnostic.Kind.NOTE, "Generation of output contract for test.Jobs.noOutput is explicitly disabled").getLineNumber());
        // A void method with no parameters has empty contracts on both sides, which are warned
        // about and, as checked below, not written.
        assertEquals(9, javac.diagnostic(Diagnostic.Kind.WARNING, "Input contract for test.Jobs.nothing has no properties").getLineNumber());
        javac.diagnostic(Diagnostic.Kind.WARNING, "Output contract for test.Jobs.nothing has no properties");
        // Contract files use the method name in hyphenated lower case, such as no-input for
        // noInput.
        assertFalse(javac.hasClassOutput("configs/main/no-input.in-contract.yaml"));
        assertTrue(javac.hasClassOutput("configs/main/no-input.out-contract.yaml"));
        assertTrue(javac.hasClassOutput("configs/main/no-output.in-contract.yaml"));
        assertFalse(javac.hasClassOutput("configs/main/no-output.out-contract.yaml"));
        assertFalse(javac.hasClassOutput("configs/main/nothing.in-contract.yaml"));
        assertFalse(javac.hasClassOutput("configs/main/nothing.out-contract.yaml"));
    }

    @Test
    void unsupportedTypesAreErrorsOnTheirElements() {
        InProcessJavac javac = compile(OPTIONS,
                source("package test;", "@com.dorsadex.jnw.toolkit.annotation.ObjectSchema(\"common.yaml\")", "public class Address {}"),
                source("package test;", "public class Phone {}"),
                source(
                        "package test;",
                        IMPORTS,
                        "public class Broken {",
                        "  @AutoContract @AssignedObjectSchema(type = Address.class, schema = \"x.yaml\")",
                        "  public void both(Address address) {}",
                        "  @AutoContract",
                        "  public void neither(Phone phone) {}",
                        "  @AutoContract",
                        "  public void mapKey(Map<Integer, String> byId) {}",
                        "  @AutoContract",
                        "  public void wildcard(List<?> values) {}",
                        "  @AutoContract",
                        "  public List rawResult() { return null; }",
                        "}"));

        // Each method breaks one rule and each error is reported on that method's line, 5 through
        // 13, so one compilation checks all five.
        assertFalse(javac.success());
        // A type may take its schema from @ObjectSchema or from @AssignedObjectSchema, but needs
        // exactly one of them.
        assertEquals(5, javac.diagnostic(Diagnostic.Kind.ERROR, "@AssignedObjectSchema must not mention the type 'test.Address' already annotated with @ObjectSchema").getLineNumber());
        assertEquals(7, javac.diagnostic(Diagnostic.Kind.ERROR, "'test.Phone' must be annotated with @ObjectSchema or mentioned in @AssignedObjectSchema").getLineNumber());
        // Only String map keys are accepted, so Map<Integer, String> is rejected on its parameter.
        assertEquals(9, javac.diagnostic(Diagnostic.Kind.ERROR, "Map key type can be only String").getLineNumber());
        // Generic types must be fully parameterized: a wildcard argument on a parameter and a raw
        // List result are both errors.
        assertEquals(11, javac.diagnostic(Diagnostic.Kind.ERROR, "Generic type java.util.List<?> must not have wildcard arguments").getLineNumber());
        assertEquals(13, javac.diagnostic(Diagnostic.Kind.ERROR, "Generic type java.util.List must not be used without type parameters").getLineNumber());
    }
}
