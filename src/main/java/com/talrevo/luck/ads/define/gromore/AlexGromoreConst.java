/*
 * Holds the string keys that the GroMore adapter shares, and builds a map of the network that
 * served each shown splash.
 */
package com.talrevo.luck.ads.define.gromore;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys of the GroMore adapter's settings and of the network info it reports for a shown ad.
 */
public class AlexGromoreConst {
    public static final String NETWORK_NAME = "Gromore";
    /** localExtra key: the fallback splash network as JSON (adn_name, slot_id, app_id, app_key). */
    public static final String SPLASH_REQUEST_INFO = "gromore_splash_request_info";

    /**
     * Keys of the map that getNetworkMap returns.
     */
    public static final String KEY_NETWORK_NAME = "network_name";
    public static final String KEY_NETWORK_SLOT_ID = "network_slot_id";
    public static final String KEY_NETWORK_ECPM = "network_ecpm";

    /** The network, slot and eCPM of the ad the splash shows; empty when it does not say. */
    public static Map<String, Object> getNetworkMap(CSJSplashAd csjSplashAd) {
        // A new map on each call, so callers may change it freely.
        Map<String, Object> map = new HashMap<>();
        // A null mediation manager and a null show eCPM both end in the empty map.
        MediationAdEcpmInfo showEcpm = csjSplashAd.getMediationManager() == null ? null : csjSplashAd.getMediationManager().getShowEcpm();
        if (showEcpm != null) {
            map.put(KEY_NETWORK_NAME, showEcpm.getSdkName());
            map.put(KEY_NETWORK_SLOT_ID, showEcpm.getSlotId());
            // Stored as GroMore gives it, not divided by 100 as getBestPriceInCacheNew does.
            map.put(KEY_NETWORK_ECPM, showEcpm.getEcpm());
        }
        return map;
    }
}
