// Stand-in for the vivo ad SDK's UnifiedVivoNativeExpressAd (not served by any registry): loads one native express
// ad; fill comes from the stand-in's fill table (VivoStandIn).
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.VivoStandIn;

public class UnifiedVivoNativeExpressAd {
    private final Activity activity;
    private final AdParams adParams;
    private final UnifiedVivoNativeExpressAdListener listener;

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams adParams, UnifiedVivoNativeExpressAdListener listener) {
        this.activity = activity;
        this.adParams = adParams;
        this.listener = listener;
    }

    public void loadAd() {
        VivoStandIn.load(adParams, new VivoStandIn.Filled() {
            @Override
            public void onFilled(int price, String priceLevel) {
                listener.onAdReady(new VivoNativeExpressView(activity, adParams.getPositionId(), price, priceLevel, listener));
            }
        }, new VivoStandIn.Failed() {
            @Override
            public void onFailed(VivoAdError error) {
                listener.onAdFailed(error);
            }
        });
    }
}
