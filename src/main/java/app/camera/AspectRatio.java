package app.camera;

import t8.a_2;
import t8.b_2;

/**
 * Declaration order fixes ordinal values, so reordering changes ordinals.
 */
public enum AspectRatio {
    FRAME_1_1,
    FRAME_4_3,
    FRAME_16_9,
    FRAME_FULL;

    private static final a_2 FRAME_ENTRIES = b_2.a(values());
}
