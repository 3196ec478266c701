// Stand-in for com.jljz.ok's utils.AppUtils (not served by any registry): hands on to the served
// com.blankj:utilcodex AppUtils.
package com.jljz.ok.utils;

public final class AppUtils {

    private AppUtils() {
    }

    public static String getAppVersionName() {
        return com.blankj.utilcode.util.AppUtils.getAppVersionName();
    }
}
