// Stand-in for the AnyThink SDK's ATSplashAdExtraInfo (not served by any registry): how a splash ad ended.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
    /** "skip" when the user skipped it, "time_over" when its countdown ran out. */
    private final String dismissType;

    public ATSplashAdExtraInfo(String dismissType) {
        this.dismissType = dismissType;
    }

    public String getDismissType() {
        return dismissType;
    }
}
