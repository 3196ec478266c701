// Stand-in for the vivo ad SDK's UnifiedVivoSplashAd (not served by any registry). Fill comes from the stand-in's
// fill table (VivoStandIn). The ready ad is a plain view: once on screen it reports its show and counts down
// VivoStandIn.PLAY_MS to its time-over; tapping it ("ad") clicks, its "skip" button skips.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.VivoStandIn;

public class UnifiedVivoSplashAd {
    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams adParams;
    private int price;
    private String priceLevel = "";
    private boolean ended;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams adParams) {
        this.activity = activity;
        this.listener = listener;
        this.adParams = adParams;
    }

    public void loadAd() {
        VivoStandIn.load(adParams, new VivoStandIn.Filled() {
            @Override
            public void onFilled(int filledPrice, String filledPriceLevel) {
                price = filledPrice;
                priceLevel = filledPriceLevel;
                listener.onAdReady(splashView());
            }
        }, new VivoStandIn.Failed() {
            @Override
            public void onFailed(VivoAdError error) {
                listener.onAdFailed(error);
            }
        });
    }

    private View splashView() {
        FrameLayout view = VivoStandIn.adView(activity, "vivo splash " + adParams.getPositionId(), "skip", new Runnable() {
            @Override
            public void run() {
                listener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (!ended) {
                    ended = true;
                    listener.onAdSkip();
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow();
                VivoStandIn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ended) {
                            ended = true;
                            listener.onAdTimeOver();
                        }
                    }
                }, VivoStandIn.PLAY_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public int getPrice() {
        return price;
    }

    public String getPriceLevel() {
        return priceLevel;
    }

    public void sendWinNotification(int winPrice) {
        // Appends "positionId=winPrice" to VivoStandIn.WIN_NOTICES in this stub, whereas the vivo
        // SDK sends the winning price to vivo's ad service.
        VivoStandIn.WIN_NOTICES.add(adParams.getPositionId() + "=" + winPrice);
    }

    public void destroy() {
        ended = true;
    }
}
