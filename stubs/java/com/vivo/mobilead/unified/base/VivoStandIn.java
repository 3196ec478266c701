// Part of the vivo ad SDK stand-in (not a class of the SDK; the SDK is not served by any registry): the
// stand-in's own fill data, start state, win notices and the plain views its ads show as.
// Fill comes from the system property "vivo.fill", a list "unitId=price[:priceLevel],..." (price in RMB cents,
// e.g. "u1=500,u2=0:A"): a listed unit fills with that price, any other answers no fill; nothing loads before
// the SDK has started (VivoAdManager.init with a media id).
package com.vivo.mobilead.unified.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class VivoStandIn {
    public static final String FILL_PROPERTY = "vivo.fill";
    /** How long a splash counts down and a video plays before it ends by itself. */
    public static final long PLAY_MS = 5000;
    /** "unitId=price" of each win notice sent, in order. */
    public static final List<String> WIN_NOTICES = new ArrayList<>();

    static boolean started;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Filled {
        void onFilled(int price, String priceLevel);
    }

    public static void setStarted(boolean isStarted) {
        started = isStarted;
    }

    /** Loads on the main thread: a filled unit reaches filled, otherwise failed gets the error. */
    public static void load(final AdParams adParams, final Filled filled, final Failed failed) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    failed.onFailed(new VivoAdError(402, "sdk not started"));
                    return;
                }
                for (String entry : System.getProperty(FILL_PROPERTY, "").split(",")) {
                    String[] pair = entry.split("=");
                    if (pair.length == 2 && pair[0].trim().equals(adParams.getPositionId())) {
                        String[] price = pair[1].split(":");
                        filled.onFilled(Integer.parseInt(price[0].trim()), price.length > 1 ? price[1].trim() : "");
                        return;
                    }
                }
                failed.onFailed(new VivoAdError(40218, "no ad for unit " + adParams.getPositionId()));
            }
        });
    }

    public interface Failed {
        void onFailed(VivoAdError error);
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }

    /** A plain ad view: a body (tag "ad") that reports a click, and a button (tag closeTag) that ends the ad. */
    public static FrameLayout adView(Context context, String text, String closeTag, final Runnable onClick, final Runnable onClose) {
        FrameLayout view = new FrameLayout(context);
        fill(view, text, closeTag, onClick, onClose);
        return view;
    }

    public static void fill(FrameLayout view, String text, String closeTag, final Runnable onClick, final Runnable onClose) {
        Context context = view.getContext();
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
    }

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
