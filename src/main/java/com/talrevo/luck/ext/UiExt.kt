/*
 * Holds top-level helpers that size or hide views and that load and show native, interstitial,
 * rewarded and splash ads through LuckSource builders. Each ad path first checks
 * YSky.getYIsShow(); when it is false, no ad loads and the caller hears back through a close or
 * noReview callback, or not at all. Placement beans come from YDetailHelper.findXBeanByPositionId,
 * mostly after YSky.decode on a key constant. The interstitial and reward paths take the first
 * placement that APAdManager reports ready, and preload a slot they skip so it can be used next
 * time. A shared CountDownTimer and the isDoFinish flag let countShowReward and countInterstitial
 * delay a show.
 */
package com.talrevo.luck.ext

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.anythink.splashad.api.ATSplashAd
import com.talrevo.base.YSky
import com.talrevo.base.data.YDetailHelper
import com.talrevo.base.mode.LuckTypeId
import com.talrevo.base.mode.YATAdInfo
import com.talrevo.base.mode.YAdError
import com.talrevo.base.mode.YBean
import com.talrevo.base.ybuts.LogUtils
import com.talrevo.base.ybuts.SPUtils
import com.talrevo.base.yuts.YIActivityUtil
import com.talrevo.luck.LuckHelper
import com.talrevo.luck.ads.LuckSource
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.mode.YATAdInfoFactory
import kotlin.properties.Delegates

/**
 * Keys for the showInterstitial ladder, tried in this order: IN_MAIN_XV is the second choice and
 * IN_MAIN_XV_BACK the third; all three pass through YSky.decode before lookup.
 */
const val IN_MAIN_XV = ""
const val IN_MAIN_XV_BACK = ""
const val IN_SPLASH = ""

const val IN_DEEP_BANNER = ""
const val IN_DEEP_VIDEO = ""
/**
 * Unlike every other key here, these three go to findXBeanByPositionId as they are, with no
 * YSky.decode; showInterstitialAll tries them in the order ALL, ALL2, ALL3.
 */
const val IN_DEEP_VIDEO_ALL ="63"
const val IN_DEEP_VIDEO_ALL2 ="64"
const val IN_DEEP_VIDEO_ALL3 ="65"

/**
 * The names do not match how the keys are used: IN_WIFI_SPEED_TEST_BANNER and IN_KEY_BATTERY_VIDEO
 * feed the rewarded ladder, IN_NOW_SPEED_BANNER feeds a native preload, and IN_NOW_SPEED_VIDEO and
 * IN_PHONE_COOLING_BANNER feed splash.
 */
const val IN_PHONE_COOLING_BANNER = ""
const val IN_PHONE_COOLING_VIDEO = ""
const val IN_KEY_BATTERY_BANNER = ""
const val IN_KEY_BATTERY_VIDEO = ""
const val IN_WIFI_RUBBING_NET_BANNER = ""
const val IN_WIFI_RUBBING_NET_VIDEO = ""
const val IN_WIFI_SPEED_TEST_BANNER = ""
const val IN_WIFI_SPEED_TEST_VIDEO = ""
const val IN_NOW_SPEED_BANNER = ""
const val IN_NOW_SPEED_VIDEO = ""



/**
 * Shared by every timer started in setCountTime; the notNull delegate throws if it is read before
 * the first assignment, but onFinish can only run after setCountTime has set it.
 */
private var isDoFinish by Delegates.notNull<Boolean>()
/**
 * Holds only the latest timer; starting a new one replaces the reference while an earlier timer
 * keeps running and can still fire its block.
 */
private var countDownTimer: CountDownTimer? = null

/**
 * Created once, when the file's top-level properties are first initialised.
 */
val sp = SPUtils.getInstance()

/** 系列扩展  */
fun Context.color(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)
/**
 * Resolves the colour through the view's own context.
 */
fun View.color(@ColorRes colorRes: Int) = context.color(colorRes)

/**  set 系列扩展  */
fun setTitleCardMarginTop(statusBarHeight: Int, view: View) {
    // The cast needs the parent to supply MarginLayoutParams, or it throws ClassCastException; the
    // left, right and bottom margins are set to 0, not kept.
    val layout = view.layoutParams as ViewGroup.MarginLayoutParams
    layout.setMargins(0, statusBarHeight, 0, 0)
    // Assigning layoutParams again makes the view request a new layout, so the changed margin is
    // applied.
    view.layoutParams = layout
}

fun setViewMarginBottom(view: View, naviHeight: Int) {
    val layout = view.layoutParams as ViewGroup.MarginLayoutParams
    // Adds a fixed 10 px to the navigation bar height, e.g. naviHeight 48 gives bottomMargin 58;
    // the other margins are kept.
    layout.bottomMargin = naviHeight + 10
    view.layoutParams = layout
}

