/*
 * Wraps the single effect recorded for an upload edit step.
 */
package com.c360.test.pg_render_sdk.sdk.makeup.beans;

public class UploadEditStep {
    public UploadEffect effect;
}
