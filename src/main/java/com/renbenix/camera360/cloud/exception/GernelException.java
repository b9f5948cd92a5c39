/*
 * Checked exception with no members of its own; callers tell it apart only by its type.
 */
package com.renbenix.camera360.cloud.exception;

public class GernelException extends Exception {
}
