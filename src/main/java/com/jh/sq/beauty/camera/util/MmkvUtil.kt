/*
 * Reads and writes single settings in one SharedPreferences file reached through
 * QBMyApplication.CONTEXT, so it works only after the Application's onCreate has run. set picks
 * the editor call from the value's runtime type and commits with apply. The getters return fixed
 * defaults ("", 0, false) for absent keys.
 */
package com.jh.sq.beauty.camera.util

import android.content.Context
import android.content.SharedPreferences
import com.jh.sq.beauty.camera.app.QBMyApplication

/**
 * Small key-value settings (agreement URLs, "access_token", "person_p", unlock times, ...), kept in
 * the app's "mmkv_util" SharedPreferences file. Clearing SharedPreUtils does not touch them.
 */
object MmkvUtil {

    private const val FILE_NAME = "mmkv_util"

    /**
     * Looked up on each access; the platform caches SharedPreferences per file name, so every
     * lookup returns the same instance.
     */
    private val prefs: SharedPreferences
        get() = QBMyApplication.CONTEXT.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Stores value under key by its type; null removes the key.
     */
    fun set(key: String, value: Any?) {
        val editor = prefs.edit()
        // set(k, 5) stores an Int and set(k, 5L) a Long. Types not listed, such as Double, are
        // stored as toString text and can only be read back with getString.
        when (value) {
            // Removing the key makes later getters return their defaults.
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply updates memory at once and writes to disk in the background, so a read right after
        // set sees the new value.
        editor.apply()
    }

    fun getString(key: String): String {
        return prefs.getString(key, "") ?: ""
    }

    /**
     * A key stored with another type makes these getters throw ClassCastException, as getLong does
     * on a value saved as an Int.
     */
    fun getLong(key: String): Long {
        return prefs.getLong(key, 0L)
    }

    fun getBoolean(key: String): Boolean {
        return prefs.getBoolean(key, false)
    }
}
