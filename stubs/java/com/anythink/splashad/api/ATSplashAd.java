// Stand-in for the AnyThink SDK's ATSplashAd (not served by any registry). Fill comes from the stand-in's
// fill table (ATStandIn); a shown splash is a plain view in the container with a "skip" button that
// counts down ATStandIn.PLAY_MS.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATStandIn;
import com.anythink.core.api.AdError;

public class ATSplashAd {
    private static final String FORMAT = "splash";
    private final String placementId;
    private final ATSplashAdListener listener;
    private ATAdSourceStatusListener sourceListener;

    /**
     * fetchAdTimeout and defaultAdSourceConfig are ignored in this stub, so a load never times
     * out: onAdLoadTimeout is never called and onAdLoaded always gets false. The AnyThink SDK
     * instead limits the load to fetchAdTimeout milliseconds.
     */
    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int fetchAdTimeout, String defaultAdSourceConfig) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this(context, placementId, listener, 5000, "");
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener sourceListener) {
        this.sourceListener = sourceListener;
    }

    public boolean isAdReady() {
        return ATStandIn.isReady(FORMAT, placementId);
    }

    public void loadAd() {
        ATStandIn.load(FORMAT, placementId, sourceListener, new ATStandIn.LoadListener() {
            @Override
            public void onLoaded() {
                if (listener != null) {
                    listener.onAdLoaded(false);
                }
            }

            @Override
            public void onFail(AdError adError) {
                if (listener != null) {
                    listener.onNoAdError(adError);
                }
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        final ATAdInfo info = ATStandIn.take(FORMAT, placementId);
        if (info == null) {
            return;
        }
        final View[] adView = new View[1];
        adView[0] = ATStandIn.adView(activity, "splash " + placementId, "skip", new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClick(info);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                dismiss(adView[0], info, "skip");
            }
        });
        container.addView(adView[0]);
        if (listener != null) {
            listener.onAdShow(info);
        }
        ATStandIn.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss(adView[0], info, "time_over");
            }
        }, ATStandIn.PLAY_MS);
    }

    private void dismiss(View adView, ATAdInfo info, String dismissType) {
        if (ATStandIn.remove(adView) && listener != null) {
            listener.onAdDismiss(info, new ATSplashAdExtraInfo(dismissType));
        }
    }
}
