/*
 * Sets the client's base host, through the xok.base.url system property, to a name that doesn't
 * resolve. It checks that one agreement-config call still returns code 200 after a single retry on
 * the other environment's host. That request must carry the common headers: request time, app
 * source, empty IMEI and brand, app version, and the channel stored in MMKV.
 */
package com.jh.sq.beauty.camera.net

import com.jh.sq.beauty.camera.util.MmkvUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RetrofitClientTest : StandInTest() {

    @Test
    fun anUnknownBaseHostIsRetriedOnceOnTheOtherEnvironmentWithTheCommonHeaders() {
        MmkvUtil.set("dst_chl", "vivo")
        val before = System.currentTimeMillis()
        val base = System.setProperty("xok.base.url", "gone.example")
        val result = try {
            runBlocking { QBRetrofitClient(NEW_URL).service.getAgreementConfig() }
        } finally {
            // Restores the earlier property value, or removes the property if there was none, so
            // later tests see the JVM as before.
            if (base == null) System.clearProperty("xok.base.url") else System.setProperty("xok.base.url", base)
        }
        assertEquals(200, result.code)

        val request = requests().single()
        assertEquals("t-app-api.test.jljz.example", host(request))
        assertTrue(request.getHeader("reqtime")!!.toLong() in before..System.currentTimeMillis())
        assertEquals("qbxj", request.getHeader("reqAppSource"))
        assertEquals("", request.getHeader("reqimei"))
        assertEquals("", request.getHeader("brand"))
        assertEquals("103", request.getHeader("appver"))
        assertEquals("vivo", request.getHeader("channel"))
    }
}
