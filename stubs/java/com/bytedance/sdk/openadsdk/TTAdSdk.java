// Stand-in for the CSJ SDK's TTAdSdk (not served by any registry): init takes the config, start starts it (it fails
// without an app id) and tells the outcome on the main thread; loads need a started SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig config;
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(final Callback callback) {
        final boolean started = config != null && !TextUtils.isEmpty(config.getAppId());
        CSJStandIn.started = started;
        CSJStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    callback.success();
                } else {
                    callback.fail(4000, "app id is empty");
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