/**
 * Fills the first format specifier in text, e.g. "%s coins" with "20" gives "20 coins"; it formats
 * with the default locale.
 */
fun stringFormat(text: String, amount: String): String = String.format(text, amount)

/**
 * The string resource must hold two specifiers; first and second fill them in order.
 */
fun Context.getFormatString(@StringRes stringID: Int, first: String, second: String) =
    resources.getString(stringID, first, second)

/**
 * Returns the formatted copy and the span of the amount inside it. Example: amount "50" in "Get %s
 * gold" gives "Get 50 gold", start 4 and exclusive end 6. indexOf takes the first match, so an
 * earlier equal digit run wins; with no match, start is -1 and end is the amount's length minus 1.
 */
private fun countRenderTextIndex(goldAmount: String, completeCopy: String): Triple<String, Int, Int> {
    val totalAmount = String.format(completeCopy, goldAmount)
    val numStartIndex = totalAmount.indexOf(goldAmount)
    val numLastIndex = goldAmount.length + numStartIndex
    return Triple(totalAmount, numStartIndex, numLastIndex)
}

fun setControlShow(isShow: Boolean, view: View) {
    // GONE, unlike INVISIBLE, also frees the view's space in the layout.
    view.visibility = if (isShow) View.VISIBLE else View.GONE
}

fun setAdBanner(activity: Activity, viewGroup: ViewGroup , isShowAd: Boolean? = true, isGoAttribution:Boolean? = true){
    // With ads off, the container keeps whatever visibility it already had.
    if(!YSky.getYIsShow()){
        return
    }
    // isShowAd is asserted non-null, so an explicit null throws NullPointerException.
    if(isShowAd!! && YSky.getYIsShow()){
        viewGroup.visibility = View.VISIBLE
        showXNAd(activity,viewGroup, IN_DEEP_BANNER, isGoAttribution = isGoAttribution)
    }else{
        // INVISIBLE keeps the banner's space reserved, so the layout does not jump.
        viewGroup.visibility = View.INVISIBLE
    }
}

/** 信息流广告扩展 */
fun showXNAd(
    activity: Activity, viewGroup: ViewGroup, adType: String, adFinished: () -> Unit =
        {}, noReview: () -> Unit = {},
        isGoAttribution:Boolean? = true
) {
    // Trace: with isGoAttribution true and ads off, nothing runs, not even noReview; noReview is
    // reached only when isGoAttribution is false and ads are off. A null isGoAttribution throws.
    if(isGoAttribution!! && !YSky.getYIsShow()){
        return
    }
    if(YSky.getYIsShow()){
        // When no bean matches the decoded key, apply is skipped and neither adFinished nor
        // noReview fires; luckId inside apply is the bean's own property.
        YDetailHelper.findXBeanByPositionId(YSky.decode(adType))?.apply {
            LuckSource.Builder(activity, YBean(LuckTypeId.NATIVE, luckId))
                .setViewGroup(viewGroup)
                .setYResultCallBack(object : YResultCallBack() {
                    // Every override in this object except onAdClose only defers to the base
                    // class.
                    override fun onAdLoadSuccess(luckId: String?) {
                        super.onAdLoadSuccess(luckId)
                    }

                    // adFinished runs before the base close handler.
                    override fun onAdClose(placementId: String?, adInfo: YATAdInfo?) {
                        adFinished.invoke()
                        super.onAdClose(placementId, adInfo)
                    }

                    override fun onAdSourceBiddingAttempt(yAtAdInfo: YATAdInfo?) {
                        super.onAdSourceBiddingAttempt(yAtAdInfo)
                    }
                    override fun onAdSourceBiddingFilled(yAtAdInfo: YATAdInfo?) {
                        super.onAdSourceBiddingFilled(yAtAdInfo)
                    }
                    override fun onAdSourceBiddingFail(yAtAdInfo: YATAdInfo?, yAdError: YAdError?) {
                        super.onAdSourceBiddingFail(yAtAdInfo, yAdError)
                    }
                    override fun onAdSourceAttempt(yAtAdInfo: YATAdInfo?) {
                        super.onAdSourceAttempt(yAtAdInfo)
                    }
                    override fun onAdSourceLoadFilled(yAtAdInfo: YATAdInfo?) {
                        super.onAdSourceLoadFilled(yAtAdInfo)
                    }
                    override fun onAdSourceLoadFail(yAtAdInfo: YATAdInfo?, yAdError: YAdError?) {
                        super.onAdSourceLoadFail(yAtAdInfo, yAdError)
                    }
                }).builder().load()
        }
    }else{
        noReview.invoke()
    }
}

