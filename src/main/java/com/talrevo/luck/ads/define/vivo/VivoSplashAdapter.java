/*
 * Connects a mediation SDK's custom splash slot to vivo's unified splash SDK, for both client-side
 * bidding and plain loads. Each entry point first copies app_id and unit_id from the server extras
 * into fields, initialises the vivo SDK through LuckHelper, then calls startLoad, which creates
 * the vivo ad object and its listener. That listener is the hub: it stores the ready view in
 * adView, which isAdReady and show depend on. It sends bid outcomes to the bidding listener passed
 * in, load outcomes to mLoadListener, and show, click and dismiss events to mImpressionListener.
 */
package com.talrevo.luck.ads.define.vivo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.talrevo.luck.LuckHelper;
import com.talrevo.luck.listener.VivoInitCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import java.util.Map;

public class VivoSplashAdapter extends CustomSplashAdapter {

    private static final String TAG = VivoSplashAdapter.class.getSimpleName();

    /**
     * Stays empty unless the server extras supply it; loadCustomNetworkAd refuses to load while it
     * is empty, and getNetworkPlacementId returns it as is.
     */
    private String unitId= "";//必填参数
    private String appId = "";//必填参数
    /**
     * Set by onAdReady and cleared on skip, time-over and destory, so a non-null value means a
     * loaded, unshown ad.
     */
    private View adView;
    /**
     * Replaced by each startLoad call; onAdReady reads its price.
     */
    private UnifiedVivoSplashAd splashAd;

    /**
     * Always returns true; the bid outcome reaches biddingListener later through the init
     * callbacks. Unlike the plain load path, an empty unitId is not rejected here but passed on to
     * the vivo SDK.
     */
    @Override
    public boolean startBiddingRequest(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, final ATBiddingListener biddingListener) {

        Log.e(TAG,"startBiddingRequest---");
        // A missing key keeps the field's earlier value. A null value makes toString throw, which
        // is only printed, so any key after it is left unread.
        try {
            if (serverExtra.containsKey("app_id")) {
                appId = serverExtra.get("app_id").toString();
            }
            if (serverExtra.containsKey("unit_id")) {
                unitId = serverExtra.get("unit_id").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LuckHelper.INSTANCE.initVivoSdk(context.getApplicationContext(),appId, new VivoInitCallback() {
            @Override
            public void onSuccess() {
                try {
                    // Any Throwable from startLoad, such as a context that is not an Activity,
                    // becomes a failed bid instead of escaping the SDK callback.
                    startLoad(context,biddingListener);
                }catch (Throwable e){
                    if(biddingListener != null){
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(e.getMessage()),null);
                    }
                }
            }
            @Override
            public void onFail(String errorMsg) {
                if(biddingListener != null){
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(errorMsg),null);
                }
            }
        });

        return true;
    }

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        Log.e(TAG,"loadCustomNetworkAd---");
        try {
            if (serverExtras.containsKey("app_id")) {
                appId = serverExtras.get("app_id").toString();
            }
            if (serverExtras.containsKey("unit_id")) {
                unitId = serverExtras.get("unit_id").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Checked after parsing, so an id carried over from an earlier request also passes.
        if(TextUtils.isEmpty(unitId)){
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "vivo unitId is empty.");
            }
            return;
        }

        // No init callback is given, so loading starts right after this call instead of waiting
        // for an init result.
        LuckHelper.INSTANCE.initVivoSdk(context.getApplicationContext(),appId, null);
        // With a null bidding listener, results reach only mLoadListener. A throw from startLoad,
        // such as a context that is not an Activity, fails the load.
        try {
            startLoad(context,null);
        } catch (Throwable e) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", e.getMessage());
            }
        }

    }

    /**
     * Builds a listener that captures biddingListener, which is null on the plain load path, then
     * builds the request parameters, then creates and loads the ad. The listener needs splashAd to
     * be assigned before onAdReady runs.
     */
    private void startLoad(Context context, ATBiddingListener biddingListener){
        UnifiedVivoSplashAdListener unifiedVivoSplashAdListener = new UnifiedVivoSplashAdListener() {
            /**
             * 广告展示时的回调
             */
            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            /**
             * 广告加载或展示失败的回调
             */
            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                // Failures go to both listeners, so during a bid mLoadListener may also receive an
                // error.
                Log.d(TAG, "onAdFailed: " + vivoAdError.getMsg());
                if(biddingListener != null){
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(vivoAdError.getMsg()),null);
                }

                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("" + vivoAdError.getCode(), "" + vivoAdError.getMsg());
                }
            }

            /**
             * 广告准备好的回调，这里是将广告view传给媒介平台
             * @param view
             */
            @Override
            public void onAdReady(View view) {
                Log.d(TAG, "onAdReady");

                // Stored before the bid is reported, so isAdReady is already true when the bidding
                // result arrives.
                adView = view;

                // A bid is reported only when the SDK gives a positive price or a non-empty price
                // level. Otherwise the bid fails.
                if(splashAd.getPrice() > 0 || !TextUtils.isEmpty(splashAd.getPriceLevel())){
                    if(biddingListener != null){
                        // The vivo SDK is told it won at its own price before the success is
                        // reported. The token joins appId and the current time in milliseconds,
                        // for example "A" and 12345 give "A12345". The price is marked as RMB
                        // cents.
                        splashAd.sendWinNotification(splashAd.getPrice());
                        biddingListener.onC2SBiddingResultWithCache(
                                ATBiddingResult.success(
                                        splashAd.getPrice(),
                                        appId + System.currentTimeMillis(),
                                        null,
                                        ATAdConst.CURRENCY.RMB_CENT), null
                        );
                    }

                } else if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("vivo ad has no price"), null);
                }

                // Cache-loaded fires whether the bid above succeeded or failed.
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            /**
             * 广告被点击的回调
             */
            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick");
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }

            /**
             * 广告跳过按钮点击的回调
             */
            @Override
            public void onAdSkip() {
                Log.d(TAG, "onAdSkip");
                // Skip and time-over both hide and drop the view, which makes isAdReady false;
                // both report a dismiss.
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                    adView = null;
                }
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            /**
             * 广告展示完成时的回调
             */
            @Override
            public void onAdTimeOver() {
                Log.d(TAG, "onAdTimeOver");
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                    adView = null;
                }
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }
        };

        AdParams.Builder builder = new AdParams.Builder(unitId);
        //开屏请求超时时间
        builder.setFetchTimeout(mFetchAdTimeout);
        //开屏方向
        builder.setSplashOrientation(1);
        AdParams adParams = builder.build();

        // The context must be an Activity, or this cast throws ClassCastException, which both
        // callers turn into a failed load or bid.
        splashAd = new UnifiedVivoSplashAd((Activity)context, unifiedVivoSplashAdListener, adParams);

        splashAd.loadAd();
    }

    @Override
    public boolean isAdReady() {
        // Both fields must be set. destory clears only adView, and that alone is enough to make
        // this false.
        return splashAd != null && adView !=null;
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // Does nothing when no ad is ready. Otherwise the container is emptied first, so the
        // splash view is its only child.
        if(adView != null){
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            container.addView(adView);
        }
    }

    @Override
    public String getNetworkName() {
        return "vivo";
    }

    @Override
    public void destory() {
        // Hides and drops the view before releasing the SDK ad. splashAd keeps its reference
        // afterwards.
        if (adView != null) {
            adView.setVisibility(View.GONE);
            adView = null;
        }
        if(splashAd!=null){
            splashAd.destroy();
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
}
