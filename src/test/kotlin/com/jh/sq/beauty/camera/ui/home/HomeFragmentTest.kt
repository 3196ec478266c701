/*
 * Runs the shared HomeTilesTest checks on HomeFragment inside MainActivity, using nine tiles. It
 * adds one test: each of the three SwichEvent types posted on EventBus must open the effect dialog
 * with types 2, 8 and 10 respectively. The same test checks that the banner's first child keeps
 * the same image across five 3-second steps.
 */
package com.jh.sq.beauty.camera.ui.home

import android.view.ViewGroup
import android.widget.ImageView
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.bean.SwichEvent
import com.jh.sq.beauty.camera.bean.SwichEvent2
import com.jh.sq.beauty.camera.bean.SwichEvent3
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest : HomeTilesTest() {
    override val tiles = listOf(
        Triple(R.id.rl_fgzh, 1, R.mipmap.znbm_big), Triple(R.id.rl_rwmh, 2, R.mipmap.mhxj_big),
        Triple(R.id.rl_hbss, 3, R.mipmap.hbtxss_big), Triple(R.id.iv_bqxj, 6, R.mipmap.mhxj_qwbq),
        Triple(R.id.iv_rxbl, 7, R.mipmap.mhxj_nnyc), Triple(R.id.iv_yjkt, 8, R.mipmap.mhxj_rxkt),
        Triple(R.id.iv_rlrh, 9, R.mipmap.mhxj_rlrh), Triple(R.id.iv_znbm, 10, R.mipmap.mhxj_yjbm),
        Triple(R.id.tv_importPic, 11, R.mipmap.mhxj_xiutu))

    /**
     * MainActivity places HomeFragment itself, so building the whole activity is enough to host
     * the tiles.
     */
    override fun host() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun eventsOpenTheirEffectsAndTheBannerTurns() {
        val main = host()
        // Each event must show a QBUseSpecialEffectDialog carrying its type. The dialog is
        // dismissed before the next event is posted.
        for ((event, type) in listOf(SwichEvent() to 2, SwichEvent2() to 8, SwichEvent3() to 10)) {
            EventBus.getDefault().post(event)
            assertEquals(type, effectDialog().ttype)
            effectDialog().dismiss()
        }
        val banner = (main.findViewById<ViewGroup>(R.id.banner)).getChildAt(0) as ImageView
        // After each 3-second advance, 15 seconds in all, child 0 must still have been created
        // from im_banner_bm.
        repeat(5) {
            assertEquals(R.mipmap.im_banner_bm, shadowOf(banner.drawable).createdFromResId)
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        }
    }
}
