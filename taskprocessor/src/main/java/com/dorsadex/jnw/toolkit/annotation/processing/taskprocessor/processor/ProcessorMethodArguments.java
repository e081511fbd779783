/*
 * Turns each schema property of an input contract into one argument expression for the processor
 * method call, keeping the contract's order and joining the expressions with commas. A visitor
 * picks the form of each expression. Primitive properties read through the input data's own
 * getValueAsType with a Class literal. Other properties go through the generated getValueAsType
 * helper with an anonymous TypeReference. Optional properties wrap their component's expression,
 * and ignored properties emit their bare name.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.processor;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeLine;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CommaSeparatedLines;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.contract.InputContract;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.IgnoredProperty;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.OptionalProperty;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.PrimitiveProperty;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.SchemaProperty;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.SimpleSchemaPropertyVisitor;

import java.util.stream.Stream;

public class ProcessorMethodArguments extends CommaSeparatedLines {

  /**
   * Matches the parameter order of GetValueAsTypeMethod: input data, key, type reference. For
   * example, property "items" of simple type List<Item> yields getValueAsType(<input data
   * parameter>, "items", new TypeReference<List<Item>>() {}), where the anonymous subclass keeps
   * the generic argument at runtime.
   */
  public static final String TYPE_REFERENCE_TEMPLATE =
      "getValueAsType(%s, \"%s\", new TypeReference<%s>() {})";

  /**
   * Calls getValueAsType on the input data parameter itself. For example, property "count" of type
   * Integer yields <input data parameter>.getValueAsType("count", Integer.class).
   */
  public static final String CLASS_TEMPLATE =
      "%s.getValueAsType(\"%s\", %s.class)";

  public ProcessorMethodArguments(InputContract contract) {
    contract.getSchemaProperties().stream()
        .<CodeLine>map(schemaProperty -> schemaProperty.accept(new SimpleSchemaPropertyVisitor<CodeLine>() {

          @Override
          public CodeLine visitPrimitiveProperty(PrimitiveProperty property) {
            return new CodeLine(
                String.format(CLASS_TEMPLATE, TaskProcessorGenerator.INPUT_DATA_PARAMETER.getName(),
                    property.getName(), property.getTypeInformation().getSimpleName()),
                property.getRequiredTypes());
          }

          @Override
          public CodeLine visitNonPrimitiveProperty(SchemaProperty property) {
            // TypeReference is added to the property's own required types because the generated
            // expression names it.
            return new CodeLine(String.format(TYPE_REFERENCE_TEMPLATE,
                TaskProcessorGenerator.INPUT_DATA_PARAMETER.getName(), property.getName(),
                property.getTypeInformation().getSimpleName()),
                Stream.concat(property.getRequiredTypes(), Stream.of(TypeInformation.ofClass(TypeReference.class))));
          }

          @Override
          public CodeLine visitOptionalProperty(OptionalProperty property) {
            // The same visitor is reused on the component, so an optional of any kind, including a
            // nested optional, gets its inner expression and required types built the same way.
            CodeLine componentCodeLine = property.getComponentProperty().accept(this);

            // Optional.ofNullable turns the null that the generated helper returns for an absent
            // key into an empty Optional.
            return new CodeLine("Optional.ofNullable(" + componentCodeLine.getContent() + ")",
                Stream.concat(componentCodeLine.getRequiredTypes(), property.getRequiredTypes()));
          }

          @Override
          public CodeLine visitIgnoredProperty(IgnoredProperty ignoredProperty) {
            // No lookup is generated. The name is inserted as-is with no required types, so
            // something with that name must be in scope at the call site.
            return new CodeLine(ignoredProperty.getName());
          }
        }))
        .forEach(this::withLine);
  }
}
