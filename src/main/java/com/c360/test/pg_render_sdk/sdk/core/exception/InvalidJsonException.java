/*
 * Unchecked exception carrying only a message, signalling JSON that cannot be used.
 */
package com.c360.test.pg_render_sdk.sdk.core.exception;

public class InvalidJsonException extends RuntimeException {
    public InvalidJsonException(String message) {
        super(message);
    }
}
