/*
 * Holds the built-in map from position id to XBean and looks entries up by exact key.
 */
package com.talrevo.base.data

/**
 * The position table that ships with the library, keyed by the position ids as YSky.decode gives them.
 */
object YDetailHelper {
    private const val APP_ID = "a6500000000000"

    /**
     * The map is mutable and internal, so code in this module can add or replace positions at
     * runtime.
     */
    internal val positions = mutableMapOf(
        "" to XBean("b6500000000001", APP_ID, "default"),
        "63" to XBean("b6500000000063", APP_ID, "interstitial 63"),
        "64" to XBean("b6500000000064", APP_ID, "interstitial 64"),
        "65" to XBean("b6500000000065", APP_ID, "interstitial 65")
    )

    /**
     * A null id, or one not in the map, gives null.
     */
    @JvmStatic
    fun findXBeanByPositionId(positionId: String?): XBean? = positions[positionId]
}
