package com.c360.test.pg_render_sdk.sdk.makeup;

/**
 * Marks a class that should not be obfuscated by ProGuard.
 */
public interface NoProguard {
}
