// Stand-in for the Tencent ad SDK (no registry serves it): plain placeholder ads.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.qq.e.comm.AdFrame;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    static final long VIDEO_MS = 15000;

    static final long VALID_MS = 30 * 60 * 1000;

    private final Context context;

    private final String posId;

    private final RewardVideoADListener listener;

    private final AdFrame frame;

    private long expire;

    /**
     * volumeOn is ignored in this stub; in the SDK it sets whether the video plays with sound.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        frame = new AdFrame(context, 0xFFE65100, "reward video ad", "close");
    }

    public void loadAD() {
        frame.later(AdFrame.DELAY, () -> {
            if (posId == null || posId.isEmpty()) {
                listener.onError(new AdError("no reward video ad: the slot id is empty"));
                return;
            }
            expire = SystemClock.elapsedRealtime() + VALID_MS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /** On the SystemClock.elapsedRealtime clock; 0 before an ad is loaded. */
    public long getExpireTimestamp() {
        return expire;
    }

    /** Covers the activity and plays the video; at its end, if still shown, the reward is earned. */
    public void showAD() {
        frame.fill(listener::onADClick, listener::onADClose, listener::onADExpose);
        frame.later(AdFrame.DELAY, listener::onADShow);
        ((Activity) context).addContentView(frame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        frame.later(VIDEO_MS, () -> {
            if (frame.isAttachedToWindow()) {
                listener.onVideoComplete();
                listener.onReward();
            }
        });
    }
}
