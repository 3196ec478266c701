// Stand-in for the vivo ad SDK's UnifiedVivoInterstitialAd (not served by any registry). Fill comes from the
// stand-in's fill table (VivoStandIn). Shown, it is a plain view over the activity: tapping it ("ad") clicks, its
// "close" button closes it; a video ad plays VivoStandIn.PLAY_MS and reports its play to the media listener.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.VivoStandIn;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAd {
    private final Activity activity;
    private final AdParams adParams;
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;
    private int price;
    private String priceLevel = "";

    public UnifiedVivoInterstitialAd(Activity activity, AdParams adParams, UnifiedVivoInterstitialAdListener listener) {
        this.activity = activity;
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

    /**
     * Loads just as loadAd does; the SDK fetches a video interstitial here.
     */
    public void loadVideoAd() {
        loadAd();
    }

    public void showAd() {
        show(activity, false);
    }

    public void showVideoAd(Activity showActivity) {
        show(showActivity, true);
    }

    private void show(Activity showActivity, boolean video) {
        final View[] adView = new View[1];
        adView[0] = VivoStandIn.adView(showActivity, "vivo interstitial " + adParams.getPositionId(), "close", new Runnable() {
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
        VivoStandIn.showOver(showActivity, adView[0]);
        listener.onAdShow();
        if (video && mediaListener != null) {
            mediaListener.onVideoStart();
            VivoStandIn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adView[0].getParent() != null && mediaListener != null) {
                        mediaListener.onVideoCompletion();
                    }
                }
            }, VivoStandIn.PLAY_MS);
        }
    }

    public int getPrice() {
        return price;
    }

    public String getPriceLevel() {
        return priceLevel;
    }

    /**
     * Only records "unitId=winPrice" in VivoStandIn.WIN_NOTICES; the SDK reports the winning bid
     * price to vivo instead.
     */
    public void sendWinNotification(int winPrice) {
        VivoStandIn.WIN_NOTICES.add(adParams.getPositionId() + "=" + winPrice);
    }
}
