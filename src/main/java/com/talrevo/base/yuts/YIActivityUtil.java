/*
 * Looks up open activities by class in utilcode's activity list and finishes them through
 * utilcode, from one shared instance.
 */
package com.talrevo.base.yuts;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

/** Finds and closes the app's open screens (utilcode keeps the stack). */
public class YIActivityUtil {
    private static final YIActivityUtil INSTANCE = new YIActivityUtil();

    public static YIActivityUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the first listed activity that is an instance of cls, subclasses included, or null
     * when none matches.
     */
    public Activity getActivity(Class<?> cls) {
        for (Activity activity : ActivityUtils.getActivityList()) {
            if (cls.isInstance(activity)) {
                return activity;
            }
        }
        return null;
    }

    public void finishActivity(Activity activity) {
        ActivityUtils.finishActivity(activity);
    }
}
