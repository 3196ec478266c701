/*
 * Keeps an in-memory list of activities, added and removed one at a time, and can finish all of
 * them at once; the whole app shares one instance through getINSTANCE.
 */
package com.jh.sq.beauty.camera.util

import android.app.Activity

/**
 * The stack of open activities, kept by the application's lifecycle callbacks.
 */
class XIActivityUtil private constructor() {

    private val activityStack = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    /**
     * Finishes every activity in the stack and empties it.
     */
    fun popAllActivity() {
        // The loop runs over a copy of the list, which is already emptied, so any add or remove
        // that finishing triggers cannot disturb it.
        val activities = ArrayList(activityStack)
        activityStack.clear()
        for (activity in activities) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
    }

    companion object {
        private val sInstance = XIActivityUtil()

        @JvmStatic
        fun getINSTANCE(): XIActivityUtil = sInstance
    }
}
