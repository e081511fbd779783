/*
 * Generates the code after the processor call that turns the result variable into the method's
 * return value. If the contract has a bypass output type, result is returned directly as that
 * type. Otherwise a taskOutputData is declared and, unless the contract is empty, filled with rows
 * before it is returned. A multiline result gets one row per element via a for-each; any other
 * result gets one row. Each row holds either one value per schema property, read through getters,
 * or a single value under the sole property's name.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.processor;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.VariableInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeBlock;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeFragment;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeLine;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.contract.OutputContract;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.OpenApiType;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.PrimitiveProperty;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.SchemaProperty;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.SchemaPropertyKind;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.SimpleSchemaPropertyVisitor;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;

public class ProcessorMethodResult extends CodeFragment {

  public ProcessorMethodResult(OutputContract contract) {
    if (contract.getBypassOutputType().isPresent()) {

      contract.getBypassOutputType()
          .map(t -> new VariableInformation(t, ProcessMethodBody.RESULT_VARIABLE_NAME))
          .map(VariableInformation::asReturn)
          .ifPresent(this::withElement);

    } else {

      withElement(ProcessMethodBody.OUTPUT_VARIABLE.asFinalDeclaration());
      // With an empty contract, the output is declared and returned with no rows.
      if (!contract.isEmpty()) {
        if (contract.isMultiline()) {
          withElement(CodeBlock.forEach(ProcessMethodBody.RESULT_VARIABLE_NAME, ProcessMethodBody.RESULT_ITEM_VARIABLE_NAME)
              .withElement(outputRowCode(contract, ProcessMethodBody.RESULT_ITEM_VARIABLE_NAME)));
        } else {
          withElement(outputRowCode(contract, ProcessMethodBody.RESULT_VARIABLE_NAME));
        }
      }
      withElement(ProcessMethodBody.OUTPUT_VARIABLE.asReturn());

    }
  }

  /**
   * Each call declares its own row, so inside the for-each every iteration builds and adds a fresh
   * row.
   */
  private static CodeFragment outputRowCode(OutputContract contract, String resultVariable) {
    CodeFragment code = new CodeFragment();
    code.withElement(ProcessMethodBody.OUTPUT_ROW_VARIABLE.asFinalDeclaration());

    if (contract.isDeconstructedOutput()) {
      for (SchemaProperty schemaProperty : contract.getSchemaProperties()) {
        // For example, a property "total" with resultVariable resultItem emits
        // row.putValue("total", resultItem.getTotal()).
        code.withElement(new CodeLine(
            String.format("%s.putValue(\"%s\", %s.%s());",
                ProcessMethodBody.OUTPUT_ROW_VARIABLE.getName(),
                schemaProperty.getName(), resultVariable, getterName(schemaProperty))
        ));
      }
    } else {
      // Only the first property is used; an empty property list makes get(0) throw
      // IndexOutOfBoundsException.
      SchemaProperty singleProperty = contract.getSchemaProperties().get(0);

      if (singleProperty.getKind() == SchemaPropertyKind.OPTIONAL) {
        // MessageFormat is used because {0} appears three times. For example, result and "value"
        // give result.ifPresent(opt_v_result -> row.putValue("value", opt_v_result)), so an empty
        // Optional adds a row without that key. The lambda name is derived from the variable so it
        // cannot collide with it.
        code.withElement(new CodeLine(
                MessageFormat.format("{0}.ifPresent(opt_v_{0} -> {1}.putValue(\"{2}\", opt_v_{0}));",
                    resultVariable,
                    ProcessMethodBody.OUTPUT_ROW_VARIABLE.getName(),
                    singleProperty.getName())
            )
        );
      } else {
        code.withElement(new CodeLine(
            String.format("%s.putValue(\"%s\", %s);",
                ProcessMethodBody.OUTPUT_ROW_VARIABLE.getName(), singleProperty.getName(), resultVariable)
            )
        );
      }
    }

    // The row is added only after all its values are put.
    code.withElement(new CodeLine(
              String.format("%s.addRow(%s);",
                  ProcessMethodBody.OUTPUT_VARIABLE.getName(), ProcessMethodBody.OUTPUT_ROW_VARIABLE.getName())
          )
    );

    return code;
  }

  private static String getterName(SchemaProperty schemaProperty) {
    // "get" is the visitor's default; only a primitive property with OpenApiType BOOLEAN switches
    // to "is". StringUtils.capitalize uppercases the first character, so "active" of BOOLEAN type
    // becomes isActive and "total" becomes getTotal.
    String getterPrefix = schemaProperty.accept(new SimpleSchemaPropertyVisitor<String>("get") {
      @Override
      public String visitPrimitiveProperty(PrimitiveProperty property) {
        return property.getOpenApiType() == OpenApiType.BOOLEAN ? "is" : defaultValue;
      }
    });

    return getterPrefix + StringUtils.capitalize(schemaProperty.getName());
  }
}
