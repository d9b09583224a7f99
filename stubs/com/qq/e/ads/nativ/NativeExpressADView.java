// Stand-in for the Tencent ad SDK (no registry serves it): plain placeholder ads.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.AdFrame;

public class NativeExpressADView extends AdFrame {

    static final long VIDEO_MS = 5000;

    private final NativeExpressAD.NativeExpressADListener listener;

    private NativeExpressMediaListener media;

    private boolean playing;

    private final Runnable complete = () -> {
        playing = false;
        media.onVideoComplete(this);
    };

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context, 0xFF2E7D32, "native ad", "close");
        this.listener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(size.width, size.height));
    }

    public void setMediaListener(NativeExpressMediaListener media) {
        this.media = media;
    }

    /** Shows the ad; with a media listener it then plays a stand-in video of VIDEO_MS. */
    public void render() {
        later(DELAY, () -> listener.onRenderSuccess(this));
        fill(() -> listener.onADClicked(this), () -> listener.onADClosed(this), () -> listener.onADExposure(this));
        if (media != null) {
            later(DELAY, () -> {
                media.onVideoInit(this);
                media.onVideoLoading(this);
                media.onVideoReady(this, VIDEO_MS);
                media.onVideoCached(this);
                media.onVideoStart(this);
                playing = true;
                later(VIDEO_MS, complete);
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (playing) {
            playing = false;
            MAIN.removeCallbacks(complete);
            later(DELAY, () -> media.onVideoPause(this));
        }
    }
}
