// Stand-in for com.jljz.ok's utils.SPUtils (not served by any registry): SharedPreferences by file
// name, read from the current application each call (blankj's SPUtils caches instances statically).
package com.jljz.ok.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

public final class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(String spName) {
        this.sp = Utils.getApp().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return new SPUtils("spUtils");
    }

    public static SPUtils getInstance(String spName) {
        return new SPUtils(spName);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
