/*
 * Drives the tencentAds module through the Example engine. Each test calls JS methods, advances
 * the main looper clock, taps the labels the ads draw, and checks two things: the callback lines,
 * condensed by heard, and the ad views that are direct children of the web view. The engine is
 * loaded before each test, and heard clears the log, so each assertion covers only the callbacks
 * since the last check.
 */
package com.dorrobex.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import example.Example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TencentAdsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh engine, host activity
     * and callback list.
     */
    private final Example engine = new Example();

    @Before
    public void load() throws Exception {
        engine.load();
    }

    /** Calls a JS method with args written with ' for ". */
    private UZModuleContext call(String name, String args) throws Exception {
        // For example, "{'x': 5}" becomes {"x": 5}, so values cannot contain an apostrophe.
        return engine.call(name, new JSONObject(args.replace('\'', '"')));
    }

    /** The callbacks since the last check, each "call status" or "call status id" or "call status: error". */
    private List<String> heard() throws Exception {
        List<String> heard = new ArrayList<String>();
        for (String line : engine.callbacks) {
            // "showBanner ret={…} err=null" splits into the name, the ret JSON and the err text,
            // assuming neither JSON contains " ret=" or " err=".
            String[] parts = line.split(" ret=| err=");
            JSONObject ret = new JSONObject(parts[1]);
            // For example, ret {"status":"onADLoad","id":[0,1]} with err null gives "loadNative
            // onADLoad [0,1]"; an err with NSLocalizedDescription "no video" adds ": no video".
            heard.add(parts[0] + " " + ret.getString("status") + (ret.has("id") ? " " + ret.get("id") : "")
                    + (parts[2].equals("null") ? "" : ": " + new JSONObject(parts[2]).getString("NSLocalizedDescription")));
        }
        // Clearing the log means the next heard returns only newer callbacks.
        engine.callbacks.clear();
        return heard;
    }

    private List<View> shown(Class<?> type) {
        List<View> views = new ArrayList<View>();
        // Only direct children of the web view are counted; deeper views are not.
        for (int i = 0; i < engine.window.getChildCount(); i++) {
            if (type.isInstance(engine.window.getChildAt(i))) {
                views.add(engine.window.getChildAt(i));
            }
        }
        return views;
    }

    @Test
    public void banner() throws Exception {
        // The context is kept so the test can fire it again after the banner closes.
        UZModuleContext banner = call("showBanner", "{'x': 5, 'y': 7, 'w': 300, 'h': 50}");
        engine.waitMs(500);
        assertEquals(1, shown(UnifiedBannerView.class).size());
        engine.tap("banner ad");
        // A refresh adds a second onADExposure but no second onADShow.
        call("refreshBanner", "{}");
        engine.waitMs(500);
        assertEquals(Arrays.asList("showBanner onADShow", "showBanner onADExposure", "showBanner onADClick",
                "showBanner onADExposure"), heard());
        call("closeBanner", "{}");
        assertEquals(0, shown(UnifiedBannerView.class).size());
        assertEquals(Arrays.asList("showBanner onADClose"), heard());
        // Firing the kept context after closeBanner must add no callback line.
        banner.success(new JSONObject(), false);
        assertEquals(0, engine.callbacks.size());
    }

    @Test
    public void interstitialShowsOnLoadThenThePreloadedOne() throws Exception {
        call("showInterstitialAD", "{'PopupWindow': false, 'InterstitialID': '12'}");
        // The InterstitialID 12 passed here does not replace the slot id, which stays 1002.
        assertEquals("1002", ((TencentAds) engine.module).InterstitialPosID);
        engine.waitMs(500);
        engine.tap("interstitial ad");
        call("closeInterstitialAD", "{}");
        engine.waitMs(300);
        assertEquals(Arrays.asList("showInterstitialAD onVideoCached", "showInterstitialAD onADShow",
                "showInterstitialAD onADExposure", "showInterstitialAD onADClick", "showInterstitialAD onADClose"), heard());
        call("showInterstitialAD", "{'InterstitialID': '4004'}");
        engine.waitMs(500);
        engine.tap("close");
        engine.waitMs(500);
        // After closing, a new onVideoCached shows the next ad preloading, and the slot id is now
        // 4004.
        assertEquals(Arrays.asList("showInterstitialAD onVideoCached", "showInterstitialAD onADShow",
                "showInterstitialAD onADExposure", "showInterstitialAD onADClose", "showInterstitialAD onVideoCached"), heard());
        assertEquals("4004", ((TencentAds) engine.module).InterstitialPosID);
        // With a preloaded ad, show reports only onADShow and onADExposure, with no new load.
        call("showInterstitialAD", "{}");
        engine.waitMs(500);
        assertEquals(Arrays.asList("showInterstitialAD onADShow", "showInterstitialAD onADExposure"), heard());
    }

    @Test
    public void nativeAdsCountOnShowAtXYPlayVideoAndClose() throws Exception {
        call("loadNative", "{'NativeId': '2001', 'w': 200, 'h': 80, 'limit': 2}");
        engine.waitMs(500);
        call("loadNative", "{'NativeId': '2001', 'limit': 1}");
        engine.waitMs(500);
        // ids accumulate across loads: limit 2 yields 0 and 1, then limit 1 adds 2, and each
        // report lists every id so far.
        assertEquals(Arrays.asList("loadNative onADLoad [0,1]", "loadNative onADLoad [0,1,2]"), heard());
        call("showNative", "{'id': 1, 'x': 30, 'y': 40}");
        engine.waitMs(500);
        View ad = shown(NativeExpressADView.class).get(0);
        // x and y come from showNative, and 200x80 from the w and h of the first load.
        assertEquals(Arrays.asList(30, 40, 200, 80), Arrays.asList(ad.getLeft(), ad.getTop(), ad.getWidth(), ad.getHeight()));
        engine.tap("native ad");
        // 5000 ms is NativeExpressADView.VIDEO_MS, so the video runs to onVideoComplete.
        engine.waitMs(5000);
        assertEquals(Arrays.asList("loadNative onADShow 1", "loadNative onADExposure 1", "loadNative onVideoInit 1",
                "loadNative onVideoLoading 1", "loadNative onVideoReady 1", "loadNative onVideoCache 1",
                "loadNative onVideoStart 1", "loadNative onADClick 1", "loadNative onVideoComplete 1"), heard());
        ((TencentAds) engine.module).onVideoError((NativeExpressADView) ad, new AdError("no video"));
        engine.tap("native ad");
        // An error reported by the module does not stop later clicks on the same ad.
        assertEquals(Arrays.asList("loadNative onVideoError: no video", "loadNative onADClick 1"), heard());
        call("showNative", "{'id': 0, 'y': 150}");
        call("showNative", "{'id': 2}");
        engine.waitMs(500);
        // Showing ids 0 and 2 leaves id 1 where it was.
        assertEquals(40, ad.getTop());
        // Ids 7 and -1 match no ad and are ignored, so only id 1 closes and ads 0 and 2 stay.
        call("closeNative", "{'id': [7, -1, 1]}");
        assertEquals(2, shown(NativeExpressADView.class).size());
        // With no id, every native ad closes.
        call("closeNative", "{}");
        assertEquals(0, shown(NativeExpressADView.class).size());
    }

    @Test
    public void rewardVideo() throws Exception {
        call("loadRewardVideoAD", "{'rewardVideoID': '3001'}");
        engine.waitMs(500);
        call("showRewardVideoAD", "{}");
        // 15000 ms is RewardVideoAD.VIDEO_MS, so the video completes while shown and earns the
        // reward before close is tapped.
        engine.waitMs(15000);
        engine.tap("close");
        engine.waitMs(500);
        assertEquals(Arrays.asList("loadRewardVideoAD onADLoad", "loadRewardVideoAD onVideoCached",
                "loadRewardVideoAD onADShow", "loadRewardVideoAD onADExpose", "loadRewardVideoAD onVideoComplete",
                "loadRewardVideoAD onReward", "loadRewardVideoAD onADClose"), heard());
        call("loadRewardVideoAD", "{'rewardVideoID': '3001'}");
        // 31 minutes passes the 30 minute RewardVideoAD.VALID_MS, so the show that follows reports
        // overdue instead of showing.
        engine.waitMs(31 * 60 * 1000);
        call("showRewardVideoAD", "{}");
        // An empty id makes RewardVideoAD report onError, which reaches JS as onNoAD with the SDK
        // message.
        call("loadRewardVideoAD", "{'rewardVideoID': ''}");
        engine.waitMs(500);
        assertEquals(Arrays.asList("loadRewardVideoAD onADLoad", "loadRewardVideoAD onVideoCached",
                "loadRewardVideoAD overdue", "loadRewardVideoAD onNoAD: no reward video ad: the slot id is empty"), heard());
    }

    @Test
    public void splashOverTheWindow() throws Exception {
        call("showSplash", "{}");
        engine.waitMs(500);
        engine.tap("splash ad");
        // While the splash shows, its container is the web view's only child.
        assertEquals(1, engine.window.getChildCount());
        // 3000 ms is SplashAD.SHOW_MS, after which the splash is dismissed and its container
        // removed.
        engine.waitMs(3000);
        assertEquals(0, engine.window.getChildCount());
        assertEquals(Arrays.asList("showSplash onADShow", "showSplash onADExposure", "showSplash onADClick",
                "showSplash onADClose"), heard());
    }

    @Test
    public void splashActivity() throws Exception {
        call("showSplashActivity", "{'splashholderimg': 'widget://res/holder.png', 'splashlogo': 'widget://res/logo.png'}");
        // Index 1 exists already because call runs waitMs(0), which builds the started activity.
        Activity splash = engine.activities.get(1);
        assertEquals(Arrays.asList(R.anim.mo_tencent_anim_zoomin, R.anim.mo_tencent_anim_zoomout),
                Arrays.asList(shadowOf(engine.activities.get(0)).getPendingTransitionEnterAnimationResourceId(),
                        shadowOf(engine.activities.get(0)).getPendingTransitionExitAnimationResourceId()));
        assertEquals(Arrays.asList("1003", "example/widget/res/holder.png", "example/widget/res/logo.png"),
                Arrays.asList(splash.getIntent().getStringExtra("SplashPosID"),
                        splash.getIntent().getStringExtra("splashholder"), splash.getIntent().getStringExtra("logo")));
        engine.waitMs(500);
        engine.tap("skip");
        // Tapping skip does not finish the activity at once; it finishes only after more looper
        // time.
        assertFalse(splash.isFinishing());
        engine.waitMs(500);
        assertEquals(Arrays.asList("showSplashActivity onADShow", "showSplashActivity onADExposure",
                "showSplashActivity onADClose"), heard());
        assertTrue(splash.isFinishing());
    }
}
