/*
 * XORs byte arrays with a key. decryptString decodes its input with StringBytesDecoder, XORs it
 * with the UTF-8 key bytes and reads the result as UTF-8 text, returning null on any exception.
 */
package com.prirorix.imoviemaker.utils;

import java.nio.charset.StandardCharsets;

public class XorCipher {

    public static byte[] xorBytes(byte[] data, byte key) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ key);
        }
        return result;
    }

    /**
     * Applies each key byte in turn, which equals one XOR with all the key bytes combined. An
     * empty key returns data itself, not a copy.
     */
    public static byte[] xorBytes(byte[] data, byte[] key) {
        byte[] result = data;
        for (byte b : key) {
            result = xorBytes(result, b);
        }
        return result;
    }

    public static String decryptString(String encrypted, String key) {
        try {
            byte[] encryptedBytes = StringBytesDecoder.decode(encrypted);
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            byte[] decryptedBytes = xorBytes(encryptedBytes, keyBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
