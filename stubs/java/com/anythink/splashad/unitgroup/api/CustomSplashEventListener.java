// Stand-in for the AnyThink SDK's CustomSplashEventListener (not served by any registry): a custom splash adapter's show events.
package com.anythink.splashad.unitgroup.api;

public interface CustomSplashEventListener {
    void onSplashAdShow();

    void onSplashAdClicked();

    void onSplashAdDismiss();
}
