// Stand-in for the CSJ SDK's TTAdNative (not served by any registry): loads a splash ad on the main thread. Fill
// comes from the stand-in's fill table (CSJStandIn); a filled splash loads, then renders.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTAdNative {
    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd csjSplashAd);

        void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError error);
    }

    private final Activity activity;

    TTAdNative(Activity activity) {
        this.activity = activity;
    }

    /**
     * timeout is ignored in this stub, while the CSJ SDK fails a splash load that takes longer
     * than timeout milliseconds.
     */
    public void loadSplashAd(final AdSlot adSlot, final CSJSplashAdListener listener, int timeout) {
        CSJStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!CSJStandIn.started) {
                    listener.onSplashLoadFail(new CSJAdError(4000, "sdk not started"));
                    return;
                }
                String[] ecpms = CSJStandIn.ecpmsOf(adSlot.getCodeId());
                if (ecpms == null) {
                    listener.onSplashLoadFail(new CSJAdError(20001, "no ad for slot " + adSlot.getCodeId()));
                    return;
                }
                listener.onSplashLoadSuccess();
                listener.onSplashRenderSuccess(new CSJSplashAd(activity, adSlot.getCodeId(), ecpms));
            }
        });
    }
}
