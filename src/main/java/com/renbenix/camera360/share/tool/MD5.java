package com.renbenix.camera360.share.tool;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 分享接口的签名
 */
public class MD5 {

    /**
     * Salt of the share server's signatures. The real value is not part of this code base.
     */
    private static final String SIG_SALT = "YOUR_SIG_SALT";

    public static String renbenixMD5(String str) throws UnsupportedEncodingException {
        return renbenixMD5(str, SIG_SALT);
    }

    /**
     * MD5 of the UTF-8 bytes of str followed by salt, as 32 lower-case hex digits.
     */
    public static String renbenixMD5(String str, String salt) throws UnsupportedEncodingException {
        try {
            // The salt is appended, not put first: str "a" with salt "b" hashes "ab".
            byte[] digest = MessageDigest.getInstance("MD5").digest((str + salt).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Two hex digits per byte, high nibble first; the & 0xf drops the sign, so byte -1
                // gives "ff".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
