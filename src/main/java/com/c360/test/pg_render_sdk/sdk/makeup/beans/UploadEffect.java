/*
 * Names an applied effect, its package and its opacity, all held as strings.
 */
package com.c360.test.pg_render_sdk.sdk.makeup.beans;

public class UploadEffect {
    public String effectName;
    public String effectPackageName;
    public String effectPackageId;
    public String effectOpacity;
}