/** 倒计时完毕回调扩展 */
fun countShowReward(activity: Activity) {
    // isGoAttribution is false and block stays default, so the earned ecpm is dropped; with ads
    // off, showAdvertisement then does nothing.
    setCountTime(1000L) { showAdvertisement(activity, false) }
}

fun countInterstitial(activity: Activity) {
    // Calls the one-argument overload, which first finishes any open RewardActivity before
    // loading.
    setCountTime(500L) { showInterstitial(activity) }
}

/**
 * Arms isDoFinish, then starts a timer that runs block at the end; CountDownTimer posts through a
 * Handler, so the calling thread needs a Looper.
 */
fun setCountTime(time: Long, block: () -> Unit = {}) {
    isDoFinish = true
    // The tick interval is 1000 ms, so for the 500 and 1000 ms totals used above, onFinish arrives
    // after the total time.
    countDownTimer = object : CountDownTimer(time, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Splits the remaining time, e.g. 65000 ms gives minutes 1 and seconds 5.
            val minutes = millisUntilFinished / 1000 / 60 % 60
            val seconds = millisUntilFinished / 1000 % 60
        }

        override fun onFinish() {
            // The flag is shared, so clearing it would hold back every pending timer's block, not
            // just this one.
            if (isDoFinish) block.invoke()
        }
    }.start()
}

