package com.renbenix.lib;

/**
 * 调试信息开关
 *
 */
public final class Debug {
    /**
     * Absolute DEBUG flag.
     */
    public static final boolean DEBUG = false;

    /**
     * For local debug.
     */
    public static final boolean DEBUG_LOG = false;

}
