// Stand-in for the AnyThink SDK's MediationInitCallback (not served by any registry): a custom network's start outcome.
package com.anythink.core.api;

public interface MediationInitCallback {
    void onSuccess();

    void onFail(String errorMsg);
}
