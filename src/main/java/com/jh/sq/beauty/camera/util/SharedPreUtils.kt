/*
 * Singleton wrapper over one SharedPreferences file, for primitive values chosen by type and for
 * lists stored as JSON. getParam and setParam dispatch on the runtime type of the default or the
 * value. getDataList and setDataList convert a list to and from JSON text with one shared Gson.
 * Like MmkvUtil, it needs QBMyApplication.CONTEXT, so it works only after the Application's
 * onCreate.
 */
package com.jh.sq.beauty.camera.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.jh.sq.beauty.camera.app.QBMyApplication

/**
 * App data in the "share_data" SharedPreferences file: counters ("tryCount",
 * "comera_dialog_count") and the saved picture paths ("templates", a Gson JSON array).
 * clearAllData wipes this file only.
 */
class SharedPreUtils private constructor() {

    /**
     * Looked up on each access; the platform returns the same cached instance per file name.
     */
    private val prefs: SharedPreferences
        get() = QBMyApplication.CONTEXT.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Reads key with the type of defaultObject (String, Int, Boolean, Float or Long).
     */
    fun getParam(key: String, defaultObject: Any): Any {
        val sp = prefs
        // The default decides the type: getParam("tryCount", 0) returns an Int, 0 when the key was
        // never set, and the caller casts the Any. A key stored with another type makes the getter
        // throw ClassCastException.
        return when (defaultObject) {
            is String -> sp.getString(key, defaultObject) ?: defaultObject
            is Int -> sp.getInt(key, defaultObject)
            is Boolean -> sp.getBoolean(key, defaultObject)
            is Float -> sp.getFloat(key, defaultObject)
            is Long -> sp.getLong(key, defaultObject)
            else -> sp.getString(key, defaultObject.toString()) ?: defaultObject
        }
    }

    /**
     * Stores value under key by its type.
     */
    fun setParam(key: String, value: Any) {
        val editor = prefs.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk in the background; the new value is readable at once.
        editor.apply()
    }

    /**
     * The list stored under key, or a new empty list; the result may be changed and saved back.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getDataList(key: String): MutableList<T> {
        val json = prefs.getString(key, null)
        // Absent or empty text yields a fresh empty list, never null.
        if (json.isNullOrEmpty()) {
            return ArrayList()
        }
        // Gson parses into a raw ArrayList, so elements come back as Gson's defaults: strings as
        // String, numbers as Double, objects as maps. T is not checked at this point.
        return (gson.fromJson(json, ArrayList::class.java) ?: ArrayList<T>()) as MutableList<T>
    }

    fun <T> setDataList(key: String, list: List<T>) {
        // Replaces the whole stored list, so listOf("a", "b") is saved as ["a","b"].
        prefs.edit().putString(key, gson.toJson(list)).apply()
    }

    fun clearAllData() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val FILE_NAME = "share_data"
        private val gson = Gson()
        /**
         * Created once with the companion; the private constructor leaves getInstance as the only
         * way to reach it.
         */
        private val sInstance = SharedPreUtils()

        @JvmStatic
        fun getInstance(): SharedPreUtils = sInstance
    }
}
