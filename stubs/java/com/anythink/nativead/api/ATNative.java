// Stand-in for the AnyThink SDK's ATNative (not served by any registry). Fill comes from the stand-in's fill table
// (ATStandIn); getNativeAd takes the cached ad out.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATStandIn;
import com.anythink.core.api.AdError;

/**
 * Requests go through ATStandIn's fill table. getNativeAd takes the cached ad out, so a second
 * call without a new request gives null.
 */
public class ATNative {
    private static final String FORMAT = "native";
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private ATAdSourceStatusListener sourceListener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener sourceListener) {
        this.sourceListener = sourceListener;
    }

    public void makeAdRequest() {
        ATStandIn.load(FORMAT, placementId, sourceListener, new ATStandIn.LoadListener() {
            @Override
            public void onLoaded() {
                if (listener != null) {
                    listener.onNativeAdLoaded();
                }
            }

            @Override
            public void onFail(AdError adError) {
                if (listener != null) {
                    listener.onNativeAdLoadFail(adError);
                }
            }
        });
    }

    public NativeAd getNativeAd() {
        ATAdInfo info = ATStandIn.take(FORMAT, placementId);
        return info == null ? null : new NativeAd(info);
    }
}
