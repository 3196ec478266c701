/*
 * Calendar-day comparison in the device's default time zone.
 */
package com.jh.sq.beauty.camera.util

import java.util.Calendar
import java.util.Date

object DateUtil {

    /**
     * True when date falls on the current calendar day in the device's time zone.
     */
    fun isToday(date: Date): Boolean {
        val now = Calendar.getInstance()
        val day = Calendar.getInstance()
        day.time = date
        // Year and day of year must both match. Comparing the day of year alone would count the
        // same date in an earlier year as today.
        return now.get(Calendar.YEAR) == day.get(Calendar.YEAR) &&
                now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)
    }
}
