// Stand-in for the game SDK's crypto helper (outside code that can't be had).
package com.nexon.core.util.NXCrypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NXCrypto {
    /**
     * The SHA-512 digest of the bytes, as lower-case hex.
     */
    public static String sha512(byte[] input) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(input)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
