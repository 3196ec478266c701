/*
 * Compares two dotted version strings part by part as integers.
 */
package com.jh.sq.beauty.camera.util

/**
 * Version names compared part by part as numbers, so "1.0.10" is newer than "1.0.3".
 */
object AppSizeUtils {

    /**
     * True when the server version is newer than the installed one. Missing parts count as 0.
     */
    fun isUpdata(localVersion: String, serverVersion: String): Boolean {
        val local = localVersion.trim().split(".")
        val server = serverVersion.trim().split(".")
        for (i in 0 until maxOf(local.size, server.size)) {
            val l = local.getOrNull(i)?.toIntOrNull() ?: 0
            val s = server.getOrNull(i)?.toIntOrNull() ?: 0
            // The first differing part decides. Example: local "1.2.9" against server "1.3"
            // compares 2 with 3 at index 1 and returns true. "1.2" against "1.2.0" never differs
            // and ends as false. Non-numeric parts such as "3b" count as 0.
            if (s != l) {
                return s > l
            }
        }
        return false
    }
}
