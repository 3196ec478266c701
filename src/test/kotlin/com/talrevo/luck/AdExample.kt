/*
 * Has no assertions: it only prints, so it fails only if something throws. It sets the fill
 * property and turns ads on. Each step then makes a call, runs the main looper so queued loads and
 * shows complete, and taps views by tag. The looper must run before the taps, or the tagged views
 * would not exist yet.
 */
package com.talrevo.luck

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.anythink.core.api.ATStandIn
import com.talrevo.base.YSky
import com.talrevo.base.data.YDetailHelper
import com.talrevo.base.mode.LuckTypeId
import com.talrevo.base.mode.YATAdInfo
import com.talrevo.base.mode.YAdError
import com.talrevo.luck.ext.IN_DEEP_VIDEO_ALL
import com.talrevo.luck.ext.IN_DEEP_VIDEO_ALL2
import com.talrevo.luck.ext.IN_SPLASH
import com.talrevo.luck.ext.showAdvertisement
import com.talrevo.luck.ext.showInterstitialAll
import com.talrevo.luck.ext.showSplashAd
import com.talrevo.luck.listener.YResultCallBack
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The app's part, played once (README): preloads a few placements with LuckHelper.preloadAd, then shows a
 * splash into a container, an interstitial and a reward video through the show helpers, taps as a user
 * would, and prints each callback it gets. The AnyThink stand-in fills the default position and 63 and
 * leaves 64 unfilled. Run alone:
 *   mvn -q test -Dtest=AdExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class AdExample {
    /**
     * Throws on the !! if the position has no config.
     */
    private fun id(positionId: String) = YDetailHelper.findXBeanByPositionId(positionId)!!.luckId

    private fun pass(ms: Long = 0) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /**
     * Builds a fresh callback for each use. Each line is prefixed with the tag so the output of
     * the steps can be told apart.
     */
    private fun print(tag: String) = object : YResultCallBack() {
        override fun onAdLoadSuccess(luckId: String?) = println("$tag onAdLoadSuccess($luckId)")
        override fun onFail(adError: YAdError?) = println("$tag onFail(${adError?.luckId}, ${adError?.msg})")
        override fun onAdLoadFail(placementId: String?, adError: YAdError?) = println("$tag onAdLoadFail($placementId, ${adError?.msg})")
        override fun onAdShow(placementId: String?, adInfo: YATAdInfo?) = println("$tag onAdShow($placementId, ecpm ${adInfo?.ecpm})")
        override fun onAdClose(placementId: String?, adInfo: YATAdInfo?) = println("$tag onAdClose($placementId, ecpm ${adInfo?.ecpm})")
        override fun onReward(placementId: String?, adInfo: YATAdInfo?) = println("$tag onReward($placementId, ecpm ${adInfo?.ecpm})")
    }

    private fun Activity.userTaps(tag: String) {
        // Reads the ad's text before the click, so the printed line shows which ad is up. This
        // fails if no TextView tagged "ad" is in the window.
        val ad = window.decorView.findViewWithTag<View>("ad") as TextView
        println("user: taps '$tag' on \"${ad.text}\"")
        window.decorView.findViewWithTag<View>(tag).performClick()
    }

    @Test
    fun run() {
        // Holds luckId=price pairs. The splash position fills at 12.5 and the IN_DEEP_VIDEO_ALL
        // position at 8. IN_DEEP_VIDEO_ALL2 is absent, so it gets no fill.
        System.setProperty(ATStandIn.FILL_PROPERTY, "${id(IN_SPLASH)}=12.5,${id(IN_DEEP_VIDEO_ALL)}=8")
        // With this off, the show helpers call back at once and load nothing.
        YSky.setYIsShow(true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity).also { activity.setContentView(it) }

        println("== preload")
        // linkedMapOf keeps insertion order, so the placements load and report in the order
        // written.
        LuckHelper.preloadAd(activity, linkedMapOf(id(IN_SPLASH) to LuckTypeId.SPLASH, id(IN_DEEP_VIDEO_ALL) to LuckTypeId.INSERT,
            id(IN_DEEP_VIDEO_ALL2) to LuckTypeId.INSERT), print("preload:"))
        // Runs the queued load results, so the preload lines print here rather than later.
        pass()

        println("== splash")
        showSplashAd(activity, container, adFinished = { println("splash: adFinished()") }, noReview = { println("splash: noReview()") })
        pass()
        // The skip tap removes the splash and brings noReview, then adFinished.
        activity.userTaps("skip")

        println("== interstitial")
        // false takes the non-click branch, which shows a cached interstitial instead of closing
        // at once.
        showInterstitialAll(activity, false, print("interstitial:"))
        pass()
        activity.userTaps("ad")
        activity.userTaps("close")

        println("== reward video")
        showAdvertisement(activity, block = { println("reward: block(\"$it\")") }, yResultCallBack = print("reward:"))
        pass()
        println("user: watches ${ATStandIn.PLAY_MS} ms")
        // Runs the play timer, so onReward and block come before the close tap.
        pass(ATStandIn.PLAY_MS)
        activity.userTaps("close")
        System.clearProperty(ATStandIn.FILL_PROPERTY)
    }
}