/** 插屏广告扩展 */
fun showInterstitial(activity: Activity,isClick: Boolean? = false,xCallBack: YResultCallBack? = null) {
    // Interstitial with a result callback: picks the first ready slot from IN_DEEP_VIDEO,
    // IN_MAIN_XV and IN_MAIN_XV_BACK. Every early exit calls xCallBack.onAdClose with an empty id,
    // so a caller waiting on the close can carry on.
    Log.e("wey","showInterstitial()")
    if(!YSky.getYIsShow()){
        xCallBack?.onAdClose("",null)
        return
    }
    // An exception inside this block, including from the !! lookups, is caught, and then no
    // xCallBack method runs.
    try{
        // A missing primary bean or luckId ends the call here, before any fallback slot is
        // checked.
        if(YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO)) == null){
            xCallBack?.onAdClose("",null)
            return
        }
        if(YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO))?.getLuckId() == null){
            xCallBack?.onAdClose("",null)
            return
        }
        var bean : YBean? = null
        // Readiness is asked of APAdManager per luckId; a ready primary is used with no preload.
        if(YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO)) != null && APAdManager.getInstance().isAdReadyForInterstitial(
                YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO))?.getLuckId(),activity)){
            bean = YBean(LuckTypeId.INSERT, YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO))!!.getLuckId())
            LogUtils.e("插屏有缓存")
        }else{
            LogUtils.e("插屏无缓存")
        }
        if(bean == null){
            // Second choice; using it preloads the primary IN_DEEP_VIDEO id so that slot can be
            // ready for the next call.
            if(YDetailHelper.findXBeanByPositionId(YSky.decode(IN_MAIN_XV)) != null && APAdManager.getInstance().isAdReadyForInterstitial(
                    YDetailHelper.findXBeanByPositionId(YSky.decode(IN_MAIN_XV))?.getLuckId(),activity)){
                LogUtils.e("插屏有缓存")
                preload(activity, mutableMapOf((YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO))?.getLuckId() ?: "") to LuckTypeId.INSERT))
                bean = YBean(LuckTypeId.INSERT, YDetailHelper.findXBeanByPositionId(YSky.decode(IN_MAIN_XV))!!.getLuckId())
            }
        }
        if(bean == null){
            // Third choice; it preloads IN_MAIN_XV, the slot just above it, not the primary.
            if(YDetailHelper.findXBeanByPositionId(YSky.decode(IN_MAIN_XV_BACK)) != null && APAdManager.getInstance().isAdReadyForInterstitial(
                    YDetailHelper.findXBeanByPositionId(YSky.decode(IN_MAIN_XV_BACK))?.getLuckId(),activity)){
                LogUtils.e("插屏有缓存")
                preload(activity, mutableMapOf((YDetailHelper.findXBeanByPositionId(YSky.decode(IN_MAIN_XV))?.getLuckId() ?: "") to LuckTypeId.INSERT))
                bean = YBean(LuckTypeId.INSERT, YDetailHelper.findXBeanByPositionId(YSky.decode(IN_MAIN_XV_BACK))!!.getLuckId())
            }
        }
        // Nothing cached: preload refills every interstitial slot. A click-triggered call closes
        // at once; any other call loads the primary live, whose luckId was checked above, so the
        // !! holds.
        if(bean == null){
            preload(activity)
            if(isClick == true){
                xCallBack?.onAdClose("",null)
                return
            }
            bean = YBean(LuckTypeId.INSERT, YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO))!!.getLuckId())
        }
        // Set in onAdShow; once true, later load failures are not passed to the caller.
        var isShow = false
        LuckSource.Builder(activity,bean)
            .setYResultCallBack(object : YResultCallBack() {
                override fun onAdLoadSuccess(luckId: String?) {
                    super.onAdLoadSuccess(luckId)
                    Log.e("wey","onAdLoadSuccess")
                }
                override fun onAdShow(placementId: String?, adInfo: YATAdInfo?) {
                    isShow = true
                    xCallBack?.onAdShow(placementId,adInfo)
                }
                override fun onAdClose(placementId: String?, adInfo: YATAdInfo?) {
                    xCallBack?.onAdClose(placementId,adInfo)
                }
                // A load failure before a show becomes onAdClose with a built info, so the
                // caller's close handler still runs.
                override fun onAdLoadFail(placementId: String?, adError: YAdError?) {
                    super.onAdLoadFail(placementId, adError)
                    Log.e("wey","onAdLoadFail")
                    if(!isShow){
                        xCallBack?.onAdClose(placementId, YATAdInfoFactory.create("$placementId", null))
                    }
                }
                // Unlike load failures, this goes to the caller's onFail, not onAdClose.
                override fun onFail(adError: YAdError?) {
                    Log.e("wey","onFail")
                    if(!isShow){
                        xCallBack?.onFail(adError)
                    }
                }

                // The source and bidding overrides only log after the base call.
                override fun onAdSourceBiddingAttempt(yAtAdInfo: YATAdInfo?) {
                    super.onAdSourceBiddingAttempt(yAtAdInfo)
                    Log.e("wey","onAdSourceBiddingAttempt")
                }
                override fun onAdSourceBiddingFilled(yAtAdInfo: YATAdInfo?) {
                    super.onAdSourceBiddingFilled(yAtAdInfo)
                    Log.e("wey","onAdSourceBiddingFilled")
                }
                override fun onAdSourceBiddingFail(yAtAdInfo: YATAdInfo?, yAdError: YAdError?) {
                    super.onAdSourceBiddingFail(yAtAdInfo, yAdError)
                    Log.e("wey","onAdSourceBiddingFail")
                }
                override fun onAdSourceAttempt(yAtAdInfo: YATAdInfo?) {
                    super.onAdSourceAttempt(yAtAdInfo)
                    Log.e("wey","onAdSourceAttempt")
                }
                override fun onAdSourceLoadFilled(yAtAdInfo: YATAdInfo?) {
                    super.onAdSourceLoadFilled(yAtAdInfo)
                    Log.e("wey","onAdSourceLoadFilled")
                }
                override fun onAdSourceLoadFail(yAtAdInfo: YATAdInfo?, yAdError: YAdError?) {
                    super.onAdSourceLoadFail(yAtAdInfo, yAdError)
                    Log.e("wey","onAdSourceLoadFail")
                }
            }).builder().load()
    }catch (e: Exception){

    }

}
/** 插屏广告扩展 */
fun showInterstitial(activity: Activity) {
    // One-argument interstitial: closes an open RewardActivity, then loads the IN_DEEP_VIDEO slot
    // with no caller callback and no fallback ladder.
    Log.e("wey","showInterstitial()")
    if(!YSky.getYIsShow()){
        return
    }
    try{
        // The class name is built from YSky.getPkg(); if no such class exists, Class.forName
        // throws, the catch prints it, and the ad step still runs.
        val rewardActivity = YIActivityUtil.getInstance().getActivity(
            Class.forName(
                YSky.getPkg()+".ui.RewardActivity"))
        LogUtils.e("ON_STOPON_1")
        if (rewardActivity != null) {
            LogUtils.e("ON_STOPON_2")
            YIActivityUtil.getInstance().finishActivity(rewardActivity)
        }
    }catch (e: Exception){
        e.printStackTrace()
    }
    try{
        if(!YSky.getYIsShow()){
            return
        }
        // Logs the placement's ids and name before the null checks below.
        YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO))?.let {
            Log.e("wey","luckId: " + it.getLuckId() + " , luckAppId: "+ it.getLuckAppId() + ", positionName: "+ it.getPositionName() + " ")
        }
        if(YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO)) == null){
            return
        }
        if(YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO))?.getLuckId() == null) {
            return
        }
        val bean = YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO))?.getLuckId()?.let { YBean(LuckTypeId.INSERT, it) }
        // Outcomes are only logged; onFail here does not call the base class, unlike the other
        // overrides.
        LuckSource.Builder(activity,bean)
            .setYResultCallBack(object : YResultCallBack() {
                override fun onAdLoadSuccess(luckId: String?) {
                    super.onAdLoadSuccess(luckId)
                    Log.e("wey","onAdLoadSuccess")
                }

                override fun onAdLoadFail(placementId: String?, adError: YAdError?) {
                    super.onAdLoadFail(placementId, adError)
                    Log.e("wey","onAdLoadFail")
                }

                override fun onFail(adError: YAdError?) {
                    Log.e("wey","onFail")
                }

                override fun onAdSourceBiddingAttempt(yAtAdInfo: YATAdInfo?) {
                    super.onAdSourceBiddingAttempt(yAtAdInfo)
                    Log.e("wey","onAdSourceBiddingAttempt")
                }
                override fun onAdSourceBiddingFilled(yAtAdInfo: YATAdInfo?) {
                    super.onAdSourceBiddingFilled(yAtAdInfo)
                    Log.e("wey","onAdSourceBiddingFilled")
                }
                override fun onAdSourceBiddingFail(yAtAdInfo: YATAdInfo?, yAdError: YAdError?) {
                    super.onAdSourceBiddingFail(yAtAdInfo, yAdError)
                    Log.e("wey","onAdSourceBiddingFail")
                }
                override fun onAdSourceAttempt(yAtAdInfo: YATAdInfo?) {
                    super.onAdSourceAttempt(yAtAdInfo)
                    Log.e("wey","onAdSourceAttempt")
                }
                override fun onAdSourceLoadFilled(yAtAdInfo: YATAdInfo?) {
                    super.onAdSourceLoadFilled(yAtAdInfo)
                    Log.e("wey","onAdSourceLoadFilled")
                }
                override fun onAdSourceLoadFail(yAtAdInfo: YATAdInfo?, yAdError: YAdError?) {
                    super.onAdSourceLoadFail(yAtAdInfo, yAdError)
                    Log.e("wey","onAdSourceLoadFail")
                }
            }).builder().load()
    }catch (e: Exception){

    }

}

