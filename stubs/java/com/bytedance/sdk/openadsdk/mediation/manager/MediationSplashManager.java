// Stand-in for the GroMore SDK's MediationSplashManager (not served by any registry): the mediation state of a
// splash: its cached ads (best first), the one that shows, and whether it can still show.
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.List;

public class MediationSplashManager {
    private final List<MediationAdEcpmInfo> cacheList;
    private boolean destroyed;

    public MediationSplashManager(List<MediationAdEcpmInfo> cacheList) {
        this.cacheList = cacheList;
    }

    public MediationAdEcpmInfo getBestEcpm() {
        return cacheList.isEmpty() ? null : cacheList.get(0);
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return getBestEcpm();
    }

    public List<MediationAdEcpmInfo> getCacheList() {
        return cacheList;
    }

    public boolean isReady() {
        return !destroyed && !cacheList.isEmpty();
    }

    public void destroy() {
        destroyed = true;
    }
}
