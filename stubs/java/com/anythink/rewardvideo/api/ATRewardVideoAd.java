// Stand-in for the AnyThink SDK's ATRewardVideoAd (not served by any registry). Fill comes from the stand-in's
// fill table (ATStandIn); a shown video is a plain view over the activity that plays ATStandIn.PLAY_MS and then
// rewards; tapping it ("ad") clicks, its "close" button closes it (before the end: no reward).
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATStandIn;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private static final String FORMAT = "reward";
    private final String placementId;
    private ATRewardVideoListener listener;
    private ATAdSourceStatusListener sourceListener;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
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
                    listener.onRewardedVideoAdLoaded();
                }
            }

            @Override
            public void onFail(AdError adError) {
                if (listener != null) {
                    listener.onRewardedVideoAdFailed(adError);
                }
            }
        });
    }

    /**
     * This stub never calls onRewardedVideoAdPlayFailed, which the AnyThink SDK calls when a video
     * fails to play.
     */
    public void show(Activity activity) {
        final ATAdInfo info = ATStandIn.take(FORMAT, placementId);
        if (info == null || listener == null) {
            return;
        }
        final View[] adView = new View[1];
        adView[0] = ATStandIn.adView(activity, "reward video " + placementId, "close", new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdPlayClicked(info);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (ATStandIn.remove(adView[0])) {
                    listener.onRewardedVideoAdClosed(info);
                }
            }
        });
        ATStandIn.showOver(activity, adView[0]);
        listener.onRewardedVideoAdPlayStart(info);
        ATStandIn.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adView[0].getParent() != null) {
                    listener.onRewardedVideoAdPlayEnd(info);
                    listener.onReward(info);
                }
            }
        }, ATStandIn.PLAY_MS);
    }
}
