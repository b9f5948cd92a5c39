/*
 * Holds mutable white level, smooth and auto-level values carried in SkinParam's optional extra
 * field.
 */
package com.c360.test.pg_render_sdk.sdk.makeup.beans

data class SkinParamExtra(var whiteLevel: Float, var smooth: Float, var autoLevel: Boolean)
