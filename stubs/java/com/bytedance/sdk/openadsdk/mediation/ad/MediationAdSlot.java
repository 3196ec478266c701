// Stand-in for the GroMore SDK's MediationAdSlot (not served by any registry): a request's mediation options.
package com.bytedance.sdk.openadsdk.mediation.ad;

/**
 * Holds only the splash fallback; the GroMore builder takes many more mediation options.
 */
public class MediationAdSlot {
    private final MediationSplashRequestInfo splashRequestInfo;

    private MediationAdSlot(MediationSplashRequestInfo splashRequestInfo) {
        this.splashRequestInfo = splashRequestInfo;
    }

    public MediationSplashRequestInfo getMediationSplashRequestInfo() {
        return splashRequestInfo;
    }

    public static class Builder {
        private MediationSplashRequestInfo splashRequestInfo;

        public Builder setMediationSplashRequestInfo(MediationSplashRequestInfo splashRequestInfo) {
            this.splashRequestInfo = splashRequestInfo;
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot(splashRequestInfo);
        }
    }
}
