// Stand-in for the Tencent ad SDK (no registry serves it): plain placeholder ads.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.AdFrame;
import com.qq.e.comm.util.AdError;

public class SplashAD {

    static final long SHOW_MS = 3000;

    private final String posId;

    private final SplashADListener listener;

    private final AdFrame frame;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.posId = posId;
        this.listener = listener;
        frame = new AdFrame(context, 0xFF00695C, "splash ad", "skip");
    }

    /** Shows the ad in the container for SHOW_MS, then dismisses it; skip dismisses it at once. */
    public void fetchAndShowIn(final ViewGroup container) {
        frame.later(AdFrame.DELAY, () -> {
            if (posId == null || posId.isEmpty()) {
                listener.onNoAD(new AdError("no splash ad: the slot id is empty"));
                return;
            }
            frame.fill(listener::onADClicked, listener::onADDismissed, listener::onADExposure);
            container.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADPresent();
            frame.later(SHOW_MS, () -> frame.close(listener::onADDismissed));
        });
    }
}
