/*
 * Wraps one immutable message string, created only through the static factory.
 */
package com.jh.sq.beauty.camera.bean;

public class MsgWrap {

    public static MsgWrap getInstance(String wrap){
        return new MsgWrap(wrap);
    }

    public final String message;

    private MsgWrap(String message) {
        this.message = message;
    }
}
