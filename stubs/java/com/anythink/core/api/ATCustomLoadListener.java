// Stand-in for the AnyThink SDK's ATCustomLoadListener (not served by any registry): a custom adapter's load outcome.
package com.anythink.core.api;

public interface ATCustomLoadListener {
    void onAdCacheLoaded(BaseAd... baseAds);

    void onAdLoadError(String errorCode, String errorMsg);
}
