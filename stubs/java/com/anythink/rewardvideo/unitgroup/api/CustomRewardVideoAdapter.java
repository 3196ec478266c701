// Stand-in for the AnyThink SDK's CustomRewardVideoAdapter (not served by any registry): the base of a custom
// reward video network. The host shows it through internalShow.
package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomRewardVideoAdapter extends ATBaseAdAdapter {
    protected CustomRewardedVideoEventListener mImpressionListener;

    public abstract boolean isAdReady();

    public abstract void show(Activity activity);

    public void internalShow(Activity activity, CustomRewardedVideoEventListener impressionListener) {
        mImpressionListener = impressionListener;
        show(activity);
    }
}