/** 激励广告扩展 */
fun showAdvertisement(activity: Activity, isGoAttribution: Boolean = true, block: (String) -> Unit = {}, yResultCallBack: YResultCallBack? = null){
    // Trace: with attribution on and ads off, the callback gets onAdClose with a built info and
    // block is not called; with attribution off and ads off, the whole function does nothing.
    if(isGoAttribution && !YSky.getYIsShow()){
        yResultCallBack?.onAdClose("", YATAdInfoFactory.create("", null))
        return
    }
    // Written by onReward and read in onAdClose; ecpm is the text form, so it becomes "null" when
    // adInfo or its ecpm is null.
    var isSuccess = false
    var ecpm = ""
    if(YSky.getYIsShow()){
        var bean: YBean? = null
        // Rewarded ladder: IN_WIFI_SPEED_TEST_BANNER first, then IN_KEY_BATTERY_VIDEO; readiness
        // is asked through isAdReadyForInterstitial even for these rewarded ids.
        if(YDetailHelper.findXBeanByPositionId(YSky.decode(IN_WIFI_SPEED_TEST_BANNER)) != null && APAdManager.getInstance()
                .isAdReadyForInterstitial(YDetailHelper.findXBeanByPositionId(YSky.decode(
                    IN_WIFI_SPEED_TEST_BANNER))?.getLuckId(),activity)){
            bean = YBean(LuckTypeId.REWARD, YDetailHelper.findXBeanByPositionId(YSky.decode(IN_WIFI_SPEED_TEST_BANNER))!!.getLuckId())
        }
        // Using the second slot preloads the first so it may be ready next time.
        if(bean == null && YDetailHelper.findXBeanByPositionId(YSky.decode(IN_KEY_BATTERY_VIDEO)) != null && APAdManager.getInstance()
                .isAdReadyForInterstitial(YDetailHelper.findXBeanByPositionId(YSky.decode(IN_KEY_BATTERY_VIDEO))?.getLuckId(),activity)){
            preload(activity, mutableMapOf((YDetailHelper.findXBeanByPositionId(YSky.decode(IN_WIFI_SPEED_TEST_BANNER))?.getLuckId() ?: "") to LuckTypeId.REWARD))
            bean = YBean(LuckTypeId.REWARD, YDetailHelper.findXBeanByPositionId(YSky.decode(IN_KEY_BATTERY_VIDEO))!!.getLuckId())
        }
        if(bean == null) {
            // No slot is ready and the primary has no luckId: block gets "" and the callback is
            // closed at once.
            if(YDetailHelper.findXBeanByPositionId(YSky.decode(IN_WIFI_SPEED_TEST_BANNER))?.getLuckId() == null) {
                block.invoke("")
                yResultCallBack?.onAdClose("", YATAdInfoFactory.create("", null))
                return
            }
            // Otherwise the primary loads live and the second slot is preloaded for later.
            bean = YBean(LuckTypeId.REWARD, YDetailHelper.findXBeanByPositionId(YSky.decode(IN_WIFI_SPEED_TEST_BANNER))!!.getLuckId())
            preload(activity, mutableMapOf((YDetailHelper.findXBeanByPositionId(YSky.decode(IN_KEY_BATTERY_VIDEO))?.getLuckId() ?: "") to LuckTypeId.REWARD))
        }
        LuckSource.Builder(activity,bean)
            .setYResultCallBack(object : YResultCallBack() {
                // Marks the reward as earned; with attribution on, block gets the ecpm right away,
                // at reward time.
                override fun onReward(placementId: String?, adInfo: YATAdInfo?) {
                    isSuccess = true
                    ecpm = "${adInfo?.ecpm}"
                    Log.e("wey","xv ad is reward verify")
                    if(isGoAttribution){
                        block.invoke("${adInfo?.ecpm}")
                    }
                }
                // Only block hears of the close; yResultCallBack is used only on the early exits
                // above. Without a reward, block gets "".
                override fun onAdClose(placementId: String?, adInfo: YATAdInfo?) {
                    if(isSuccess){
                        // With attribution onReward has handed the ecpm on already.
                        if(!isGoAttribution) block.invoke(ecpm)
                    } else {
                        block.invoke("")
                    }
                }
            }).builder().load()
    }


}

