// Stand-in for the Tencent ad SDK (no registry serves it): plain placeholder ads.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.qq.e.comm.AdFrame;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {

    private final Activity activity;

    private final String posId;

    private final UnifiedInterstitialADListener listener;

    private final AdFrame frame;

    private boolean loaded;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        frame = new AdFrame(activity, 0xFF6A1B9A, "interstitial ad", "close");
    }

    public void loadAD() {
        frame.later(AdFrame.DELAY, () -> {
            if (posId == null || posId.isEmpty()) {
                listener.onNoAD(new AdError("no interstitial ad: the slot id is empty"));
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    /** Covers the activity. */
    public void show() {
        open(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** A smaller window in the middle of the activity. */
    public void showAsPopupWindow() {
        int side = activity.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        open(new FrameLayout.LayoutParams(side, side, Gravity.CENTER));
    }

    private void open(FrameLayout.LayoutParams params) {
        if (loaded) {
            loaded = false;
            frame.fill(listener::onADClicked, listener::onADClosed, listener::onADExposure);
            frame.later(AdFrame.DELAY, listener::onADOpened);
            activity.addContentView(frame, params);
        }
    }

    public void close() {
        frame.close(listener::onADClosed);
    }

    public void destroy() {
        frame.destroy();
    }
}
