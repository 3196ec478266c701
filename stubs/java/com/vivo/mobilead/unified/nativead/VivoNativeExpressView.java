// Stand-in for the vivo ad SDK's VivoNativeExpressView (not served by any registry): a rendered native express ad,
// a plain view. Once on screen it reports its show and starts its video, which ends after VivoStandIn.PLAY_MS;
// tapping it ("ad") clicks, its "close" button closes it.
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.VivoStandIn;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class VivoNativeExpressView extends FrameLayout {
    private final String positionId;
    private final int price;
    private final String priceLevel;
    private final UnifiedVivoNativeExpressAdListener listener;
    private MediaListener mediaListener;
    private boolean destroyed;

    public VivoNativeExpressView(Context context, String positionId, int price, String priceLevel, final UnifiedVivoNativeExpressAdListener listener) {
        super(context);
        this.positionId = positionId;
        this.price = price;
        this.priceLevel = priceLevel;
        this.listener = listener;
        VivoStandIn.fill(this, "vivo native " + positionId, "close", new Runnable() {
            @Override
            public void run() {
                listener.onAdClick(VivoNativeExpressView.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClose(VivoNativeExpressView.this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onAdShow(this);
        if (mediaListener != null) {
            mediaListener.onVideoStart();
        }
        VivoStandIn.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && isAttachedToWindow() && mediaListener != null) {
                    mediaListener.onVideoCompletion();
                }
            }
        }, VivoStandIn.PLAY_MS);
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public int getPrice() {
        return price;
    }

    public String getPriceLevel() {
        return priceLevel;
    }

    /**
     * Only records "positionId=winPrice" in VivoStandIn.WIN_NOTICES (a win at 350 adds
     * "<positionId>=350") and sends nothing, unlike the vivo SDK, which reports the winning price
     * to vivo.
     */
    public void sendWinNotification(int winPrice) {
        VivoStandIn.WIN_NOTICES.add(positionId + "=" + winPrice);
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
