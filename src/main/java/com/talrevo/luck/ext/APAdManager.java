/*
 * Preloads splash, rewarded video, interstitial and native ads through the AnyThink SDK and
 * forwards their events to a YResultCallBack, tagged with the placement key. Each load method
 * returns silently on a null activity or an empty key. Otherwise it creates a new SDK ad object,
 * attaches a listener and starts the load. The listener turns SDK ad info and errors into callback
 * objects through YATAdInfoFactory. The manager keeps none of these ad objects after the method
 * returns, and a single shared instance is returned by getInstance.
 */
package com.talrevo.luck.ext;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialExListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.talrevo.base.ybuts.StringUtils;
import com.talrevo.luck.listener.YResultCallBack;
import com.talrevo.luck.mode.YATAdInfoFactory;

public class APAdManager {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static APAdManager adManager = null;

	public static APAdManager getInstance() {
		if (adManager == null) {
			adManager = new APAdManager();
		}
		return adManager;
	}

	/**
	 * 判断插屏广告是否已经准备就绪
	 */
	public Boolean isAdReadyForInterstitial(String mPlacementId, Context mContext) {
		ATInterstitial mInterstitialAd = new ATInterstitial(mContext, mPlacementId);
		return mInterstitialAd.isAdReady();
	}

	public void loadSplash(final Activity context, final String key, final YResultCallBack splashPreloaderListener) {
		// The callback is not invoked on this early return, so callers get no event at all.
		if (context == null || StringUtils.isEmpty(key)) {
			return;
		}
		// The 5000 below is the load timeout in milliseconds handed to the SDK.
		ATSplashAd atSplashAd = new ATSplashAd(context, key, new ATSplashAdListener() {
			@Override
			public void onAdLoaded(boolean isTimeout) {
				Log.e("APAdManager-", "广告 onAdLoaded");
				if (splashPreloaderListener != null) {
					splashPreloaderListener.onAdLoadSuccess(key);
				}
			}

			@Override
			public void onAdLoadTimeout() {
				if (splashPreloaderListener != null) {
					// A timeout is reported as a failure with no AdError attached.
					splashPreloaderListener.onFail(YATAdInfoFactory.Companion.createFail(key, null));
				}
				Log.e("APAdManager-", "广告 onAdLoadTimeout");
			}

			@Override
			public void onNoAdError(AdError adError) {
				if (splashPreloaderListener != null) {
					splashPreloaderListener.onFail(YATAdInfoFactory.Companion.createFail(key, adError));
				}
				Log.e("APAdManager-", "广告 onNoAdError");
			}

			@Override
			public void onAdShow(ATAdInfo atAdInfo) {
				if (splashPreloaderListener != null) {
					splashPreloaderListener.onAdShow(key, YATAdInfoFactory.Companion.create(key, atAdInfo));
				}
				Log.e("APAdManager-", "广告 onAdShow");
			}

			// Clicks are not forwarded to the callback.
			@Override
			public void onAdClick(ATAdInfo atAdInfo) {
			}

			@Override
			public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
				if (splashPreloaderListener != null) {
					splashPreloaderListener.onAdClose(key, YATAdInfoFactory.Companion.create(key, atAdInfo));
				}
				Log.e("APAdManager-", "广告 onAdDismiss");
			}
		}, 5000, "");
		// The ad object lives only in this local variable; only its listener keeps delivering
		// events.
		atSplashAd.loadAd();
	}


	/**
	 * Forwards load success, load failure and close. Play, click and reward events are received
	 * but not passed on.
	 */
	public void loadRewardVideo(final Activity context, final String key, final YResultCallBack preloaderListener) {
		if (context == null || StringUtils.isEmpty(key)) {
			return;
		}
		ATRewardVideoAd mRewardVideoAd = new ATRewardVideoAd(context, key);
		mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
			@Override
			public void onRewardedVideoAdLoaded() {
				if (preloaderListener != null) {
					preloaderListener.onAdLoadSuccess(key);
				}
				Log.e("APAdManager-", "广告 onRewardedVideoAdLoaded");
			}

			@Override
			public void onRewardedVideoAdFailed(AdError errorCode) {
				if (preloaderListener != null) {
					preloaderListener.onFail(YATAdInfoFactory.Companion.createFail(key, errorCode));
				}
				Log.e("APAdManager-", "广告 onRewardedVideoAdFailed");
			}

			@Override
			public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
			}

			@Override
			public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
			}

			@Override
			public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
			}

			@Override
			public void onRewardedVideoAdClosed(ATAdInfo entity) {
				// The close event carries ad info built from the SDK entity.
				if (preloaderListener != null) {
					preloaderListener.onAdClose(key, YATAdInfoFactory.Companion.create(key, entity));
				}
			}

			@Override
			public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
			}

			@Override
			public void onReward(ATAdInfo entity) {
			}
		});
		mRewardVideoAd.load();
	}

	public void loadInterstitial(final Activity context, final String key, final YResultCallBack preloaderListener) {
		if (context == null || StringUtils.isEmpty(key)) {
			return;
		}
		// A new interstitial object is made per call, separate from the one
		// isAdReadyForInterstitial creates.
		ATInterstitial mInterstitialAd = new ATInterstitial(context, key);
		// Show, close, load success, load failure and video errors reach the callback.
		mInterstitialAd.setAdListener(new ATInterstitialExListener() {
			@Override
			public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {

			}

			@Override
			public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

			}

			@Override
			public void onInterstitialAdLoaded() {
				if (preloaderListener != null) {
					preloaderListener.onAdLoadSuccess(key);
				}
				Log.e("APAdManager-", "广告 onInterstitialAdLoaded");
			}

			@Override
			public void onInterstitialAdLoadFail(AdError errorCode) {
				if (preloaderListener != null) {
					preloaderListener.onFail(YATAdInfoFactory.Companion.createFail(key, errorCode));
				}
				Log.e("APAdManager-", "广告 onInterstitialAdLoadFail");
			}

			@Override
			public void onInterstitialAdClicked(ATAdInfo entity) {
			}

			@Override
			public void onInterstitialAdShow(ATAdInfo entity) {
				if (preloaderListener != null) {
					preloaderListener.onAdShow(key, YATAdInfoFactory.Companion.create(key, entity));
				}
				Log.e("APAdManager-", "广告 onInterstitialAdShow");
			}

			@Override
			public void onInterstitialAdClose(ATAdInfo entity) {
				if (preloaderListener != null) {
					preloaderListener.onAdClose(key, YATAdInfoFactory.Companion.create(key, entity));
				}
				Log.e("APAdManager-", "广告 onInterstitialAdClose");
			}

			@Override
			public void onInterstitialAdVideoStart(ATAdInfo entity) {
			}

			@Override
			public void onInterstitialAdVideoEnd(ATAdInfo entity) {
			}

			@Override
			public void onInterstitialAdVideoError(AdError errorCode) {
				// A video error is passed to onFail as a load failure is.
				if (preloaderListener != null) {
					preloaderListener.onFail(YATAdInfoFactory.Companion.createFail(key, errorCode));
				}
				Log.e("APAdManager-", "广告 onInterstitialAdVideoError");
			}
		});
		mInterstitialAd.load();
	}


	/**
	 * Only load success and load failure are forwarded; show, click and close are not handled
	 * here.
	 */
	public void loadNative(final Activity context, final String key, final YResultCallBack preloaderListener) {
		if (context == null || StringUtils.isEmpty(key)) {
			return;
		}
		ATNative atNative = new ATNative(context, key, new ATNativeNetworkListener() {
			@Override
			public void onNativeAdLoaded() {
				if (preloaderListener != null) {
					preloaderListener.onAdLoadSuccess(key);
				}
				Log.e("APAdManager-", "广告 onNativeAdLoaded");
			}

			@Override
			public void onNativeAdLoadFail(AdError adError) {
				if (preloaderListener != null) {
					preloaderListener.onFail(YATAdInfoFactory.Companion.createFail(key, adError));
				}
				Log.e("APAdManager-", "广告 onNativeAdLoadFail");
			}
		});
		// Starts the native request; the loaded ad stays with the SDK, not with this manager.
		atNative.makeAdRequest();
	}

}
