/*
 * LuckHelper.preloadAd and LuckSource.load pick their loader by these values.
 */
package com.talrevo.base.mode

/** The ad formats the library loads; id is the number trackers report. */
enum class LuckTypeId(val id: Int) {
    SPLASH(1), INSERT(2), REWARD(3), NATIVE(4)
}
