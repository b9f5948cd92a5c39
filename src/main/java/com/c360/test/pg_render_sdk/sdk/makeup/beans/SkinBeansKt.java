/*
 * Integer codes that choose the new (0) or the old (1) skin-beautifying variant.
 */
package com.c360.test.pg_render_sdk.sdk.makeup.beans;

public final class SkinBeansKt {
    public static final int SKIN_TYPE_NEW = 0;// 新版美肤
    public static final int SKIN_TYPE_OLD = 1;// 老版美肤
}
