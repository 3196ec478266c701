// Stand-in for the CSJ SDK's CSJSplashAd (not served by any registry): a rendered splash. Its view is a plain view:
// once on screen it reports its show and counts down CSJStandIn.PLAY_MS; its "skip" button closes it with type 1,
// the countdown with type 2, and tapping it ("ad") clicks and closes it with type 3.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;

import java.util.ArrayList;
import java.util.List;

public class CSJSplashAd {
    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd csjSplashAd);

        void onSplashAdClick(CSJSplashAd csjSplashAd);

        void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType);
    }

    private final MediationSplashManager mediationManager;
    private final FrameLayout splashView;
    private SplashAdListener listener;
    private boolean closed;

    CSJSplashAd(Context context, String slotId, String[] ecpms) {
        List<MediationAdEcpmInfo> cache = new ArrayList<>();
        // Every cache entry gets the fixed network name "gromore" and the requested slot id, while
        // in GroMore each entry names the network and slot of the ad it holds.
        for (String ecpm : ecpms) {
            cache.add(new MediationAdEcpmInfo("gromore", slotId, ecpm.trim()));
        }
        mediationManager = new MediationSplashManager(cache);
        splashView = new FrameLayout(context);
        TextView body = new TextView(context);
        body.setText("splash " + slotId);
        body.setTag("ad");
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSplashAdClick(CSJSplashAd.this);
                }
                close(3);
            }
        });
        splashView.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView skip = new TextView(context);
        skip.setText("skip");
        skip.setTag("skip");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(1);
            }
        });
        splashView.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onSplashAdShow(CSJSplashAd.this);
                }
                CSJStandIn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        close(2);
                    }
                }, CSJStandIn.PLAY_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void close(int closeType) {
        if (closed) {
            return;
        }
        closed = true;
        mediationManager.destroy();
        if (listener != null) {
            listener.onSplashAdClose(this, closeType);
        }
    }

    public MediationSplashManager getMediationManager() {
        return mediationManager;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return splashView;
    }
}
