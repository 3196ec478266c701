/*
 * Scans a splash ad's cached GroMore bids for the best price.
 */
package com.talrevo.luck.ads.define.gromore;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

public class AlexGromoreUtil {

    /** The highest eCPM among the splash's cached ads, in yuan (GroMore gives cents); 0 when none has a price. */
    public static double getBestPriceInCacheNew(CSJSplashAd csjSplashAd) {
        double best = 0;
        if (csjSplashAd == null || csjSplashAd.getMediationManager() == null || csjSplashAd.getMediationManager().getCacheList() == null) {
            return best;
        }
        // Entries whose eCPM will not parse are skipped: cached 250, abc and 1200 give 2.5, a skip
        // and 12.0, so 12.0 is returned. Prices at or below 0 never beat the starting value.
        for (MediationAdEcpmInfo info : csjSplashAd.getMediationManager().getCacheList()) {
            try {
                best = Math.max(best, Double.parseDouble(info.getEcpm()) / 100);
            } catch (Throwable ignored) {
            }
        }
        return best;
    }
}
