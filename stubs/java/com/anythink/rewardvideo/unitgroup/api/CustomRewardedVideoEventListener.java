// Stand-in for the AnyThink SDK's CustomRewardedVideoEventListener (not served by any registry): a custom reward
// video adapter's play and reward events.
package com.anythink.rewardvideo.unitgroup.api;

public interface CustomRewardedVideoEventListener {
    void onRewardedVideoAdPlayStart();

    void onRewardedVideoAdPlayClicked();

    void onRewardedVideoAdClosed();

    void onReward();
}
