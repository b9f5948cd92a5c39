/*
 * Named ratio and degree values kept as plain constants, with no logic or state.
 */
package com.renbenix.lib.util;

public final class MathConstants {
    public static final float RATIO_QUARTER = 0.25f;
    public static final float RATIO_HALF = 0.5f;
    public static final float RATIO_GOLDEN = 0.618f;
    public static final float RATIO_MODERN = 0.7071f;
    
    public static final int DEGREE_SEMI_QUARTER_ROUND = 45;
    public static final int DEGREE_QUARTER_ROUND = 90;
    public static final int DEGREE_HALF_ROUND = 180;
    public static final int DEGREE_HALF_AND_QUARTER_ROUND = 270;
    public static final int DEGREE_ROUND = 360;
    
}
