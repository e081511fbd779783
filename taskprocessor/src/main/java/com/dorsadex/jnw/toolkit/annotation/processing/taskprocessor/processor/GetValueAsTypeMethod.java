/*
 * Describes a generated generic helper method that reads a named entry from a JsonTaskInputData's
 * data map as a String and parses it as JSON into the type carried by a Jackson TypeReference. The
 * object mapper is named only by the variable passed to the constructor, so that variable must be
 * in scope wherever the method is generated. A missing entry makes the generated method return
 * null. A parse IOException is rethrown as an IllegalArgumentException naming the key and the
 * TypeReference's class.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.processor;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.CodeElementMethodBody;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.GeneratedMethod;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.MethodSignature;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.VariableInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeBlock;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeFragment;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeLine;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.IfElseStatement;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.TryCatchStatement;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.ObjectTypeInformation;
import com.dorsadex.spa.jnative.worker.core.api.JsonTaskInputData;

import java.io.IOException;

public class GetValueAsTypeMethod extends GeneratedMethod {

  public static final String NAME = "getValueAsType";

  public static final VariableInformation TASK_INPUT_DATA_PARAMETER =
      new VariableInformation(JsonTaskInputData.class, "taskInputData");

  public static final VariableInformation NAME_PARAMETER =
      new VariableInformation(String.class, "name");

  /**
   * The type is described by hand as "TypeReference<T>" because the generic T cannot be taken from
   * a Class object, while the canonical name and package still point at Jackson's TypeReference.
   */
  public static final VariableInformation VALUE_TYPE_PARAMETER =
      new VariableInformation(new ObjectTypeInformation(
          TypeReference.class.getSimpleName() + "<T>",
          TypeReference.class.getCanonicalName(),
          TypeReference.class.getPackage().getName()),
          "valueType");

  /**
   * objectMapperVariable is pasted verbatim into the generated readValue call, so it must be a
   * valid expression in the generated class.
   */
  public GetValueAsTypeMethod(String objectMapperVariable) {
    super(MethodSignature.builder(NAME)
        .withParameter(TASK_INPUT_DATA_PARAMETER)
        .withParameter(NAME_PARAMETER)
        .withParameter(VALUE_TYPE_PARAMETER)
        .build());

    // the type parameter <T> is declared together with the return type
    withReturnType(new ObjectTypeInformation("<T> T", "", ""));

    withBody(new CodeElementMethodBody(new CodeFragment()
        .withElement(CodeLine.format("String valueStr = (String) %s.getData().get(name);",
            TASK_INPUT_DATA_PARAMETER.getName()))
        .withElement(new TryCatchStatement()
            .withTryElement(new IfElseStatement("valueStr == null")
                .withThenElement(CodeLine.format("return null;"))
                .withElseElement(CodeLine.format("return %s.readValue(valueStr, %s);",
                    objectMapperVariable, VALUE_TYPE_PARAMETER.getName()))
            )
            .withCatchBlock(CodeBlock.catchBlock(new VariableInformation(IOException.class, "e"))
                .withElement(CodeLine.format(
                    "String errorMessage = String.format(\"Cannot parse value for key '\\u0025s' as JSON of type \\u0025s\", name, %s.getClass().getName());",
                    VALUE_TYPE_PARAMETER.getName()))
                .withElement(CodeLine.format("throw new IllegalArgumentException(errorMessage, e);"))
            )
        )
    ));
  }
}