/**
 * Wraps the GdCallBack in a YResultCallBack that forwards only onAdClose.
 */
fun showInterstitialAll(activity: Activity, isClick: Boolean? = false,lister: GdCallBack? = null) {
    // The object expression has type YResultCallBack, so this calls the other overload and does
    // not recurse.
    showInterstitialAll(activity,isClick,object : YResultCallBack() {
        override fun onAdClose(placementId: String?, adInfo: YATAdInfo?) {
            lister?.onAdClose(placementId,adInfo)
        }
    })
}

/**
 * Same ladder as the three-argument showInterstitial, but over the three raw ALL ids; each early
 * exit or fallback ends in a call to lister.onAdClose.
 */
fun showInterstitialAll(activity: Activity, isClick: Boolean? = false,lister: YResultCallBack? = null) {
    Log.e("wey","showInterstitial()")
    if(!YSky.getYIsShow()){
        lister?.onAdClose("",null)
        return
    }
    try{
        // Without the first ALL placement, the whole call is handed to showInterstitial, which
        // runs its own ladder.
        if(YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL) == null){
            showInterstitial(activity,isClick,lister)
            return
        }
        LogUtils.e("showInterstitialAll")
        var bean : YBean? = null
        // A ready first ALL slot is used with no preload.
        if(YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL) != null && APAdManager.getInstance().isAdReadyForInterstitial(
                YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL)?.getLuckId(),activity)){
            LogUtils.e("插屏有缓存")
            bean = YBean(LuckTypeId.INSERT, YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL)!!.getLuckId())
        }
        if(bean == null){
            // Second choice; using it preloads the first ALL id.
            if(YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL2) != null && APAdManager.getInstance().isAdReadyForInterstitial(
                    YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL2)?.getLuckId(),activity)){
                LogUtils.e("插屏有缓存")
                preload(activity, mutableMapOf((YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL)?.getLuckId() ?: "") to LuckTypeId.INSERT))
                bean = YBean(LuckTypeId.INSERT, YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL2)!!.getLuckId())
            }
        }
        if(bean == null){
            // Third choice; it preloads ALL2, the slot just above it.
            if(YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL3) != null && APAdManager.getInstance().isAdReadyForInterstitial(
                    YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL3)?.getLuckId(),activity)){
                LogUtils.e("插屏有缓存")
                preload(activity, mutableMapOf((YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL2)?.getLuckId() ?: "") to LuckTypeId.INSERT))
                bean = YBean(LuckTypeId.INSERT, YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL3)!!.getLuckId())
            }
        }
        // Nothing cached: preload all slots. A click defers to showInterstitial, which closes at
        // once unless one of its own slots is ready.
        if(bean == null){
            preload(activity)
            if(isClick == true){
                showInterstitial(activity,isClick,lister)
                return
            }
            // Not a click: the first ALL id loads live; its bean was checked non-null at the top,
            // so the !! holds.
            bean = YBean(LuckTypeId.INSERT, YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL)!!.getLuckId())
        }
        var isShow = false
        LuckSource.Builder(activity,bean)
            .setYResultCallBack(object : YResultCallBack() {
                override fun onAdLoadSuccess(luckId: String?) {
                    super.onAdLoadSuccess(luckId)
                    Log.e("wey","onAdLoadSuccess")
                }


                override fun onAdLoadFail(placementId: String?, adError: YAdError?) {
                    super.onAdLoadFail(placementId, adError)
                    Log.e("wey","onAdLoadFail")
                    // A load failure before a show becomes onAdClose with null info.
                    if(!isShow){
                        lister?.onAdClose(placementId,null)
                    }
                }

                override fun onFail(adError: YAdError?) {
                    super.onFail(adError)
                    Log.e("wey","onFail")
                    // onFail also becomes onAdClose here, keyed by the error's luckId; the text is
                    // "null" when adError or its luckId is null.
                    if(!isShow){
                        lister?.onAdClose("${adError?.luckId}",YATAdInfoFactory.create("${adError?.luckId}", null))
                    }
                }

                // Only records the show; lister gets no onAdShow from this path.
                override fun onAdShow(placementId: String?, adInfo: YATAdInfo?) {
                    isShow = true
                }
                override fun onAdClose(placementId: String?, adInfo: YATAdInfo?) {
                    lister?.onAdClose(placementId, adInfo)
                }

                override fun onAdSourceBiddingAttempt(yAtAdInfo: YATAdInfo?) {
                    super.onAdSourceBiddingAttempt(yAtAdInfo)
                    Log.e("wey","onAdSourceBiddingAttempt")
                }
                override fun onAdSourceBiddingFilled(yAtAdInfo: YATAdInfo?) {
                    super.onAdSourceBiddingFilled(yAtAdInfo)
                    Log.e("wey","onAdSourceBiddingFilled")
                }
                override fun onAdSourceBiddingFail(yAtAdInfo: YATAdInfo?, yAdError: YAdError?) {
                    super.onAdSourceBiddingFail(yAtAdInfo, yAdError)
                    Log.e("wey","onAdSourceBiddingFail")
                }
                override fun onAdSourceAttempt(yAtAdInfo: YATAdInfo?) {
                    super.onAdSourceAttempt(yAtAdInfo)
                    Log.e("wey","onAdSourceAttempt")
                }
                override fun onAdSourceLoadFilled(yAtAdInfo: YATAdInfo?) {
                    super.onAdSourceLoadFilled(yAtAdInfo)
                    Log.e("wey","onAdSourceLoadFilled")
                }
                override fun onAdSourceLoadFail(yAtAdInfo: YATAdInfo?, yAdError: YAdError?) {
                    super.onAdSourceLoadFail(yAtAdInfo, yAdError)
                    Log.e("wey","onAdSourceLoadFail")
                }

            }).builder().load()
    }catch (e: Exception){

    }
}


