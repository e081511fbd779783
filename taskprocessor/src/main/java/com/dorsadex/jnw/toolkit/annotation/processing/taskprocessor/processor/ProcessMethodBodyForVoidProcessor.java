/*
 * Generates the process method body for processor methods whose result is discarded. It calls the
 * contract's method through the processor field with the same generated arguments, declares an
 * output object and a row, adds that row, and returns the output. Unlike ProcessMethodBody, it has
 * no catch for ReprocessRequiredException and no result variable.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.processor;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.GeneratedMethodBody;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.VariableInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeBlock;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeFragment;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeLine;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.contract.InputContract;
import com.dorsadex.spa.jnative.worker.core.api.JsonTaskOutputData;
import com.dorsadex.spa.jnative.worker.core.api.JsonTaskOutputRow;

import java.util.stream.Stream;

public class ProcessMethodBodyForVoidProcessor implements GeneratedMethodBody {

  /**
   * Same type and name as ProcessMethodBody's constant, so both generated bodies use
   * taskOutputData and row.
   */
  public static final VariableInformation OUTPUT_VARIABLE =
      new VariableInformation(JsonTaskOutputData.class, "taskOutputData");

  public static final VariableInformation OUTPUT_ROW_VARIABLE =
      new VariableInformation(JsonTaskOutputRow.class, "row");

  private final CodeFragment methodBody;

  public ProcessMethodBodyForVoidProcessor(InputContract inputContract) {
    // The row is added without any putValue calls, so the returned output holds the single row the
    // generated declaration creates.
    this.methodBody = new CodeFragment()
        .withElement(new CodeBlock(
            CodeLine.format("%s.%s(",
                TaskProcessorGenerator.PROCESSOR_FIELD_NAME,
                inputContract.getMethod().getSimpleName()),
            new ProcessorMethodArguments(inputContract), new CodeLine(");")
        ))
        .withElement(new CodeLine(""))
        .withElement(OUTPUT_VARIABLE.asFinalDeclaration())
        .withElement(OUTPUT_ROW_VARIABLE.asFinalDeclaration())
        .withElement(new CodeLine(String.format("%s.addRow(%s);",
            OUTPUT_VARIABLE.getName(), OUTPUT_ROW_VARIABLE.getName())))
        .withElement(OUTPUT_VARIABLE.asReturn());
  }

  @Override
  public Stream<TypeInformation> getRequiredTypes() {
    return methodBody.getRequiredTypes();
  }

  @Override
  public void acceptWriter(IndentingWriter writer) {
    methodBody.acceptWriter(writer);
  }
}
