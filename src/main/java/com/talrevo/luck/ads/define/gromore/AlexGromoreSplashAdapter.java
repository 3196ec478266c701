/*
 * Loads a splash ad through the bytedance ad SDK for the AnyThink mediation framework and shows it
 * inside a caller's container. A load checks the context and the app and slot ids, builds a config
 * from the server and local maps, initializes the SDK through the shared init manager, and only
 * then requests the ad. On render, the adapter either reports a bid price or signals a cached
 * load, depending on whether startBiddingRequest set the bidding flag first. The rendered ad is
 * kept in a field that isAdReady, show and destory read, so show does nothing until an ad has
 * rendered.
 */
package com.talrevo.luck.ads.define.gromore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.talrevo.base.ybuts.LogUtils;

import java.util.Map;

/**
 * 自定义聚合 配置
 */
public class AlexGromoreSplashAdapter extends CustomSplashAdapter {

    /**
     * Built anew by initAndVerifyRequestParams on each valid load; it supplies the image size, the
     * bid currency and the optional mediation splash request info.
     */
    AlexGromoreConfig mATConfig;

    /**
     * Read from the slot_id key of serverExtra; it is both the ad code id of the request and the
     * reported placement id.
     */
    String slotId;
    /**
     * Assigned only in onSplashRenderSuccess, so it stays null until an ad has rendered.
     */
    CSJSplashAd mCSJSplashAd;

    /**
     * Filled from the shown ad at impression time; null before the first show.
     */
    private Map<String, Object> mNetworkMap;
    //是否是竞价
    boolean isC2SBidding = false;

