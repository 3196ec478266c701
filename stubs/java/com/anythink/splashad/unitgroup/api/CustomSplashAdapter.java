// Stand-in for the AnyThink SDK's CustomSplashAdapter (not served by any registry): the base of a custom splash network.
// The host shows it through internalShow and reads how it ended with getDismissType.
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomSplashAdapter extends ATBaseAdAdapter {
    protected CustomSplashEventListener mImpressionListener;
    protected int mFetchAdTimeout = 5000;
    protected int mDismissType;

    public abstract boolean isAdReady();

    public abstract void show(Activity activity, ViewGroup container);

    public void internalShow(Activity activity, ViewGroup container, CustomSplashEventListener impressionListener) {
        mImpressionListener = impressionListener;
        show(activity, container);
    }

    public int getDismissType() {
        return mDismissType;
    }
}
