/*
 * Adapts a vivo rewarded video ad to AnyThink's custom rewarded-video adapter, with a bidding path
 * and a plain load path that both end in startLoad. startLoad creates a fresh
 * UnifiedVivoRewardVideoAd, stores it in vivoRewardVideoAd, attaches a media listener that only
 * logs, and starts loading. The onAdReady flag tracks whether that instance can be shown: the
 * SDK's ready and failed callbacks set it, isAdReady reads it and show consumes it. Show, click,
 * close and reward events are relayed to mImpressionListener, while load and bid outcomes go to
 * mLoadListener and the bidding listener.
 */
package com.talrevo.luck.ads.define.vivo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.talrevo.luck.LuckHelper;
import com.talrevo.luck.listener.VivoInitCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.util.Map;

public class VivoRewardVideoAdapter extends CustomRewardVideoAdapter {

    private static final String TAG = VivoRewardVideoAdapter.class.getSimpleName();
    /**
     * These hold the raw values cast from serviceExtras and stay null until a bid or load assigns
     * them.
     */
    String unitId;
    String appId;
    // 广告实例
    UnifiedVivoRewardVideoAd vivoRewardVideoAd;
    /**
     * Set by onAdReady and cleared by onAdFailed, by a new load and by show().
     */
    private boolean onAdReady;

    /**
     * Every callback here only logs. Playback progress is not forwarded; show, close and reward
     * reach the framework through the ad listener in startLoad.
     */
    private final MediaListener mediaListener = new MediaListener() {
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
        public void onVideoCompletion() {
            Log.d(TAG, "onVideoCompletion");
        }

        @Override
        public void onVideoError(VivoAdError vivoAdError) {
            Log.d(TAG, "onVideoError: " + vivoAdError.toString());
        }

        @Override
        public void onVideoCached() {
            Log.d(TAG, "onVideoCached");
        }
    };

    @Override
    public void destory() {
        // Detaches the media listener, drops the instance and swallows any exception. The flag is
        // not reset, but isAdReady returns false anyway once vivoRewardVideoAd is null.
        try {
            if (vivoRewardVideoAd != null) {
                vivoRewardVideoAd.setMediaListener(null);
                vivoRewardVideoAd = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return "5.8.3.1";
    }

    @Override
    public String getNetworkName() {
        return "vivo";
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean consent, boolean eu) {
        return false;
    }

    @Override
    public boolean startBiddingRequest(final Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras, final ATBiddingListener biddingListener) {
        Log.d(TAG, "startBiddingRequest---" );
        // The values are cast directly to String. A missing key therefore sets the field to null,
        // and a non-String value throws before init starts.
        appId = (String) serviceExtras.get("app_id");
        unitId = (String) serviceExtras.get("unit_id");
        LuckHelper.INSTANCE.initVivoSdk(context.getApplicationContext(), appId, new VivoInitCallback() {
            @Override
            public void onSuccess() {
                try {
                    startLoad(context,biddingListener);
                } catch (Throwable e) {
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(e.getMessage()), null);
                    }
                }
            }

            @Override
            public void onFail(String errorInfo) {
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(errorInfo), null);
                }
            }
        });
        return true;
    }

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        Log.d(TAG, "loadCustomNetworkAd---" );
        // Both keys must be present, though their values are not checked for emptiness. unit_id is
        // checked first, so if both are missing the unitId message is the one reported.
        if (serviceExtras.containsKey("unit_id")) {
            unitId = (String) serviceExtras.get("unit_id");
            if (serviceExtras.containsKey("app_id")) {
                appId = (String) serviceExtras.get("app_id");
                // Init is not awaited, and startLoad runs right away. A throw from startLoad
                // propagates to the caller of this method.
                LuckHelper.INSTANCE.initVivoSdk(context.getApplicationContext(), appId, null);
                startLoad(context,null);
            } else {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "vivo app_id is empty.");
                }
            }
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "vivo unitId is empty.");
            }
        }
    }

    private void startLoad(final Context context, final ATBiddingListener biddingListener) {
        UnifiedVivoRewardVideoAdListener unifiedVivoRewardVideoListener = new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {
                Log.d(TAG, "onAdReady");
                // The flag is set first, so isAdReady is already true by the time either listener
                // is called.
                onAdReady = true;
                // Same bid rule as the native adapter: a positive price or a non-empty level,
                // reported in RMB cents; otherwise the bid fails. No ad object is cached with the
                // result here.
                if (vivoRewardVideoAd.getPrice() > 0 || !TextUtils.isEmpty(vivoRewardVideoAd.getPriceLevel())) {
                    if (biddingListener != null) {
                        vivoRewardVideoAd.sendWinNotification(vivoRewardVideoAd.getPrice());
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(vivoRewardVideoAd.getPrice(), appId + System.currentTimeMillis(), null, ATAdConst.CURRENCY.RMB_CENT), null);
                    }
                } else if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("vivo ad has no price"), null);
                }
                if (mLoadListener != null) {
                    // Load success reaches mLoadListener whatever the bid result was.
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                Log.d(TAG, "onAdFailed: " + vivoAdError.toString());
                // A failed load leaves nothing showable, even if an earlier instance had been
                // ready.
                onAdReady = false;
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(vivoAdError.getMsg()), null);
                }
                if (mLoadListener!= null) {
                    mLoadListener.onAdLoadError(vivoAdError.getCode() + "", vivoAdError.getMsg() + "");
                }
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick");
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "onAdClose");
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onRewardVerify() {
                Log.d(TAG, "onRewardVerify");
                if (mImpressionListener != null) {
                    // The reward is granted only on vivo's reward verification, not on video
                    // completion, which the media listener just logs.
                    mImpressionListener.onReward();
                }
            }
        };
        // Each load replaces the previous instance and is not ready until its own onAdReady.
        onAdReady = false;
        // The passed context is used as-is; no Activity is needed until show. The new instance
        // replaces any earlier one in the field.
        vivoRewardVideoAd = new UnifiedVivoRewardVideoAd(context, new AdParams.Builder(unitId).build(), unifiedVivoRewardVideoListener);
        vivoRewardVideoAd.setMediaListener(mediaListener);
        vivoRewardVideoAd.loadAd();
    }

    @Override
    public boolean isAdReady() {
        // A null instance, before any load or after destory, is never ready whatever the flag
        // says.
        if (vivoRewardVideoAd == null) {
            return false;
        }
        return onAdReady;
    }

    @Override
    public void show(Activity activity) {
        // When the ad is not ready the call does nothing, and no error is reported to any
        // listener.
        if (vivoRewardVideoAd != null && isAdReady()) {
            vivoRewardVideoAd.showAd(activity);
            // A shown ad is used up.
            onAdReady = false;
        }
    }

}
