/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte result as 32 lowercase hex
 * characters.
 */
package com.obbelia.app.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 *
 */
public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 文字（UTF-8）的 MD5，32 位小写十六进制
     */
    public static String digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(text.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The high nibble comes first, and the mask after the shift drops the sign bits,
                // so byte 0xA7 gives 'a' then '7'.
                out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this is not expected to happen;
            // it is rethrown as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
