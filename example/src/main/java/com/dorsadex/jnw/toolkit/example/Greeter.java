/*
 * Two plain methods whose annotations drive the generated code: one repeats a greeting, the other
 * builds a list of Member values.
 */
package com.dorsadex.jnw.toolkit.example;

import com.dorsadex.jnw.toolkit.annotation.AutoContract;
import com.dorsadex.jnw.toolkit.annotation.AutoTaskProcessor;
import com.dorsadex.jnw.toolkit.annotation.TaskProcessorOutput;
import com.dorsadex.jnw.toolkit.annotation.taskxml.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's class: javac generates a task processor, a task XML and two contracts for each method.
 */
public class Greeter {

    @AutoTaskProcessor
    @AutoContract
    @TaskProcessorOutput(columnName = "greeting")
    @Configuration(template = "greeting", value = "language: en")
    public String greet(String name, int times) {
        StringBuilder greeting = new StringBuilder();
        for (int i = 0; i < times; i++) {
            greeting.append("Hello, ").append(name).append("! ");
        }
        // trim drops the space after the last greeting: Ann and 2 give 'Hello, Ann! Hello, Ann!',
        // and 0 gives an empty string.
        return greeting.toString().trim();
    }

    @AutoTaskProcessor(id = "team")
    @AutoContract
    public List<Member> members(int size) {
        List<Member> members = new ArrayList<>();
        for (int i = 1; i <= size; i++) {
            // Size 3 gives member-1 and member-3 active, member-2 not.
            members.add(new Member("member-" + i, i % 2 == 1));
        }
        return members;
    }
}
