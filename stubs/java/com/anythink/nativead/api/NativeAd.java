// Stand-in for the AnyThink SDK's NativeAd (not served by any registry): one filled native ad. Rendered, it is a
// plain view in the ATNativeAdView: tapping it ("ad") clicks, its "close" button reports the close.
package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATStandIn;

public class NativeAd {
    private final ATAdInfo info;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;

    public NativeAd(ATAdInfo info) {
        this.info = info;
    }

    public void setNativeEventListener(ATNativeEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener dislikeListener) {
        this.dislikeListener = dislikeListener;
    }

    /** Renders the ad into view (selfRenderView is unused: the stand-in's ads render themselves). */
    public void renderAdContainer(final ATNativeAdView view, View selfRenderView) {
        view.removeAllViews();
        view.addView(ATStandIn.adView(view.getContext(), "native " + info.getTopOnPlacementId(), "close", new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onAdClicked(view, info);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (dislikeListener != null) {
                    dislikeListener.onAdCloseButtonClick(view, info);
                }
            }
        }));
        if (eventListener != null) {
            eventListener.onAdImpressed(view, info);
        }
    }
}
