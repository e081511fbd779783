/*
 * Values for SplitData.
 */
package com.dorsadex.jnw.toolkit.annotation.taskxml;

public enum SplitDataValue {

    AUTO, FORCE;

    @Override
    public String toString() {
        // Lowercases the constant name, so FORCE prints as "force".
        return super.toString().toLowerCase();
    }
}
