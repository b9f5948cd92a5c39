/*
 * Enumerates four frame aspect choices and keeps their entries in a Kotlin EnumEntries list.
 */
package app.camera;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AspectRatio {
    FRAME_1_1,
    FRAME_4_3,
    FRAME_16_9,
    FRAME_FULL;

    private static final EnumEntries<AspectRatio> FRAME_ENTRIES = EnumEntriesKt.enumEntries(values());
}
