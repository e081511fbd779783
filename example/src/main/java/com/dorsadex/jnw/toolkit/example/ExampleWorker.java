/*
 * Registers Greeter, Greet and Members in a Spring context and selects the JsonTaskProcessor bean
 * whose @TaskProcessor id equals the first argument. It builds that bean's input from the
 * remaining name=json arguments, then prints each output row and any reprocess delay.
 */
package com.dorsadex.jnw.toolkit.example;

import com.dorsadex.spa.jnative.worker.core.api.JsonTaskInputData;
import com.dorsadex.spa.jnative.worker.core.api.JsonTaskOutputData;
import com.dorsadex.spa.jnative.worker.core.task.JsonTaskProcessor;
import com.dorsadex.spa.jnative.worker.core.task.TaskProcessor;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Does the worker's part: runs the task processor whose id is the first argument on the input
 * given by the other arguments, each {@code name=json}, and prints its output.
 */
public class ExampleWorker {

    public static void main(String[] args) throws Exception {
        try (AnnotationConfigApplicationContext context =
                     new AnnotationConfigApplicationContext(Greeter.class, Greet.class, Members.class)) {
            // The id is read from the bean's runtime class, which the annotation's RUNTIME
            // retention allows; running with team as the first argument picks the bean whose id is
            // team.
            JsonTaskProcessor processor = context.getBeansOfType(JsonTaskProcessor.class).values().stream()
                    .filter(p -> p.getClass().getAnnotation(TaskProcessor.class).id().equals(args[0]))
                    .findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("No task processor with id " + args[0]));

            Map<String, Object> data = new LinkedHashMap<>();
            for (int i = 1; i < args.length; i++) {
                // Splitting at the first = keeps JSON that contains = whole: name="a=b" gives the
                // key name and the text "a=b".
                String[] nameAndJson = args[i].split("=", 2);
                data.put(nameAndJson[0], nameAndJson[1]);
            }

            JsonTaskOutputData output = (JsonTaskOutputData) processor.process(new JsonTaskInputData(data));
            output.getRows().forEach(row -> System.out.println(row.getValues()));
            output.getReprocessAfterSeconds().ifPresent(seconds -> System.out.println("reprocess after " + seconds + " s"));
        }
    }
}
