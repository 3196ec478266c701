/*
 * Runs the shared HomeTilesTest checks on HomeFragmentbf and its five tiles, types 1 to 5, hosted
 * in a plain FragmentActivity.
 */
package com.jh.sq.beauty.camera.ui.home

import androidx.fragment.app.FragmentActivity
import com.jh.sq.beauty.camera.R
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeFragmentbfTest : HomeTilesTest() {
    override val tiles = listOf(
        Triple(R.id.rl_fgzh, 1, R.mipmap.znbm_big), Triple(R.id.rl_rwmh, 2, R.mipmap.mhxj_big),
        Triple(R.id.rl_hbss, 3, R.mipmap.hbtxss_big), Triple(R.id.rl_txqw, 4, R.mipmap.txqw_big),
        Triple(R.id.rl_txzq, 5, R.mipmap.txzq_big))

    /** Hosted as MainActivity hosts HomeFragment: added to the screen's container. */
    override fun host() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().apply {
        // commitNow attaches the fragment synchronously, so its views exist by the time host()
        // returns and tiles can be tapped at once.
        supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragmentbf()).commitNow()
    }
}