/**
 * Gathers every configured interstitial id (the primary, MAIN_XV, MAIN_XV_BACK and the three ALL
 * ids) into one map and preloads them in a single call.
 */
fun preload(context: Activity) {
    try {
        val map = mutableMapOf<String, LuckTypeId>()
        // The primary is always added, with "" as the key when it is not configured; keys are
        // luckIds, so slots that share an id collapse into one entry.
        map.put(YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO))?.luckId?: "", LuckTypeId.INSERT)
        if(YDetailHelper.findXBeanByPositionId(YSky.decode(IN_MAIN_XV)) != null){
            YDetailHelper.findXBeanByPositionId(YSky.decode(IN_MAIN_XV))?.let {
                map.put(it.luckId, LuckTypeId.INSERT)
            }
        }
        if(YDetailHelper.findXBeanByPositionId(YSky.decode(IN_MAIN_XV_BACK)) != null){
            YDetailHelper.findXBeanByPositionId(YSky.decode(IN_MAIN_XV_BACK))?.let {
                map.put(it.luckId, LuckTypeId.INSERT)
            }
        }

        if(YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL) != null){
            YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL)?.let {
                map.put(it.luckId, LuckTypeId.INSERT)
            }
        }
        if(YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL2) != null){
            YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL2)?.let {
                map.put(it.luckId, LuckTypeId.INSERT)
            }
        }
        if(YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL3) != null){
            YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL3)?.let {
                map.put(it.luckId, LuckTypeId.INSERT)
            }
        }
        // The empty callback means preload results are not observed; exceptions are printed and
        // swallowed.
        LuckHelper.preloadAd(
            context,
            map,
            object : YResultCallBack() {}
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun proloadReward(context: Activity){
    // Preloads the rewarded slot that showAdvertisement tries first.
    preload(context, mutableMapOf((YDetailHelper.findXBeanByPositionId(YSky.decode(IN_WIFI_SPEED_TEST_BANNER))?.getLuckId() ?: "") to LuckTypeId.REWARD))
}

fun proloadXN(context: Activity){
    // Preloads a native ad for IN_NOW_SPEED_BANNER; a slot with no placement adds a "" key.
    preload(context, mutableMapOf((YDetailHelper.findXBeanByPositionId(YSky.decode(IN_NOW_SPEED_BANNER))?.getLuckId() ?: "") to LuckTypeId.NATIVE))
}

/**
 * Warms both splash placements directly through ATSplashAd, loading only when isAdReady reports
 * nothing cached; the null listener means results are not observed.
 */
fun proloadSplash(context: Activity){
    try {
        if(YDetailHelper.findXBeanByPositionId(YSky.decode(IN_NOW_SPEED_VIDEO)) != null){
            // A fresh ATSplashAd is built on each call for the placement's luckId.
            var splashAd =  ATSplashAd(context, YDetailHelper.findXBeanByPositionId(YSky.decode(IN_NOW_SPEED_VIDEO))!!.getLuckId(), null)
            //开屏广告是否有缓存。
            if(!splashAd.isAdReady()){
                splashAd.loadAd()
            }
        }
        if(YDetailHelper.findXBeanByPositionId(YSky.decode(IN_PHONE_COOLING_BANNER)) != null){
            // Same cache-or-load step for the IN_PHONE_COOLING_BANNER placement; this slot is the
            // one showSplashAd prefers.
            var splashAd2 =  ATSplashAd(context, YDetailHelper.findXBeanByPositionId(YSky.decode(IN_PHONE_COOLING_BANNER))!!.getLuckId(), null)
            //开屏广告是否有缓存。
            if(!splashAd2.isAdReady()){
                splashAd2.loadAd()
            }
        }
    }catch (e: Exception){
    }

}

/**
 * One-entry wrapper used by the fallback paths; any exception is dropped without a trace.
 */
fun preload(context: Activity, idMap: Map<String,LuckTypeId>) {
    try {
        LuckHelper.preloadAd(
            context,
            idMap,
            object : YResultCallBack() {}
        )
    } catch (e: Exception) {
    }
}

/** 开屏广告扩展 */
fun showSplashAd(
    activity: Activity, viewGroup: ViewGroup,
    adFinished: () -> Unit = {},
    noReview: () -> Unit = {}
) {

    // With ads off, only noReview runs and adFinished is never called.
    try{
        if(!YSky.getYIsShow()){
            noReview.invoke()
            return
        }
        // IN_SPLASH is the default key; it is switched only when a cached splash exists for
        // IN_PHONE_COOLING_BANNER.
        var keyId = IN_SPLASH
        if(YDetailHelper.findXBeanByPositionId(YSky.decode(IN_PHONE_COOLING_BANNER)) != null){
            // This ATSplashAd only checks the cache; the ad is shown through LuckSource below.
            var splashAd =  ATSplashAd(activity, YDetailHelper.findXBeanByPositionId(YSky.decode(IN_PHONE_COOLING_BANNER))!!.getLuckId(), null)
            //开屏广告是否有缓存。
            if(splashAd.isAdReady()){
                keyId = IN_PHONE_COOLING_BANNER
            }
        }

        // bean stays null when keyId has no configured placement, and is still passed to the
        // builder.
        var bean: YBean? = null
        YDetailHelper.findXBeanByPositionId(YSky.decode(keyId))?.let {
            bean = YBean(LuckTypeId.SPLASH, it.luckId)
        }

        LuckSource.Builder(activity, bean)
            .setViewGroup(viewGroup)
            .setYResultCallBack(object : YResultCallBack() {
                // Each end state (fail, load fail, close) calls noReview and then adFinished, so a
                // caller gets both callbacks for one outcome.
                override fun onFail(adError: YAdError?) {
                    noReview.invoke()
                    adFinished.invoke()
                }

                override fun onAdLoadFail(placementId: String?, adError: YAdError?) {
                    noReview.invoke()
                    adFinished.invoke()
                }

                override fun onAdClose(placementId: String?, adInfo: YATAdInfo?) {
                    noReview.invoke()
                    adFinished.invoke()
                }

                override fun onAdLoadSuccess(luckId: String?) {
                    super.onAdLoadSuccess(luckId)
                    Log.e("wey","onAdLoadSuccessonAdLoadSuccess")
                }
            })
            .builder().load()
    }catch (e: Exception){
        // An exception calls only noReview, not adFinished.
        noReview.invoke()
    }
}
