// Part of the CSJ/GroMore SDK stand-in (not a class of the SDK; the SDK is not served by any registry): the
// stand-in's own fill data and start state. Fill comes from the system property "gromore.fill", a list
// "slotId=ecpm|ecpm...,..." (eCPM strings in cents, e.g. "s1=1250|800"): a listed slot fills, its first eCPM
// being the ad that shows (the best) and all of them the mediation cache; any other slot answers no fill.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public final class CSJStandIn {
    public static final String FILL_PROPERTY = "gromore.fill";
    /** How long a splash counts down before it closes by itself. */
    public static final long PLAY_MS = 5000;

    static boolean started;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The slot's eCPMs, best first, or null when it does not fill. */
    static String[] ecpmsOf(String slotId) {
        for (String entry : System.getProperty(FILL_PROPERTY, "").split(",")) {
            String[] pair = entry.split("=", 2);
            if (pair.length == 2 && pair[0].trim().equals(slotId)) {
                return pair[1].split("\\|");
            }
        }
        return null;
    }

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    static void postDelayed(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }
}
