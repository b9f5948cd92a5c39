/*
 * Reads the user's JPEG quality preference for GPU saves as an integer. It falls back to 90 when
 * preferences are missing or the stored value does not parse, and lowers 100 to 95.
 */
package com.renbenix.camera360.photoedit;

import com.renbenix.camera360.lib.camera.lib.parameters.PGCameraPreferences;

public final class JpgQuality {
    private JpgQuality () {

    }

    /**
     * Example: "85" gives 85, "100" gives 95 and "abc" gives 90; any other parsed number is
     * returned without a range check.
     */
    public static int getGPUJpgQuality () {
        int quality = 90;
        PGCameraPreferences pgCameraPreferences = PGCameraPreferences.get();
        String jpgquality = "90";
        if (pgCameraPreferences != null) {
            try {
                jpgquality = pgCameraPreferences.getString("pref_camera_jpegquality_key", "90");
                quality = Integer.parseInt(jpgquality);
                if (quality == 100) {
                    quality = 95;
                }
                return quality;
            } catch (Exception e) {
                return 90;
            }
        } else {
            return 90;
        }
    }
}
