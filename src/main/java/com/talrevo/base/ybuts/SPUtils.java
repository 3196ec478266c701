/*
 * Forwards to utilcode's getInstance with no name, so every caller shares one preferences
 * instance.
 */
package com.talrevo.base.ybuts;

/** The library's settings store (utilcode's SharedPreferences helper). */
public final class SPUtils {
    public static com.blankj.utilcode.util.SPUtils getInstance() {
        return com.blankj.utilcode.util.SPUtils.getInstance();
    }
}
