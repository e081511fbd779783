/*
 * Generates the body of the task processor's process method. It calls the processor method named
 * by the input contract through the processor field, passing arguments from
 * ProcessorMethodArguments. The outcome goes into a final variable named result, which
 * ProcessorMethodResult then turns into the method's return value. The whole flow sits in a try
 * block. A ReprocessRequiredException instead returns a fresh output object that asks for
 * reprocessing after the exception's delay.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.processor;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.GeneratedMethodBody;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.VariableInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeBlock;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeElement;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeFragment;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeLine;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.ControlFlowStatement;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.ReprocessRequiredException;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.contract.InputContract;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.contract.OutputContract;
import com.dorsadex.spa.jnative.worker.core.api.JsonTaskOutputData;
import com.dorsadex.spa.jnative.worker.core.api.JsonTaskOutputRow;

import java.util.stream.Stream;

public class ProcessMethodBody implements GeneratedMethodBody {

  public static final String RESULT_VARIABLE_NAME = "result";

  /**
   * Evaluates to "resultItem", the loop variable ProcessorMethodResult uses when each element of a
   * multiline result becomes its own row.
   */
  public static final String RESULT_ITEM_VARIABLE_NAME = RESULT_VARIABLE_NAME + "Item";

  public static final VariableInformation OUTPUT_VARIABLE =
      new VariableInformation(JsonTaskOutputData.class, "taskOutputData");

  public static final VariableInformation OUTPUT_ROW_VARIABLE =
      new VariableInformation(JsonTaskOutputRow.class, "row");

  private final CodeElement methodBody;

  public ProcessMethodBody(InputContract inputContract, OutputContract outputContract,
      TypeInformation resultType) {

    // The call is split into an opening line, the argument lines and a closing ");" so that the
    // arguments print one per line between them. withRequiredType adds the result type to the
    // types this body reports as required.
    CodeFragment normalFlow = new CodeFragment()
        .withElement(new CodeBlock(
            CodeLine.format("final %s %s = %s.%s(",
                resultType.getSimpleName(), RESULT_VARIABLE_NAME,
                TaskProcessorGenerator.PROCESSOR_FIELD_NAME,
                inputContract.getMethod().getSimpleName())
                .withRequiredType(resultType),
            new ProcessorMethodArguments(inputContract), new CodeLine(");")
        ))
        .withElement(new CodeLine(""))
        .withElement(new ProcessorMethodResult(outputContract));

    // In the catch branch, the delay's seconds value is narrowed to int with Math.toIntExact,
    // which throws ArithmeticException instead of wrapping when it doesn't fit. For example, a
    // 90-second delay emits reprocessAfter(90). The blank line only separates the try block's
    // content from its closing brace.
    methodBody = new ControlFlowStatement()
        .withCodeBlock(CodeBlock.tryBlock()
            .withElement(normalFlow)
            .withElement(new CodeLine(""))
        )
        .withCodeBlock(CodeBlock.catchBlock(new VariableInformation(ReprocessRequiredException.class, "e"))
            .withElement(new CodeFragment()
                .withElement(OUTPUT_VARIABLE.asFinalDeclaration())
                .withElement(CodeLine.format(
                    "%s.reprocessAfter(Math.toIntExact(%s.getDelayBeforeRetry().getSeconds()));",
                    OUTPUT_VARIABLE.getName(), "e"))
                .withElement(OUTPUT_VARIABLE.asReturn())
            ));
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
