/*
 * Loads and shows vivo interstitial ads for the AnyThink mediation framework, either as a plain
 * load or as a client-side bid. Both entry points copy app_id, unit_id and unit_type from the
 * server map into fields, initialize the vivo SDK through LuckHelper, and then call startLoad,
 * which builds a new ad object and listener for each request. On ready, the listener reports a
 * price or a failure to the bidding listener when one is given, and signals a cached load to the
 * load listener when that is set. The onAdReady flag, shared by the listener, isAdReady and show,
 * marks whether the current ad object can be shown.
 */
package com.talrevo.luck.ads.define.vivo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.BaseAd;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.talrevo.luck.LuckHelper;
import com.talrevo.luck.listener.VivoInitCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import java.util.Map;

public class VivoInterstitialAdapter extends CustomInterstitialAdapter {
    private static final String TAG = VivoInterstitialAdapter.class.getSimpleName();

    /**
     * Used for SDK init and as the prefix of the bid token.
     */
    private String appId;
    private String unitId;
    /**
     * The value "image" selects an image ad; any other value, or none, selects a video ad.
     */
    private String unitType;
    /**
     * Replaced by every startLoad and set to null by destory.
     */
    private UnifiedVivoInterstitialAd mInterstitialAd;
    /**
     * True from this ad's onAdReady until it fails, is shown, or a new load begins.
     */
    private boolean onAdReady;

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverMap, Map<String, Object> localMap, final ATBiddingListener atBiddingListener) {
        Log.d(TAG, "startBiddingRequest---");
        // Each key is copied only when present, so a missing key keeps the value from an earlier
        // request; a null value makes toString throw, and the catch keeps whatever fields were set
        // before it.
        try {
            if (serverMap.containsKey("app_id")) {
                appId = serverMap.get("app_id").toString();
            }
            if (serverMap.containsKey("unit_id")) {
                unitId = serverMap.get("unit_id").toString();
            }
            if (serverMap.containsKey("unit_type")) {
                unitType = serverMap.get("unit_type").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Init is given the application context, while startLoad still receives the original
        // context because it needs an Activity.
        LuckHelper.INSTANCE.initVivoSdk(context.getApplicationContext(),appId,new VivoInitCallback(){

            @Override
            public void onSuccess() {
                try {
                    // A throw from startLoad, such as the Activity cast failing, is reported as a
                    // failed bid.
                    startLoad(context, atBiddingListener);
                } catch (Throwable e) {
                    if (atBiddingListener != null){
                        atBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(e.getMessage()),
                                null);
                    }
                }
            }

            @Override
            public void onFail(String error) {
                if (atBiddingListener != null){
                    atBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(error),
                            null);
                }
            }
        });

        // Returns true at once; the outcome reaches the bidding listener through the callbacks.
        return true;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverMap, Map<String, Object> localMap) {
        Log.d(TAG, "loadCustomNetworkAd---");
        try {
            if (serverMap.containsKey("app_id")) {
                appId = serverMap.get("app_id").toString();
            }
            if (serverMap.containsKey("unit_id")) {
                unitId = serverMap.get("unit_id").toString();
            }
            if (serverMap.containsKey("unit_type")) {
                unitType = serverMap.get("unit_type").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only unitId is checked; appId may still be null when init is called.
        if (TextUtils.isEmpty(unitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "vivo unitId is empty.");
            }
            return;
        }

        // With a null callback the load does not wait for init; startLoad runs straight after this
        // call.
        LuckHelper.INSTANCE.initVivoSdk(context.getApplicationContext(),appId,null);

        // startLoad casts the context to Activity; a throw fails the load.
        try {
            startLoad(context, null);
        } catch (Throwable e) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", e.getMessage());
            }
        }
    }


    private void startLoad(Context context , ATBiddingListener atBiddingListener){
        // The listener captures atBiddingListener, which is null for plain loads, so those loads
        // skip all bid reporting.
        UnifiedVivoInterstitialAdListener interstitialAdListener = new UnifiedVivoInterstitialAdListener() {

            @Override
            public void onAdReady() {
                Log.d(TAG, "onAdReady");
                onAdReady = true;
                // A bid is reported only when a price or price level exists, else the bid fails. The
                // price is in RMB cents, so 500 means 5 yuan. The win notice is sent before the bid
                // is reported.
                if ((mInterstitialAd.getPrice() > 0 || !TextUtils.isEmpty(mInterstitialAd.getPriceLevel())) && atBiddingListener != null) {
                    mInterstitialAd.sendWinNotification(mInterstitialAd.getPrice());
                    // When only the price level is set, the bid is reported at a price of zero or
                    // below. The token is appId followed by the time in milliseconds, so app id
                    // "a1" at time 42 gives "a142".
                    atBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(mInterstitialAd.getPrice(), appId+System.currentTimeMillis(), null, ATAdConst.CURRENCY.RMB_CENT), null);
                } else if (atBiddingListener != null) {
                    atBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("vivo ad has no price"), null);
                }
                // The load listener is told as well, even on the bidding path.
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded(new BaseAd[0]);
                }
            }
            @Override
            public void onAdFailed(VivoAdError adError) {
                Log.d(TAG, "onAdFailed: " + adError.toString());
                onAdReady = false;
                if (atBiddingListener != null) {
                    // A failure reaches both listeners, each only if it is set.
                    atBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(adError.getMsg()), null);
                }
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("" + adError.getCode(), "" + adError.getMsg());
                }
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick");
                // Click, show and close go to mImpressListener, which is set when the ad is shown.
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClicked();
                }
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdShow();
                }
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "onAdClose");
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClose();
                }
            }

        };



        // Only the unit id is passed to the SDK request.
        AdParams adParams = new AdParams.Builder(unitId)
                .build();

        // Not ready until this load's own onAdReady.
        onAdReady = false;
        // The cast throws ClassCastException for a non-Activity context, and callers catch it as a
        // load or bid failure.
        mInterstitialAd = new UnifiedVivoInterstitialAd((Activity) context, adParams, interstitialAdListener);
        mInterstitialAd.setMediaListener(mediaListener);

        // This test must match the one in show so that an image ad is shown with showAd and a
        // video ad with showVideoAd.
        if(!TextUtils.isEmpty(unitType) && unitType.equals("image")){
            mInterstitialAd.loadAd();
        }else{
            //默认视频
            mInterstitialAd.loadVideoAd();
        }

    }

    // 视频监听器
    private MediaListener mediaListener = new MediaListener() {
        // Video callbacks only log; none of them changes readiness or notifies a listener.
        @Override
        public void onVideoStart() {
            Log.d(TAG, "onVideoStart");
        }

        @Override
        public void onVideoPause() {
            Log.d(TAG, "onVideoPause");
        }

        @Override
        public void onVideoPlay() {
            Log.d(TAG, "onVideoPlay");
        }

        @Override
        public void onVideoError(VivoAdError error) {
            Log.d(TAG, "onVideoError: " + error.toString());
        }

        @Override
        public void onVideoCompletion() {
            Log.d(TAG, "onVideoCompletion");
        }

        @Override
        public void onVideoCached() {
            Log.d(TAG, "onVideoCached");
        }

    };

    @Override
    public boolean isAdReady() {

        // No ad object exists before a load or after destory.
        if (mInterstitialAd == null) {
            return false;
        }
        // Readiness is set by onAdReady and cleared on failure, on a new load and once shown.
        return onAdReady;
    }

    @Override
    public void destory() {
        // Dropping the reference makes isAdReady return false until the next load.
        try {
            if (mInterstitialAd != null) {
                mInterstitialAd.setMediaListener(null);
                mInterstitialAd = null;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        // Returns false, and no consent value is passed on to the vivo SDK.
        return false;
    }

    @Override
    public void show(Activity activity) {
        // Show does nothing unless an ad object exists and is ready.
        if (mInterstitialAd != null) {
            if (isAdReady()) {
                if(!TextUtils.isEmpty(unitType) && unitType.equals("image")){
                    mInterstitialAd.showAd();
                }else{
                    //默认视频
                    mInterstitialAd.showVideoAd(activity);
                }
                // A shown ad is used up.
                onAdReady = false;
            }
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        // A fixed version string is reported; it is not read from the SDK.
        return "5.8.3.1";
    }

    @Override
    public String getNetworkName() {
        // A fixed network name is reported to the mediation layer.
        return "vivo";
    }
    @Override
    public String getNetworkPlacementId() {
        // Null until a server map with unit_id has been read.
        return unitId;
    }
}
