// Stand-in for the AnyThink SDK's ATNativeNetworkListener (not served by any registry): a native request's outcome.
package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

public interface ATNativeNetworkListener {
    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError adError);
}
