/*
 * Holds three strings fixed at construction and offers getters only, so whoever reads a position
 * from the table cannot change it.
 */
package com.talrevo.base.data;

/**
 * One ad position of the position table: the AnyThink placement (luckId) and app it loads from.
 */
public class XBean {
    private final String luckId;
    private final String luckAppId;
    private final String positionName;

    /**
     * Any argument may be null; the constructor stores each as given.
     */
    public XBean(String luckId, String luckAppId, String positionName) {
        this.luckId = luckId;
        this.luckAppId = luckAppId;
        this.positionName = positionName;
    }

    public String getLuckId() {
        return luckId;
    }

    public String getLuckAppId() {
        return luckAppId;
    }

    public String getPositionName() {
        return positionName;
    }
}
