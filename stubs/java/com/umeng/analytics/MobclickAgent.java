// Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics; an analytics service, not served by
// any registry): records nothing, writes one log line per event.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }
}
