/*
 * Bridges a vivo native express ad into the AnyThink custom native adapter and serves both
 * client-side bidding and plain loading. Both entry points copy app_id, unit_id and unit_type from
 * serviceExtras into fields, ask LuckHelper to initialize the vivo SDK, and then call
 * startExpressAdLoad. That method builds a UnifiedVivoNativeExpressAd and reacts to its callbacks.
 * When an ad is ready, the returned view is kept in nativeExpressView and wrapped in a
 * VivoExpressNativeAd held in nativeAd. Later click, show, close and video events are forwarded
 * through that wrapper's notify methods, and destory releases the view.
 */
package com.talrevo.luck.ads.define.vivo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.talrevo.luck.LuckHelper;
import com.talrevo.luck.listener.VivoInitCallback;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import java.util.Map;

public class VivoNativeAdapter extends CustomNativeAdapter {

    private static final String TAG = VivoNativeAdapter.class.getSimpleName();
    private NativeResponse nativeResponse;
    /**
     * These fields start empty and are overwritten from serviceExtras on each bid or load.
     * getNetworkPlacementId returns whatever unitId holds at that moment.
     */
    private String unitId ="";
    private String unitType ="";
    private String appId = "";
    /**
     * This is the wrapper built in onAdReady for the latest ready ad. Every media and interaction
     * callback null-checks it, because it stays null until the first onAdReady.
     */
    private VivoExpressNativeAd nativeAd;
    private VivoNativeExpressView nativeExpressView;

