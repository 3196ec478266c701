/*
 * Runs QBPictureHcActivity for each processing type against the StandInServer. For each type it
 * checks the form request sent and the screen opened next. Each run writes a 1600×1200 JPEG,
 * starts the activity with the type and the path, and waits until the activity either has a
 * savePath or is finishing; requests() then yields what that run sent. The second test covers two
 * failures, a token the server never issued and a proxy whose name can't be resolved. Both must
 * close the screen.
 */
package com.jh.sq.beauty.camera.net

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.ui.camera.QBImgEnhanceActivity
import com.jh.sq.beauty.camera.ui.camera.QBPictureHcActivity
import com.jh.sq.beauty.camera.ui.camera.QBResultCameraActivity
import com.jh.sq.beauty.camera.util.AuthService
import com.jh.sq.beauty.camera.util.MmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PictureProcessTest : StandInTest() {

    /**
     * A solid-colour picture at JPEG quality 90. It is larger than the 1024×768 the screen is
     * expected to scale it to, with the same 4:3 ratio.
     */
    private fun picture(): String {
        val bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.rgb(200, 120, 40))
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "picked.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.absolutePath
    }

    private fun process(type: Int, picture: String): QBPictureHcActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), QBPictureHcActivity::class.java)
            .putExtra("type", type).putExtra("imageUri", picture)
        val activity = Robolectric.buildActivity(QBPictureHcActivity::class.java, intent).setup().get()
        // Waits for either outcome, so a failed run ends the wait at once instead of running into
        // the 15-second limit of idleUntil.
        idleUntil { activity.savePath != null || activity.isFinishing }
        return activity
    }

    @Test
    fun eachTypeSendsTheCompressedPictureToItsEndpointAndOpensItsResult() {
        // Fetches a token up front so each request's access_token can be compared with it.
        val token = AuthService.getAuth()!!
        val picture = picture()
        // Maps each type number to the endpoint path it must post to. Only type 1 also sends
        // option=cartoon.
        val endpoints = mapOf(1 to "style_trans", 2 to "selfie_anime", 3 to "colourize", 4 to "dehaze", 5 to "contrast_enhance")
        for ((type, endpoint) in endpoints) {
            val activity = process(type, picture)
            val request = requests().last()
            assertEquals("/rest/2.0/image-process/v1/$endpoint", request.requestUrl!!.encodedPath)
            val fields = form(request)
            assertEquals(token, fields["access_token"])
            assertEquals(if (type == 1) "cartoon" else null, fields["option"])
            // The image field carries the compressed picture in base64. Decoding it shows the
            // 1600×1200 original was sent as 1024×768.
            val sent = Base64.getDecoder().decode(fields["image"])
            val sentBitmap = BitmapFactory.decodeByteArray(sent, 0, sent.size)
            assertEquals(1024 to 768, sentBitmap.width to sentBitmap.height)

            val saved = BitmapFactory.decodeFile(activity.savePath)
            assertEquals(1024 to 768, saved.width to saved.height)
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ly_title_top).visibility)
            assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_composition).visibility)

            activity.findViewById<View>(R.id.ly_view_unlock_video).performClick()
            val next = shadowOf(activity).nextStartedActivity
            // Type 5 opens the enhance screen and also passes the original path as firstImage.
            // Every other type opens the result screen with no firstImage.
            val screen = if (type == 5) QBImgEnhanceActivity::class.java else QBResultCameraActivity::class.java
            assertEquals(screen.name, next.component!!.className)
            assertEquals(activity.savePath, next.getStringExtra("savePath"))
            assertEquals(if (type == 5) picture else null, next.getStringExtra("firstImage"))
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun aRefusedTokenOrAnUnknownHostClosesTheScreen() {
        // A token the StandInServer never issued. The request is refused, so the screen must
        // finish without a savePath.
        MmkvUtil.set("access_token", "24.not-issued")
        val refused = process(2, picture())
        assertTrue(refused.isFinishing)
        assertNull(refused.savePath)

        // No name resolves: every connection goes through a proxy whose name is unknown
        val standIn = ProxySelector.getDefault()
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI) = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy.unknown.example", 3128)))
            override fun connectFailed(uri: URI, sa: SocketAddress, e: java.io.IOException) {}
        })
        try {
            val offline = process(3, picture())
            assertTrue(offline.isFinishing)
            assertEquals("请检查网络", latestToast())
        } finally {
            // Puts the StandInServer's selector back, so stopStandIn restores the right one
            // afterwards.
            ProxySelector.setDefault(standIn)
        }
    }
}
