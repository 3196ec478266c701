/*
 * encode uses NO_WRAP; decode uses DEFAULT, which also accepts line breaks, and throws
 * IllegalArgumentException on invalid Base64.
 */
package com.jh.sq.beauty.camera.util;

import android.util.Base64;

/**
 * Base64 text for the image API: images go out as one line without breaks, and replies are decoded
 * back to image bytes.
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
