/*
 * Opens SplashActivity and checks the two clickable spans in AgreementDialog's text. In text order
 * they must cover the two agreement titles, and each must start WeActivity with its url key, title
 * and type 1 while the dialog stays up. A back key on the dialog must then finish the splash.
 */
package com.jh.sq.beauty.camera.ui.splash

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.widget.TextView
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.ui.webview.WeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AgreementLinksTest {

    @Test
    fun linksOpenTheTwoAgreementsAndBackFinishesTheSplash() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AgreementDialog
        val tv = dialog.findViewById<TextView>(R.id.tv_agreement)
        val text = tv.text as Spanned
        // getSpans does not guarantee order, so the spans are sorted by start offset to line up
        // with the expected titles.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(listOf("《隐私政策》", "《用户服务协议》"),
            links.map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() })
        for ((span, expected) in links.zip(listOf("privacy_agreement" to "隐私政策", "user_agreement" to "用户协议"))) {
            // Calls the span's onClick directly, with no touch event, passing the TextView it
            // lives in.
            span.onClick(tv)
            val web = shadowOf(splash).nextStartedActivity
            assertEquals(WeActivity::class.java.name, web.component!!.className)
            assertEquals(expected.first, web.getStringExtra("url"))
            assertEquals(expected.second, web.getStringExtra("title"))
            assertEquals(1, web.getIntExtra("type", -1))
        }
        assertTrue(dialog.isShowing)

        // Only an ACTION_DOWN back event is sent, and that alone must finish the splash.
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(splash.isFinishing)
    }
}
