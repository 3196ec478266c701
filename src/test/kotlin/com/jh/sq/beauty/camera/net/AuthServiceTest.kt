/*
 * Starts MainActivity and waits until an access token appears in MMKV. It then checks that the
 * token is one the StandInServer issued, and that exactly one request went to the token endpoint
 * with the client_credentials grant.
 */
package com.jh.sq.beauty.camera.net

import com.jh.sq.beauty.camera.ui.home.MainActivity
import com.jh.sq.beauty.camera.util.MmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthServiceTest : StandInTest() {

    @Test
    fun mainActivityStartStoresTheIssuedToken() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { MmkvUtil.getString("access_token").isNotEmpty() }
        assertTrue(MmkvUtil.getString("access_token") in stand.issuedTokens)
        val request = requests().single()
        assertEquals("/oauth/2.0/token", request.requestUrl!!.encodedPath)
        assertEquals("client_credentials", request.requestUrl!!.queryParameter("grant_type"))
    }
}
