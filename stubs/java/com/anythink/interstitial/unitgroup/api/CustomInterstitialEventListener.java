// Stand-in for the AnyThink SDK's CustomInterstitialEventListener (not served by any registry): a custom
// interstitial adapter's show events.
package com.anythink.interstitial.unitgroup.api;

public interface CustomInterstitialEventListener {
    void onInterstitialAdShow();

    void onInterstitialAdClicked();

    void onInterstitialAdClose();
}
