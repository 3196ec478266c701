// Stand-in for the CSJ SDK's TTAdManager (not served by any registry): makes ad loaders.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTAdManager {
    public TTAdNative createAdNative(Activity activity) {
        return new TTAdNative(activity);
    }

    /**
     * A fixed string in this stub, not the SDK's real version.
     */
    public String getSDKVersion() {
        return "stand-in";
    }
}
