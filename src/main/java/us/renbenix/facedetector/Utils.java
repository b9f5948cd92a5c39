/*
 * Reads a raw resource by id into a byte array in 1024-byte chunks and returns null if a read
 * fails.
 */
package us.renbenix.facedetector;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    public static byte[] getFileContent(Context context, int id) {
        int len = 0;
        byte[] buf = new byte[1024];
        ByteArrayOutputStream content = new ByteArrayOutputStream();

        try {
            InputStream is = context.getResources().openRawResource(id);
            while ((len = is.read(buf)) != -1) {
                content.write(buf, 0, len);
            }
            content.close();
        } catch (IOException e) {
            // Callers get null instead of an exception and must check for it; any bytes already
            // read are dropped.
            return null;
        }

        return content.toByteArray();
    }
}
