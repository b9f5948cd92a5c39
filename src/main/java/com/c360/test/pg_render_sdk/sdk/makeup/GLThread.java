/*
 * Marks methods for documentation only. With SOURCE retention the compiler drops it, so it has no
 * effect at runtime.
 */
package com.c360.test.pg_render_sdk.sdk.makeup;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD})
@Documented
public @interface GLThread {
}
