// Stand-in for the AnyThink SDK's ATBiddingListener (not served by any registry): where a custom adapter sends its bid.
package com.anythink.core.api;

public interface ATBiddingListener {
    void onC2SBiddingResultWithCache(ATBiddingResult biddingResult, BaseAd baseAd);
}
