// Stand-in for the AnyThink SDK's CustomNativeAd (not served by any registry): a custom network's native ad, whose
// notify* calls tell the host (the listener set with setHostListener) what happened to it.
package com.anythink.nativead.unitgroup.api;

import android.view.View;

import com.anythink.core.api.BaseAd;

/**
 * Each notify method forwards to the listener set with setHostListener and does nothing when none
 * is set. isNativeExpress is fixed at false, and getAdMediaView gives null.
 */
public abstract class CustomNativeAd extends BaseAd {
    public interface HostListener {
        void onAdImpressed();

        void onAdClicked();

        void onAdDislikeClick();

        void onAdVideoStart();

        void onAdVideoEnd();

        void onAdVideoPlayFail(String errorCode, String errorMsg);
    }

    private HostListener hostListener;

    public void setHostListener(HostListener hostListener) {
        this.hostListener = hostListener;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public View getAdMediaView(Object... object) {
        return null;
    }

    public final void notifyAdImpression() {
        if (hostListener != null) {
            hostListener.onAdImpressed();
        }
    }

    public final void notifyAdClicked() {
        if (hostListener != null) {
            hostListener.onAdClicked();
        }
    }

    public final void notifyAdDislikeClick() {
        if (hostListener != null) {
            hostListener.onAdDislikeClick();
        }
    }

    public final void notifyAdVideoStart() {
        if (hostListener != null) {
            hostListener.onAdVideoStart();
        }
    }

    public final void notifyAdVideoEnd() {
        if (hostListener != null) {
            hostListener.onAdVideoEnd();
        }
    }

    public final void notifyAdVideoVideoPlayFail(String errorCode, String errorMsg) {
        if (hostListener != null) {
            hostListener.onAdVideoPlayFail(errorCode, errorMsg);
        }
    }
}
