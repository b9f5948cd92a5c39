/*
 * Holds one skin setting: type and max are fixed after construction, while middle, min and the
 * nullable extra can change.
 */
package com.c360.test.pg_render_sdk.sdk.makeup.beans

data class SkinParam(
    val type: Int,
    val max: Float,
    var middle: Float,
    var min: Float,
    var extra: SkinParamExtra?
);
