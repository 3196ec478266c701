// Stand-in for the vivo ad SDK's UnifiedVivoRewardVideoAd (not served by any registry). Fill comes from the
// stand-in's fill table (VivoStandIn). Shown, it is a plain view over the activity that plays VivoStandIn.PLAY_MS
// and then verifies the reward; tapping it ("ad") clicks, its "close" button closes it.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.VivoStandIn;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd {
    private final AdParams adParams;
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;
    private int price;
    private String priceLevel = "";

    public UnifiedVivoRewardVideoAd(Context context, AdParams adParams, UnifiedVivoRewardVideoAdListener listener) {
        this.adParams = adParams;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        VivoStandIn.load(adParams, new VivoStandIn.Filled() {
            @Override
            public void onFilled(int filledPrice, String filledPriceLevel) {
                price = filledPrice;
                priceLevel = filledPriceLevel;
                listener.onAdReady();
            }
        }, new VivoStandIn.Failed() {
            @Override
            public void onFailed(VivoAdError error) {
                listener.onAdFailed(error);
            }
        });
    }

    public void showAd(Activity activity) {
        final View[] adView = new View[1];
        adView[0] = VivoStandIn.adView(activity, "vivo reward video " + adParams.getPositionId(), "close", new Runnable() {
            @Override
            public void run() {
                listener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (VivoStandIn.remove(adView[0])) {
                    listener.onAdClose();
                }
            }
        });
        VivoStandIn.showOver(activity, adView[0]);
        listener.onAdShow();
        if (mediaListener != null) {
            mediaListener.onVideoStart();
        }
        VivoStandIn.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adView[0].getParent() != null) {
                    if (mediaListener != null) {
                        mediaListener.onVideoCompletion();
                    }
                    listener.onRewardVerify();
                }
            }
        }, VivoStandIn.PLAY_MS);
    }

    public int getPrice() {
        return price;
    }

    public String getPriceLevel() {
        return priceLevel;
    }

    /**
     * Only records "positionId=winPrice" in VivoStandIn.WIN_NOTICES and sends nothing, unlike the
     * vivo SDK, which reports the winning price to vivo.
     */
    public void sendWinNotification(int winPrice) {
        VivoStandIn.WIN_NOTICES.add(adParams.getPositionId() + "=" + winPrice);
    }
}
