// Stand-in for the vivo ad SDK's VivoAdManager (not served by any registry): starts the SDK for a media id. A start
// without a media id fails; the outcome is told on the main thread, and loads need a started SDK.
package com.vivo.mobilead.manager;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.VivoStandIn;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, VAdConfig config, final VInitCallback callback) {
        final boolean started = !TextUtils.isEmpty(config.getMediaId());
        VivoStandIn.setStarted(started);
        VivoStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (started) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(new VivoAdError(401, "media id is empty"));
                }
            }
        });
    }
}