    /**
     * Each early check reports through notifyATLoadFail and returns before any SDK call is made.
     */
    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {

        // The activity is needed later to create the ad loader, so an application or service
        // context fails here.
        if (!(context instanceof Activity)) {
            notifyATLoadFail("", "Gromore: context must be activity");
            return;
        }

        // Validation also builds mATConfig, which onSuccess dereferences, so it has to run before
        // initSDK.
        boolean canReturn = initAndVerifyRequestParams(context, serverExtra, localExtra);//判空
        if (!canReturn) {
            notifyATLoadFail("", "app_id or slot_id is empty!");
            return;
        }

        // The ad request is built only inside onSuccess, so nothing is requested until SDK init
        // has finished.
        AlexGromoreInitManager.getInstance().initSDK(context,serverExtra,new MediationInitCallback() {
            @Override
            public void onSuccess() {
                MediationAdSlot.Builder mediationAdSoltBuilder = new MediationAdSlot.Builder();
                // The request info is optional; without it the mediation slot is built from the
                // builder's defaults.
                if (mATConfig.splashRequestInfo != null) {
                    mediationAdSoltBuilder.setMediationSplashRequestInfo(mATConfig.splashRequestInfo);
                }
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(slotId)
                        .setImageAcceptedSize(mATConfig.mWidth, mATConfig.mHeight)
                        .setMediationAdSlot(mediationAdSoltBuilder.build())
                        .build();

                // The cast depends on the instanceof check at the top of this method.
                TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative((Activity) context);
                // mFetchAdTimeout, inherited from the base adapter, is passed to the SDK as the
                // load timeout.
                adNativeLoader.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                    // Nothing is reported on load success; readiness is signalled only once the ad
                    // has rendered.
                    @Override
                    public void onSplashLoadSuccess() {}

                    @Override
                    public void onSplashLoadFail(CSJAdError error) {
                        notifyATLoadFail(error.getCode() + "", error.getMsg());
                    }

                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {

                        // Stored before any listener is told, so isAdReady and show can find the
                        // ad once the result is out.
                        mCSJSplashAd = csjSplashAd;

                        if (isC2SBidding) {
                            runOnNetworkRequestThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (mBiddingListener != null) {
                                            double price = 0;
                                            try {
                                                // getEcpm returns a string that is divided by 100,
                                                // so "1500" gives 15.0; a null or unparsable value
                                                // is swallowed and leaves the price at 0.
                                                price = Double.parseDouble(mCSJSplashAd.getMediationManager().getBestEcpm().getEcpm()) / 100;
                                            } catch (Throwable e) {
                                            }
                                            // A zero or negative price falls back to the price the
                                            // util reads from the ad's cache.
                                            if (price <= 0) {
                                                price = AlexGromoreUtil.getBestPriceInCacheNew(mCSJSplashAd);
                                            }
                                            // The current time in milliseconds, as a string,
                                            // serves as the bid token; the currency comes from the
                                            // config.
                                            mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, System.currentTimeMillis() + "", null, mATConfig.mCurrency), null);
                                        }
                                    } catch (Throwable e) {
                                    }
                                }
                            });
                        } else {
                            // Without bidding, the load completes with an empty ad array.
                            if (mLoadListener != null) {
                                mLoadListener.onAdCacheLoaded(new BaseAd[0]);
                            }
                        }
                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError error) {
                        notifyATLoadFail(error.getCode() + "", error.getMsg());
                    }
                }, mFetchAdTimeout);
            }

            @Override
            public void onFail(String error) {
                notifyATLoadFail("", error);
            }
        });


    }


    /**
     * 是否支持竞价
     *
     * @return
     */
    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener atBiddingListener) {

        LogUtils.e("AlexGromoreSplashAdapter=startBiddingRequest");
        // The render callback reads this flag, so it has to be set before the load starts.
        isC2SBidding = true;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        // Returns true at once; the price or failure arrives later through the bidding listener.
        return true;
    }

    /**
     * 判空aop_id单元位id
     * @param context
     * @param serverExtra
     * @param localExtra
     * @return
     */
    private boolean initAndVerifyRequestParams(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {

        LogUtils.e("AlexGromoreSplashAdapter=initAndVerifyRequestParams");
        String appid = ATInitMediation.getStringFromMap(serverExtra, "app_id");
        LogUtils.e("AlexGromoreSplashAdapter=initAndVerifyRequestParams"+appid);
        slotId = ATInitMediation.getStringFromMap(serverExtra, "slot_id");
        // Both ids must be non-empty; if either is missing no config is built here and the load is
        // failed by the caller.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(slotId)) {
            return false;
        }

        mATConfig = new AlexGromoreConfig(context, serverExtra);//获取需要的配置
        // Local extras are parsed into the config's splash defaults.
        mATConfig.parseSplashDefaultData(localExtra);//获取localMap中的数据 将会把它反序列化成obj

        return true;
    }

    @Override
    public void destory() {
        if (mCSJSplashAd != null && mCSJSplashAd.getMediationManager() != null) {
            mCSJSplashAd.getMediationManager().destroy();
        }
    }
    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }
    @Override
    public String getNetworkSDKVersion() {
        return AlexGromoreInitManager.getInstance().getNetworkVersion();
    }
    @Override
    public String getNetworkName() {
        return AlexGromoreInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean isAdReady() {
        // Ready means an ad has rendered and its mediation manager reports it as ready.
        return mCSJSplashAd != null && mCSJSplashAd.getMediationManager().isReady();
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {

        // If no ad is ready, show adds no view and sets no listener.
        if (isAdReady()) {
            // The listener is set at show time and passes impression, click and dismiss on to
            // mImpressionListener.
            mCSJSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                @Override
                public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                    // The network info map is captured from the ad at impression, which is why
                    // getNetworkInfoMap is null before a show.
                    mNetworkMap = AlexGromoreConst.getNetworkMap(csjSplashAd);
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdShow();
                    }
                }
                @Override
                public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdClicked();
                    }
                }
                @Override
                public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {

                    // map the CSJ close type to the dismiss type reported upward
                    switch (closeType) {
                        // For example, closeType 2 gives dismiss type 3; any value other than 1, 2
                        // or 3 leaves mDismissType as it was.
                        case 1:
                            mDismissType = 2;
                            break;
                        case 2:
                            mDismissType = 3;
                            break;
                        case 3:
                            mDismissType = 4;
                            break;
                    }
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                }
            });

            View splashView = mCSJSplashAd.getSplashView();
            if (splashView != null) {
                // A view can have only one parent and addView throws if it already has one, so the
                // splash view is detached from any earlier container first.
                ViewParent viewParent = splashView.getParent();
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(splashView);
                }
                viewGroup.addView(splashView);
            }
        }
    }

    @Override
    public Map<String, Object> getNetworkInfoMap() {
        // Returns null until onSplashAdShow has run.
        return mNetworkMap;
    }
}
