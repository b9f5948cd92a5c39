/*
 * Checked exception carrying a message, so callers must declare or catch it.
 */
package com.c360.test.pg_render_sdk.sdk.core.exception;

public class UnsupportDataFormatException extends Exception {
    public UnsupportDataFormatException(String message) {
        super(message);
    }
}
