/*
 * Loads the asset "load_background.jpg" into memory once and caches the bytes in the static array
 * field for later calls. The read copies 4 KB chunks into a ByteArrayOutputStream until read
 * returns -1, and the stream is closed in finally. Because the method is synchronized on the
 * class, concurrent first calls read the asset only once. On an IOException while reading, the
 * error is printed, array stays null, null is returned and the next call tries again.
 */
package com.c360.test.pg_render_sdk.sdk;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PGShaderHolder {
    public static  synchronized byte[] getShaderFile(Context c)
    {
        if(array == null)
        {
            AssetManager am = c.getAssets();
            InputStream inputStream = null;
            try {
                inputStream = new BufferedInputStream(am.open("load_background.jpg", AssetManager.ACCESS_BUFFER));

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                byte[] buff = new byte[1024*4]; // buff用于存放循环读取的临时数据
                int rc = 0;
                while ((rc = inputStream.read(buff)) != -1) {
                    byteArrayOutputStream.write(buff, 0, rc);
                }
                byteArrayOutputStream.flush();

                array = byteArrayOutputStream.toByteArray();

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally {
                try {
                    if(inputStream != null)
                        inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return array;
    }

    public static byte[] array = null;

}
