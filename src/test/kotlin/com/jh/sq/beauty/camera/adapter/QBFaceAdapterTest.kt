/*
 * Puts three FaceBeans into a QBFaceAdapter inside a real RecyclerView and waits for Glide to
 * finish. It then checks which rows show an image, their position labels, and that the selection
 * ring follows setChooseEffect.
 */
package com.jh.sq.beauty.camera.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.Request
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.bean.FaceBean
import com.jh.sq.beauty.camera.util.Base64Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class QBFaceAdapterTest {

    @Test
    fun bindsFusionImagesPlaceholderLabelsAndTheRing() {
        // Makes Robolectric's bitmap decoder reject bytes that are not an image, so the broken
        // entry really fails to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val rv = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(rv)
        // A real 8 x 8 PNG encoded on the JVM with ImageIO, so Glide has valid bytes to decode.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val broken = Base64Util.encode("not an image".toByteArray())
        val adapter = QBFaceAdapter()
        rv.adapter = adapter
        // The first arguments are true, true, false and the data valid, broken, broken; the
        // asserts below expect an image in the first and third rows and none in the second.
        adapter.setList(listOf(FaceBean(true, Base64Util.encode(png)), FaceBean(true, broken), FaceBean(false, broken)))
        fun rows() = (0 until rv.childCount).map { rv.getChildAt(it) }
        fun images() = rows().map { it.findViewById<ImageView>(R.id.iv_effect_adapter) }
        // Advances the main looper by 20 ms of Robolectric time, so pending layout and Glide
        // results are delivered.
        fun layOut() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        layOut()
        fun loading() = images().any { (it.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as Request).isRunning }
        // Glide decodes on its own threads, so real sleeping is needed as well: at most 1000
        // rounds of 10 ms, about 10 s, before asserting anyway. The size check runs first, so
        // loading() only casts tags once all three rows exist.
        for (i in 0 until 1000) {
            if (images().size == 3 && !loading()) break
            Thread.sleep(10)
            layOut()
        }
        assertNotNull(images()[0].drawable)
        assertNull(images()[1].drawable)
        assertNotNull(images()[2].drawable)
        // Labels are numbered by position, one to three.
        assertEquals(listOf("融合图1", "融合图2", "融合图3"), rows().map { it.findViewById<TextView>(R.id.tv_effect_hint_adapter).text.toString() })
        fun rings() = rows().map { it.findViewById<View>(R.id.fl_effect_adapter).background }
        // Position 0 starts chosen: only it carries the GradientDrawable ring, and the others a
        // transparent ColorDrawable.
        assertTrue(rings()[0] is GradientDrawable)
        assertEquals(Color.TRANSPARENT, (rings()[1] as ColorDrawable).color)

        adapter.setChooseEffect(1)
        // The test refreshes the rows itself, so the check does not depend on setChooseEffect
        // redrawing them.
        adapter.notifyDataSetChanged()
        layOut()
        assertTrue(rings()[1] is GradientDrawable)
        assertTrue(rings()[0] is ColorDrawable)
    }
}
