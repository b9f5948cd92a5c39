package com.renbenix.camera360.share.tool;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 分发服务器返回数据的DES解密
 */
public class DES {

    /**
     * Key shared with the dispatch server. The real key is not part of this code base; the
     * server and this constant must agree.
     */
    public static final String DISPATCH_KEY = "YOUR_DES_KEY";

    /**
     * 用DISPATCH_KEY解密 (DES/ECB/PKCS5Padding, the first 8 bytes of the key)
     */
    public static byte[] des(byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec reads only the first 8 bytes and throws InvalidKeyException for fewer;
        // getBytes uses the platform's default charset.
        DESKeySpec keySpec = new DESKeySpec(DISPATCH_KEY.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        // A wrong key or damaged data ends here as a GeneralSecurityException, such as bad padding
        // or a length that is not a multiple of 8.
        return cipher.doFinal(data);
    }
}
