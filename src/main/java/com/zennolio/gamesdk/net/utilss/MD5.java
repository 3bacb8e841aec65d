/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as hex text.
 */
package com.zennolio.gamesdk.net.utilss;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * 32 位小写十六进制
     */
    public static String getMD5String(String s) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as ff and not as a
                // sign-extended value; %02x pads, e.g. 10 gives 0a, keeping every byte two
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
