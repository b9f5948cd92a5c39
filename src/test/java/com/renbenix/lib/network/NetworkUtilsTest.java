package com.renbenix.lib.network;

import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class NetworkUtilsTest {

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // %032x keeps leading zeros that BigInteger drops, so the result is always 32 hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void signatureCoversSortedParamsWithoutAnEarlierSig() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("b", "2");
        params.put("a", "x y");
        params.put("sig", "old");

        // Keys are sorted and joined as key=value with &, the old sig is left out, and the secret
        // is appended with no separator. The space stays unencoded: "a=x y&b=2secret".
        assertEquals(md5("a=x y&b=2secret"), NetworkUtils.getSigByParamMap(params, "secret"));
    }
}
