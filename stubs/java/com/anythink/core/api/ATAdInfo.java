// Stand-in for the AnyThink SDK's ATAdInfo (not served by any registry): the placement and eCPM of a filled ad.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;
    private final double ecpm;

    public ATAdInfo(String placementId, double ecpm) {
        this.placementId = placementId;
        this.ecpm = ecpm;
    }

    public String getTopOnPlacementId() {
        return placementId;
    }

    public double getEcpm() {
        return ecpm;
    }

    @Override
    public String toString() {
        return placementId + " ecpm " + ecpm;
    }
}
