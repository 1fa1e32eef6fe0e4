/*
 * Unchecked and carrying only a message, so it spreads without throws clauses.
 */
package com.zenvafen.luckygold.exception;

/**
 * 任务中止时抛出,不受检
 */
public class TaskTerminateException extends RuntimeException {

    public TaskTerminateException(String message) {
        super(message);
    }
}
