// Part of the AnyThink SDK stand-in (not a class of the SDK; the SDK is not served by any registry):
// the stand-in's own fill data, its ad cache and the plain views its ads show as.
// Fill comes from the system property "anythink.fill", a list "placementId=ecpm,..." (for example
// "b1=12.5,b2=3"): a listed placement fills with that eCPM, any other answers no fill. The cache keeps
// one filled ad per format and placement, as the SDK's isAdReady reports it.
package com.anythink.core.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class ATStandIn {
    public static final String FILL_PROPERTY = "anythink.fill";
    /** How long a splash counts down and a video plays before it ends by itself. */
    public static final long PLAY_MS = 5000;

    private static final Map<String, ATAdInfo> CACHE = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface LoadListener {
        void onLoaded();

        void onFail(AdError adError);
    }

    /** The eCPM the fill table gives the placement, or null when it does not fill. */
    public static Double ecpmOf(String placementId) {
        for (String entry : System.getProperty(FILL_PROPERTY, "").split(",")) {
            String[] pair = entry.split("=");
            if (pair.length == 2 && pair[0].trim().equals(placementId)) {
                return Double.valueOf(pair[1].trim());
            }
        }
        return null;
    }

    /** Loads one ad on the main thread: a known placement fills the cache, any other fails with no fill. */
    public static void load(final String format, final String placementId, final ATAdSourceStatusListener sources, final LoadListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Double ecpm = ecpmOf(placementId);
                ATAdInfo info = new ATAdInfo(placementId, ecpm == null ? 0 : ecpm);
                if (sources != null) {
                    sources.onAdSourceAttempt(info);
                }
                if (ecpm == null) {
                    AdError adError = new AdError("no_fill", "no fill for placement " + placementId);
                    if (sources != null) {
                        sources.onAdSourceLoadFail(info, adError);
                    }
                    if (listener != null) {
                        listener.onFail(adError);
                    }
                    return;
                }
                CACHE.put(format + ":" + placementId, info);
                if (sources != null) {
                    sources.onAdSourceLoadFilled(info);
                }
                if (listener != null) {
                    listener.onLoaded();
                }
            }
        });
    }

    public static boolean isReady(String format, String placementId) {
        return CACHE.containsKey(format + ":" + placementId);
    }

    /** Takes the cached ad out to show it; null when there is none. */
    public static ATAdInfo take(String format, String placementId) {
        return CACHE.remove(format + ":" + placementId);
    }

    public static void postDelayed(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }

    /**
     * A plain ad view: a body (tag "ad") that reports a click, and a button (tag closeTag, e.g.
     * "close" or "skip") that ends the ad.
     */
    public static FrameLayout adView(Context context, String text, String closeTag, final Runnable onClick, final Runnable onClose) {
        FrameLayout view = new FrameLayout(context);
        TextView body = new TextView(context);
        body.setText(text);
        body.setTag("ad");
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        view.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText(closeTag);
        close.setTag(closeTag);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose.run();
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return view;
    }

    /** Shows a full-screen ad view over the activity's content. */
    public static void showOver(Activity activity, View adView) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Takes a shown ad view out; false when it was no longer shown. */
    public static boolean remove(View adView) {
        if (!(adView.getParent() instanceof ViewGroup)) {
            return false;
        }
        ((ViewGroup) adView.getParent()).removeView(adView);
        return true;
    }
}
