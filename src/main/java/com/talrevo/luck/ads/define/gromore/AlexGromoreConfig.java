/*
 * Captures the screen size at construction and builds the fallback splash request only when
 * parseSplashDefaultData is called.
 */
package com.talrevo.luck.ads.define.gromore;

import android.content.Context;
import android.util.DisplayMetrics;

import com.anythink.core.api.ATAdConst;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;

import org.json.JSONObject;

import java.util.Map;

/**
 * Settings of one GroMore splash request: the accepted image size (the screen), the bid currency (GroMore's
 * eCPM in cents, divided by 100, is yuan) and the fallback splash network from localExtra.
 */
public class AlexGromoreConfig {
    int mWidth;
    int mHeight;
    ATAdConst.CURRENCY mCurrency = ATAdConst.CURRENCY.RMB;
    MediationSplashRequestInfo splashRequestInfo;

    public AlexGromoreConfig(Context context, Map<String, Object> serverExtra) {
        // Pixels of the display as the given context's resources report them, which depends on the
        // current orientation.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
    }

    public void parseSplashDefaultData(Map<String, Object> localExtra) {
        // A null map or a missing key leaves splashRequestInfo as it was.
        Object json = localExtra == null ? null : localExtra.get(AlexGromoreConst.SPLASH_REQUEST_INFO);
        if (json == null) {
            return;
        }
        try {
            // toString accepts either a JSON string or a JSONObject. Keys absent from it become
            // empty strings through optString, so {"slot_id":"s1"} gives slot s1 with an empty
            // network name, app id and key.
            JSONObject info = new JSONObject(json.toString());
            splashRequestInfo = new MediationSplashRequestInfo(info.optString("adn_name"), info.optString("slot_id"),
                    info.optString("app_id"), info.optString("app_key"));
        } catch (Exception e) {
            // Malformed JSON is only printed, and splashRequestInfo stays unchanged.
            e.printStackTrace();
        }
    }
}
