// Stand-in for the Tencent ad SDK (no registry serves it): plain placeholder ads.
// The view of one ad: a solid block with the ad's word, which reports a click when tapped, and a
// close mark. Its events are posted to the main looper after a delay, as a network SDK's would.
package com.qq.e.comm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdFrame extends FrameLayout {

    public static final long DELAY = 200;

    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int colour;

    private final String word;

    private final String closeWord;

    private Runnable exposure;

    private boolean destroyed;

    public AdFrame(Context context, int colour, String word, String closeWord) {
        super(context);
        this.colour = colour;
        this.word = word;
        this.closeWord = closeWord;
    }

    /** Shows the ad; exposure is reported once it is on screen. */
    public void fill(Runnable onTap, final Runnable onClose, Runnable onExposure) {
        removeAllViews();
        setBackgroundColor(colour);
        addView(text(word, onTap), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView mark = text(closeWord, () -> close(onClose));
        mark.setBackgroundColor(0xFF212121);
        addView(mark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        exposure = onExposure;
        if (isAttachedToWindow()) {
            expose();
        }
    }

    private TextView text(String text, Runnable onTap) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setGravity(Gravity.CENTER);
        view.setPadding(8, 8, 8, 8);
        view.setOnClickListener(v -> onTap.run());
        return view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        expose();
    }

    private void expose() {
        if (exposure != null) {
            later(DELAY, exposure);
            exposure = null;
        }
    }

    public void later(long delay, Runnable event) {
        if (!destroyed) {
            MAIN.postAtTime(event, this, SystemClock.uptimeMillis() + delay);
        }
    }

    /** Takes the ad off screen and reports it, once, only while it is shown. */
    public void close(Runnable report) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            later(DELAY, report);
        }
    }

    public void destroy() {
        destroyed = true;
        MAIN.removeCallbacksAndMessages(this);
    }
}
