/*
 * Checks that a SizeInfo's "WxH" text parses back to an equal size, and that null, another
 * separator, a non-numeric side or a zero side give no valid size.
 */
package com.renbenix.camera360.lib.camera.lib.parameters;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class SizeInfoTest {

    @Test
    public void storedSizeReadsBackAsTheSameSize() {
        SizeInfo size = new SizeInfo(1280, 720);
        assertEquals(size, SizeInfo.parseSize(size.toString()));
        assertEquals("1280x720", size.toString());
    }

    @Test
    public void textInAnotherFormIsNoSize() {
        // The cast picks the String overload of parseSize.
        assertNull(SizeInfo.parseSize((String) null));
        assertNull(SizeInfo.parseSize("1280*720"));
        assertNull(SizeInfo.parseSize("widex720"));
        assertFalse(SizeInfo.isValidSize(new SizeInfo(0, 720)));
    }
}
