/*
 * One shared instance initialises the CSJ SDK, then starts it, and turns the start's outcome into
 * AnyThink's MediationInitCallback. It also reports the network's name and the SDK's version.
 */
package com.talrevo.luck.ads.define.gromore;

import android.content.Context;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.Map;

/**
 * Starts the CSJ/GroMore SDK with the app_id of the adapter's settings.
 */
public class AlexGromoreInitManager {
    private static final AlexGromoreInitManager INSTANCE = new AlexGromoreInitManager();

    public static AlexGromoreInitManager getInstance() {
        return INSTANCE;
    }

    public void initSDK(Context context, Map<String, Object> serverExtra, final MediationInitCallback callback) {
        // Uses the application context, so the SDK keeps no reference to an activity.
        TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder()
                .appId(ATInitMediation.getStringFromMap(serverExtra, "app_id"))
                .build());
        // Start follows init, and only start reports success or failure.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                // The callback must not be null: both outcomes call it directly.
                callback.onSuccess();
            }

            @Override
            public void fail(int code, String msg) {
                // Code and message are joined by a space; for example, code 1 with message timeout
                // gives 1 timeout.
                callback.onFail(code + " " + msg);
            }
        });
    }

    public String getNetworkName() {
        return AlexGromoreConst.NETWORK_NAME;
    }

    public String getNetworkVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }
}
