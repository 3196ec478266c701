/*
 * Forwards to utilcode's isEmpty, which is true for null or zero length.
 */
package com.talrevo.base.ybuts;

public final class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return com.blankj.utilcode.util.StringUtils.isEmpty(s);
    }
}
