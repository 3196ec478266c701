// Stand-in for the AnyThink SDK's CustomInterstitialAdapter (not served by any registry): the base of a custom
// interstitial network. The host shows it through internalShow.
package com.anythink.interstitial.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomInterstitialAdapter extends ATBaseAdAdapter {
    protected CustomInterstitialEventListener mImpressListener;

    public abstract boolean isAdReady();

    public abstract void show(Activity activity);

    public void internalShow(Activity activity, CustomInterstitialEventListener impressListener) {
        mImpressListener = impressListener;
        show(activity);
    }
}
