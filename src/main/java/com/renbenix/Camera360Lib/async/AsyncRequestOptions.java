/*
 * An empty public class with no fields or methods.
 */
package com.renbenix.Camera360Lib.async;

public class AsyncRequestOptions {
}
