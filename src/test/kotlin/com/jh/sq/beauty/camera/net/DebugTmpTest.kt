package com.jh.sq.beauty.camera.net

import android.graphics.Bitmap
import android.graphics.Color
import com.jh.sq.beauty.camera.util.AuthService
import com.jh.sq.beauty.camera.util.Base64Util
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DebugTmpTest : StandInTest() {
    @Test
    fun debug() {
        val token = AuthService.getAuth()!!
        val bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.rgb(200, 120, 40))
        val out = ByteArrayOutputStream(); bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        println("DEBUG jpeg ${out.size()}")
        try {
            val r = runBlocking { QBRetrofitClient(3).service.getStyleTranse(mutableMapOf("image" to Base64Util.encode(out.toByteArray()), "option" to "cartoon", "access_token" to token)) }
            println("DEBUG ok ${r.log_id} ${r.image?.length}")
        } catch (e: Throwable) { println("DEBUG fail"); e.printStackTrace(System.out) }
    }
}
