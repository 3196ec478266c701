// Stand-in for the AnyThink SDK's ATInterstitial (not served by any registry). Fill comes from the stand-in's
// fill table (ATStandIn); a shown interstitial is a plain view over the activity: tapping it ("ad") clicks,
// its "close" button closes it.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATStandIn;
import com.anythink.core.api.AdError;

/**
 * Loads through ATStandIn's fill table and passes the outcome to the listener. show takes the
 * cached ad out, so each load shows at most once, and does nothing when no ad is cached. A close
 * is reported only while the view is still attached.
 */
public class ATInterstitial {
    private static final String FORMAT = "interstitial";
    private final String placementId;
    private ATInterstitialListener listener;
    private ATAdSourceStatusListener sourceListener;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener sourceListener) {
        this.sourceListener = sourceListener;
    }

    public boolean isAdReady() {
        return ATStandIn.isReady(FORMAT, placementId);
    }

    public void load() {
        ATStandIn.load(FORMAT, placementId, sourceListener, new ATStandIn.LoadListener() {
            @Override
            public void onLoaded() {
                if (listener != null) {
                    listener.onInterstitialAdLoaded();
                }
            }

            @Override
            public void onFail(AdError adError) {
                if (listener != null) {
                    listener.onInterstitialAdLoadFail(adError);
                }
            }
        });
    }

    public void show(Activity activity) {
        final ATAdInfo info = ATStandIn.take(FORMAT, placementId);
        if (info == null) {
            return;
        }
        final View[] adView = new View[1];
        adView[0] = ATStandIn.adView(activity, "interstitial " + placementId, "close", new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdClicked(info);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (ATStandIn.remove(adView[0]) && listener != null) {
                    listener.onInterstitialAdClose(info);
                }
            }
        });
        ATStandIn.showOver(activity, adView[0]);
        if (listener != null) {
            listener.onInterstitialAdShow(info);
        }
    }
}
