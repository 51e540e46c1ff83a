/*
 * Static helpers that convert between bytes and strings by charset name. The general methods fall
 * back to the platform default charset when the name is unsupported. The ASCII methods instead
 * print the stack trace and return null.
 */
package com.dev.anybox.common.utils;

import java.io.UnsupportedEncodingException;

public final class EncodingUtils {
    public static String getString(byte[] data, int offset, int length,
                                   String encoding) {
        String result;
        try {
            result = new String(data, offset, length, encoding);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name does not fail: the same byte range is decoded with the
            // platform default charset instead.
            result = new String(data, offset, length);
        }
        return result;
    }

    public static String getString(byte[] data, String encoding) {
        return getString(data, 0, data.length, encoding);
    }

    public static byte[] getBytes(String data, String encoding) {
        try {
            return data.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            // Like getString, an unsupported name silently switches to the platform default
            // charset.
            return data.getBytes();
        }
    }


    public static byte[] getAsciiBytes(String data) {
        byte[] d = null;

        try {
            d = data.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Stays null if the ASCII charset is rejected, so callers must handle a null result.
        return d;
    }

    public static String getAsciiString(byte[] data, int offset, int length) {
        String d = null;

        try {
            d = new String(data, offset, length, "ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Returns null on the exception path, the same as getAsciiBytes.
        return d;
    }

    public static String getAsciiString(byte[] data) {
        return getAsciiString(data, 0, data.length);
    }

    /**
     * The private constructor blocks instantiation of this static-only class.
     */
    private EncodingUtils() {
    }
}
