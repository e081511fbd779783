/*
 * Unchecked exception carrying the Duration to wait before a retry, held exactly as passed to the
 * constructor.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor;

import java.time.Duration;

public class ReprocessRequiredException extends RuntimeException {

    private final Duration delayBeforeRetry;

    public ReprocessRequiredException(Duration delayBeforeRetry) {
        this.delayBeforeRetry = delayBeforeRetry;
    }

    public Duration getDelayBeforeRetry() {
        return delayBeforeRetry;
    }

}
