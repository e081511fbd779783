package com.dorsadex.jnw.toolkit.example;

/**
 * Each member becomes an output row, each field a column.
 */
public class Member {

    /**
     * Declaration order, name then active, is the column order when a Member is deconstructed.
     */
    private final String name;
    private final boolean active;

    public Member(String name, boolean active) {
        this.name = name;
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }
}