    /**
     * This listener is attached to each ready express view in onAdReady. Video start, completion
     * and error are forwarded to nativeAd; pause, play and cached are only logged.
     */
    private final MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            Log.i(TAG, "onVideoStart................");
            if (nativeAd != null) {
                nativeAd.notifyAdVideoStart();
            }
        }

        @Override
        public void onVideoPause() {
            Log.i(TAG, "onVideoPause................");
        }

        @Override
        public void onVideoPlay() {
            Log.i(TAG, "onVideoPlay................");
        }

        @Override
        public void onVideoCompletion() {
            Log.i(TAG, "onVideoCompletion................");
            if (nativeAd != null) {
                nativeAd.notifyAdVideoEnd();
            }
        }

        @Override
        public void onVideoError(VivoAdError vivoAdError) {
            Log.i(TAG, "onVideoError:" + vivoAdError.getCode() + "  " + vivoAdError.toString());
            if (nativeAd != null) {
                // The int error code becomes a string by concatenation, e.g. code 5 is passed as
                // "5", alongside the SDK message.
                nativeAd.notifyAdVideoVideoPlayFail(vivoAdError.getCode() + "", vivoAdError.getMsg());
            }
        }

        @Override
        public void onVideoCached() {
            Log.i(TAG, "onVideoCached................");
        }
    };

    @Override
    public String getNetworkName() {
        return "vivo";
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean consent, boolean eu) {
        // Consent is not passed on to vivo, and false is returned for every input.
        return false;
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return "5.8.3.1";
    }


    /**
     * This is the bidding entry point. The load starts only after the init callback reports
     * success, so the bid result reaches biddingListener asynchronously. The method returns true
     * whatever happens later.
     */
    public boolean startBiddingRequest(final Context context, final Map<String, Object> serviceExtras, final Map<String, Object> localExtras, final ATBiddingListener biddingListener) {
        Log.e(TAG, "startBiddingRequest---");
        // A key mapped to null makes toString throw. The exception is printed, reading stops at
        // that key, and the remaining fields keep their earlier values, so the flow continues with
        // them.
        try {
            if (serviceExtras.containsKey("app_id")) {
                appId = serviceExtras.get("app_id").toString();
            }
            if (serviceExtras.containsKey("unit_id")) {
                unitId = serviceExtras.get("unit_id").toString();
            }
            if (serviceExtras.containsKey("unit_type")) {
                unitType = serviceExtras.get("unit_type").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LuckHelper.INSTANCE.initVivoSdk(context.getApplicationContext(), appId, new VivoInitCallback() {
            @Override
            public void onSuccess() {
                try {
                    // Any throw from the load, such as a failed Activity cast, is turned into a
                    // failed bid carrying the exception message, so the bidder always gets an
                    // answer.
                    startExpressAdLoad(context,biddingListener);
                } catch (Throwable e) {
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(e.getMessage()), null);
                    }
                }
            }

            @Override
            public void onFail(String errorInfo) {
                // An init failure ends the bid with the init error text, and no load is attempted.
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(errorInfo), null);
                }
            }
        });
        return true;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        Log.e(TAG, "loadCustomNetworkAd---" );
        try {
            if (serviceExtras.containsKey("app_id")) {
                appId = serviceExtras.get("app_id").toString();
            }
            if (serviceExtras.containsKey("unit_id")) {
                unitId = serviceExtras.get("unit_id").toString();
            }
            if (serviceExtras.containsKey("unit_type")) {
                unitType = serviceExtras.get("unit_type").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(unitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "vivo unitId is empty.");
            }
            return;
        }
        // With a null callback, init is started but not awaited; the load below runs immediately
        // after.
        LuckHelper.INSTANCE.initVivoSdk(context.getApplicationContext(), appId, null);
        // The express ad needs an Activity; a throw from the load fails it.
        try {
            startExpressAdLoad(context,null);
        } catch (Throwable e) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", e.getMessage());
            }
        }
    }

    /**
     * Each call creates a new local UnifiedVivoNativeExpressAd for the current unitId and starts
     * one load. Only the ready view and its wrapper are kept in fields. biddingListener is null on
     * the plain load path.
     */
    private void startExpressAdLoad(final Context context, final ATBiddingListener biddingListener) {
        UnifiedVivoNativeExpressAdListener unifiedVivoNativeExpressAdListener = new UnifiedVivoNativeExpressAdListener() {
            @Override
            public void onAdReady(VivoNativeExpressView vivoNativeExpressView) {
                Log.e(TAG, "express onAdReady................");
                // The view exists only from here on. Storing it lets destory release it later, and
                // the media listener has to be attached to it at this point.
                nativeExpressView = vivoNativeExpressView;
                nativeExpressView.setMediaListener(mediaListener);
                nativeAd = new VivoExpressNativeAd(context, nativeExpressView);

                // A bid is reported only when vivo gives a positive price or a non-empty price
                // level. Otherwise the bid fails. The win notice
                // goes out before the result is reported. The price is in RMB cents. The bid id is
                // appId plus current millis, e.g. "a1" and 1000 give "a11000".
                if (nativeExpressView.getPrice() > 0 || !TextUtils.isEmpty(nativeExpressView.getPriceLevel())) {
                    if (biddingListener != null) {
                        nativeExpressView.sendWinNotification(nativeExpressView.getPrice());
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(nativeExpressView.getPrice(), appId + System.currentTimeMillis(), null, ATAdConst.CURRENCY.RMB_CENT), nativeAd);
                    }
                } else if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("vivo ad has no price"), null);
                }

                // mLoadListener is told the ad loaded independently of the bid outcome, so an ad
                // without a price still counts as loaded for it.
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded(nativeAd);
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                Log.e(TAG, "express onAdFailed................" );
                // A failure is reported to whichever listeners are non-null. The bid gets only the
                // message, while the load error gets the code as a string plus the message.
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(vivoAdError.getMsg()), null);
                }
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(vivoAdError.getCode() + "", vivoAdError.getMsg());
                }
            }

            @Override
            public void onAdClick(VivoNativeExpressView vivoNativeExpressView) {
                Log.e(TAG, "express onAdClick................");
                if (nativeAd != null) {
                    nativeAd.notifyAdClicked();
                }
            }

            @Override
            public void onAdShow(VivoNativeExpressView vivoNativeExpressView) {
                Log.e(TAG, "express onAdShow................");
                if (nativeAd != null) {
                    nativeAd.notifyAdImpression();
                }
            }

            @Override
            public void onAdClose(VivoNativeExpressView vivoNativeExpressView) {
                Log.e(TAG, "express onAdClose................");
                if (nativeAd != null) {
                    // Closing the express view is reported to the framework as a dislike click.
                    nativeAd.notifyAdDislikeClick();
                }
            }
        };
        // AdParams carries only the unit id. appId is used solely for the SDK init above.
        UnifiedVivoNativeExpressAd nativeExpressAd = new UnifiedVivoNativeExpressAd((Activity) context, new AdParams.Builder(unitId).build(),
                unifiedVivoNativeExpressAdListener);
        nativeExpressAd.loadAd();
    }

    @Override
    public void destory() {
        // The express view is the only held object that is destroyed. Nulling it afterwards means
        // a second destory call does nothing to it.
        if (nativeResponse != null) {
            nativeResponse = null;
        }
        if (nativeExpressView != null) {
            nativeExpressView.destroy();
            nativeExpressView = null;
        }
    }

    /**
     * Wraps an already-rendered vivo express view. isNativeExpress is true and getAdMediaView
     * returns that view whatever arguments it gets, so no separate title, icon or image assets are
     * supplied.
     */
    public static class VivoExpressNativeAd extends CustomNativeAd {
        Context mContext;
        VivoNativeExpressView mVivoNativeExpressView;

        public VivoExpressNativeAd(Context context, VivoNativeExpressView vivoNativeExpressView) {
            this.mContext = context;
            this.mVivoNativeExpressView = vivoNativeExpressView;
        }

        @Override
        public boolean isNativeExpress() {
            return true;
        }

        @Override
        public View getAdMediaView(Object... object) {
            return mVivoNativeExpressView;
        }
    }

}
