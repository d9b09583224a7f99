/*
 * Fetches a splash ad with SplashAD and turns its listener events into status reports on one
 * UZModuleContext. onADPresent, onADExposure and onADClicked go to success. onADDismissed also
 * goes to success, and onNoAD goes to error with the SDK message. Both of those two then run
 * onEnd, which either removes the container from the current window or finishes SplashActivity.
 */
package com.dorrobex.tencent;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a splash ad into a container and reports its events to a JS callback; onEnd runs once
 * the splash is dismissed or none comes. jsmethod_showSplash puts the container over the current
 * window; SplashActivity gives its own.
 */
public class TencentSplash implements SplashADListener {

    /**
     * Every report of this splash goes to this one context.
     */
    private final UZModuleContext moduleContext;

    private final ViewGroup container;

    /**
     * Not final, because the public constructor can build onEnd only after the delegated
     * constructor has set container.
     */
    private Runnable onEnd;

    public TencentSplash(final TencentAds module, UZModuleContext moduleContext, Activity activity, String posID) {
        // The fetch starts inside this call while onEnd is still null, so dismissal and no-ad
        // events must come after this constructor returns.
        this(moduleContext, new FrameLayout(activity), posID, null);
        // The container covers the whole current window until onEnd removes it.
        module.insertViewToCurWindow(container, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT), null, true, true);
        onEnd = () -> module.removeViewFromCurWindow(container);
    }

    /**
     * Package-private; SplashActivity uses it with its own container, passing finish as onEnd.
     */
    TencentSplash(UZModuleContext moduleContext, ViewGroup container, String posID, Runnable onEnd) {
        this.moduleContext = moduleContext;
        this.container = container;
        this.onEnd = onEnd;
        // SplashAD gets the container's context, so it works for both the window overlay and
        // SplashActivity.
        new SplashAD(container.getContext(), posID, this).fetchAndShowIn(container);
    }

    /**
     * ret always carries status; err carries NSLocalizedDescription only when adError is given.
     * For example, onNoAD with message "x" calls error with {"status":"onNoAD"} and
     * {"NSLocalizedDescription":"x"}.
     */
    private void report(String status, AdError adError) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            ret.put("status", status);
            if (adError != null) {
                err.put("NSLocalizedDescription", adError.getErrorMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (adError == null) {
            moduleContext.success(ret, false);
        } else {
            moduleContext.error(ret, err, true);
        }
    }

    public void onADPresent() {
        report("onADShow", null);
    }

    public void onADExposure() {
        report("onADExposure", null);
    }

    public void onADClicked() {
        report("onADClick", null);
    }

    public void onADDismissed() {
        report("onADClose", null);
        // Runs after the report, so the callback arrives before the container is removed or the
        // activity finishes.
        onEnd.run();
    }

    public void onNoAD(AdError adError) {
        report("onNoAD", adError);
        onEnd.run();
    }
}
