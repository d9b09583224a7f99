// Stand-in for the Tencent ad SDK (no registry serves it): plain placeholder ads.
package com.qq.e.ads.banner2;

import android.app.Activity;

import com.qq.e.comm.AdFrame;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends AdFrame {

    private final String posId;

    private final UnifiedBannerADListener listener;

    private int refresh;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity, 0xFF1565C0, "banner ad", "close");
        this.posId = posId;
        this.listener = listener;
    }

    /** While on screen, a new ad is loaded every seconds seconds; 0 turns it off. */
    public void setRefresh(int seconds) {
        refresh = seconds;
    }

    public void loadAD() {
        later(DELAY, () -> {
            if (posId == null || posId.isEmpty()) {
                listener.onNoAD(new AdError("no banner ad: the slot id is empty"));
                return;
            }
            fill(listener::onADClicked, listener::onADClosed, listener::onADExposure);
            listener.onADReceive();
            if (refresh > 0) {
                later(refresh * 1000L, () -> {
                    if (isAttachedToWindow()) {
                        loadAD();
                    }
                });
            }
        });
    }
}
