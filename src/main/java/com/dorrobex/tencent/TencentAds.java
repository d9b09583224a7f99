/*
 * Connects a JavaScript host to the ad SDK for native express, rewarded video, splash, banner and
 * interstitial ads. Each jsmethod_ call stores or captures its UZModuleContext, builds or reuses
 * the matching SDK object, and places any ad view in the current window. The SDK's listener
 * callbacks then turn each event into a JSON object with a "status" string and send it back
 * through the stored context. Native ads share one callback and are addressed by their index in
 * mAdViewList, which keeps growing across loads. The banner and the interstitial each keep at most
 * one SDK object, while splash ads are handed to TencentSplash or SplashActivity.
 */
package com.dorrobex.tencent;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentAds extends UZModule implements NativeExpressAD.NativeExpressADListener, NativeExpressMediaListener {

    /**
     * The position ids are read once, when the module is built, from its "tencentAds" feature
     * configuration.
     */
    final String BannerPosID=	this.getFeatureValue("tencentAds", "BannerPosID");

    /**
     * Not final: getUnifiedIAD overwrites it with a longer id passed from JS, and that id then
     * stays in force for every later interstitial load.
     */
    String InterstitialPosID = this.getFeatureValue("tencentAds", "InterteristalPosID");

    final String SplashPosID=	this.getFeatureValue("tencentAds", "SplashPosID");

    /**
     * Static, so the most recent splash-activity context is held once for all instances of this
     * class. Only jsmethod_showSplashActivity assigns it.
     */
    public static UZModuleContext mJsCallback;

    /**
     * One context receives every native-ad event. Each jsmethod_loadNative call replaces it, so
     * events from ads of earlier loads also go to the newest caller.
     */
    private UZModuleContext loadNativeCallback;

    /**
     * Holds only the loader from the latest jsmethod_loadNative call; the ad views it delivered
     * are kept in mAdViewList.
     */
    private NativeExpressAD nativeExpressAD;

    private UZModuleContext mJsBannerCallback;

    private UZModuleContext mJsInterstitialCallback;

    /**
     * Layout from the most recent native load. onADLoaded copies it once per delivered ad into
     * rlps, so this object itself is never placed on screen.
     */
    RelativeLayout.LayoutParams rlp;

    /**
     * Set on every jsmethod_showInterstitialAD call and read by getUnifiedIAD.
     */
    private String newInterstitialID;

    // "1" until the banner has reported onADShow once; reset when the banner is closed
    String bannerShowState="1";

    private UZModuleContext rewardCallback;

    /**
     * Non-null while a banner exists. While it is set, jsmethod_showBanner only replaces
     * mJsBannerCallback; the listener still reports to the context of the call that built the
     * view.
     */
    UnifiedBannerView bannerView;

    private RewardVideoAD rewardVideoAD;

    /**
     * mAdViewList, rlps and loadedIds grow in step inside onADLoaded, one entry per ad. The same
     * index therefore finds an ad, its layout and its id, and no entry is ever removed.
     */
    private List<NativeExpressADView> mAdViewList = new ArrayList<NativeExpressADView>();

    private List<RelativeLayout.LayoutParams> rlps = new ArrayList<RelativeLayout.LayoutParams>();

    /**
     * Ids already passed to jsmethod_showNative.
     */
    private List<Integer> shownIds = new ArrayList<Integer>();

    /**
     * Next native id to hand out; it always equals the current size of mAdViewList.
     */
    int count = 0;

    /**
     * Holds 0..count-1 in order, so loadedIds.get(i) is i.
     */
    List<Integer> loadedIds = new ArrayList<Integer>();

    static final int ACTIVITY_REQUEST_CODE_A = 100;

    /**
     * The single interstitial held at a time, replaced by each getUnifiedIAD call.
     */
    UnifiedInterstitialAD interstitialAD;

    // true once interstitialAD has been received
    private boolean interstitialReceived;

    public TencentAds(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_loadNative(UZModuleContext moduleContext) {
        loadNativeCallback = moduleContext;
        int w = moduleContext.optInt("w");
        String nativeID = moduleContext.optString("NativeId");
        // A width of 0 becomes MATCH_PARENT and a height of 0 becomes WRAP_CONTENT. The height
        // defaults to 100 when absent.
        w = w==0? RelativeLayout.LayoutParams.MATCH_PARENT : w;
        int h = moduleContext.optInt("h", 100);
        h =  h==0? RelativeLayout.LayoutParams.WRAP_CONTENT : h;
        rlp = new RelativeLayout.LayoutParams(w, h);
        // ADSize gets the already converted w and h, so a 0 from JS reaches the SDK as the
        // MATCH_PARENT (-1) or WRAP_CONTENT (-2) value.
        nativeExpressAD = new NativeExpressAD(mContext, new ADSize(w, h), nativeID, this);
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(moduleContext.optBoolean("videoMuted", true))
                .setDetailPageMuted(moduleContext.optBoolean("detailPageVideoMuted", false))
                .build());
        // Requests up to "limit" ads, 3 by default. The results arrive through onADLoaded or
        // onNoAD on this object.
        nativeExpressAD.loadAD(moduleContext.optInt("limit", 3));
    }

    public void jsmethod_showNative(UZModuleContext moduleContext) {
        int n_id = moduleContext.optInt("id", 0);
        int x =moduleContext.optInt("x", 0);
        int y = moduleContext.optInt("y", 0);
        // Each id is inserted at most once. Ids are never removed from shownIds, so a closed native
        // ad cannot be shown again under the same id. An id outside 0..size-1 throws.
        if (!(shownIds.contains(n_id))) {
            shownIds.add(n_id);
            // The id indexes mAdViewList directly, which is valid because ids equal list
            // positions.
            NativeExpressADView nativeExpressADView = mAdViewList.get(n_id);
            String fixedOn = moduleContext.optString("fixedOn");
            boolean fixed = moduleContext.optBoolean("fixed", true);
            // The margins go onto this ad's own copy of the layout, taken in onADLoaded.
            RelativeLayout.LayoutParams rlpp = rlps.get(n_id);
            rlpp.leftMargin = x;
            rlpp.topMargin = y;
            // fixedOn and fixed are passed to the window insert unchanged. The view is inserted
            // before render is called.
            insertViewToCurWindow(nativeExpressADView, rlpp, fixedOn, fixed, true);
            // Rendering reports back through onRenderSuccess, which JS sees as onADShow, or
            // through onRenderFail, which sends nothing.
            nativeExpressADView.render();
        }
    }

    public void jsmethod_closeNative(UZModuleContext moduleContext) {
        // A non-empty id array closes just those ads. A missing or empty array gives null here and
        // closes every ad loaded so far, including ones never shown.
        List<Integer> list = removeOverlayIds(moduleContext);
        NativeExpressADView na;
        if (list != null) {
            for ( int i = 0; i < list.size(); i++) {
                int index = list.get(i);
                // Ids outside the list are skipped silently, so one bad id does not stop the rest
                // of the array.
                if (index < 0 || index >= mAdViewList.size()) {
                    continue;
                }
                na = mAdViewList.get(index);
                if (na != null) {
                    // Each ad is destroyed and then taken off the window. Its entry stays in
                    // mAdViewList, so the ids of the other ads keep their meaning.
                    na.destroy();
                    removeViewFromCurWindow(na);
                }
            }
        } else {
            for (int i = 0; i < loadedIds.size(); i++) {
                na = mAdViewList.get(loadedIds.get(i));
                na.destroy();
                removeViewFromCurWindow(na);
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            ret.put("status", "onNoAD");
            err.put("NSLocalizedDescription", adError.getErrorMsg());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passing true ends this callback after the failure; the next jsmethod_loadNative call
        // supplies a fresh one.
        loadNativeCallback.error(ret, err, true);
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADClick");
            // The id is the ad's position in mAdViewList, matching the ids sent by onADLoaded;
            // indexOf gives -1 for a view that is not in the list.
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    /**
     * Overlay open and close, leaving the application, and render failure are not forwarded to JS.
     */
    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADClose");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // false keeps the shared callback open, so later events from this or other native ads
        // still reach JS.
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADExposure");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    /**
     * Ids are indexes into mAdViewList, counted from 0 across all loads. For example, two loads of
     * 3 ads give ids 0..5. The id array sent back is the cumulative loadedIds list, not just this
     * batch. Each ad gets its own copy of the batch's rlp, so showing one ad leaves the margins of
     * its batch siblings alone.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // The ads are appended before ids are assigned, so at each step count equals the new ad's
        // index. Example: after one load of 3, a second load of 2 assigns ids 3 and 4.
        mAdViewList.addAll(list);
        for (NativeExpressADView nadv : list) {
            rlps.add(new RelativeLayout.LayoutParams(rlp));
            // The media listener is this module, so video events are reported with the same id
            // scheme.
            nadv.setMediaListener(this);
            loadedIds.add(count);
            count++;
        }
        JSONObject ret = new JSONObject();
        // JSONArray copies the whole cumulative list, so JS receives every id handed out so far.
        JSONArray jsonArray = new JSONArray(loadedIds);
        try {
            ret.put("id", jsonArray);
            ret.put("status", "onADLoad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    /**
     * A successful render, not the load, is what JS sees as onADShow for a native ad.
     */
    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADShow");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    /**
     * Each video event follows the same pattern: the status names the event, and the id is the
     * ad's index in mAdViewList.
     */
    @Override
    public void onVideoCached(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onVideoCache");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onVideoComplete(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onVideoComplete");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            ret.put("status", "onVideoError");
            err.put("NSLocalizedDescription", adError.getErrorMsg());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The shared native callback stays open, so the other native ads still reach JS.
        loadNativeCallback.error(ret, err, false);
    }

    @Override
    public void onVideoInit(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onVideoInit");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onVideoLoading(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onVideoLoading");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onVideoPageClose");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onVideoPageOpen");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onVideoPause(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onVideoPause");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onVideoReady");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onVideoStart(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onVideoStart");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    /**
     * Reads the optional "id" array into ints; optInt turns an entry that is not a number into 0.
     * It returns null rather than an empty list for a missing or empty array, and
     * jsmethod_closeNative reads that as "close all".
     */
    public List<Integer> removeOverlayIds(UZModuleContext moduleContext) {
        List<Integer> list = new ArrayList<Integer>();
        JSONArray ids = moduleContext.optJSONArray("id");
        if (ids != null && ids.length() > 0) {
            for (int i = 0; i < ids.length(); i++) {
                list.add(ids.optInt(i));
            }
            return list;
        }else{
            return null;
        }
    }

    public void jsmethod_loadRewardVideoAD(final UZModuleContext moduleContext) {
        // Kept so jsmethod_showRewardVideoAD can report "overdue". The listener below captures
        // moduleContext directly instead of reading this field.
        rewardCallback = moduleContext;
        boolean volumeOn = moduleContext.optBoolean("volumeOn", false);
        String rewardVideoID = moduleContext.optString("rewardVideoID");
        RewardVideoADListener listener = new RewardVideoADListener() {
            // Every rewarded event goes to this call's context and keeps it open; only onError
            // ends it.
            public void onADExpose() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onADExpose");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }
            public void onReward() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onReward");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }
            public void onADClick() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onADClick");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }
            public void onVideoComplete() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onVideoComplete");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }
            public void onADClose() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onADClose");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }
            public void onADShow() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onADShow");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }
            public void onError(AdError adError) {
                JSONObject ret = new JSONObject();
                JSONObject err = new JSONObject();
                try {
                    // A rewarded-video error is reported under the same "onNoAD" status used by
                    // the other ad types.
                    ret.put("status", "onNoAD");
                    err.put("NSLocalizedDescription", adError.getErrorMsg());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.error(ret, err, true);
            }
            public void onVideoCached() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onVideoCached");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }
            public void onADLoad() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onADLoad");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }
        };
        // Each load replaces the previous RewardVideoAD. volumeOn defaults to false, so the video
        // starts muted unless JS asks otherwise.
        rewardVideoAD = new RewardVideoAD(mContext, rewardVideoID, listener, volumeOn);
        rewardVideoAD.loadAD();
    }

    public void jsmethod_showRewardVideoAD(final UZModuleContext moduleContext) {
        // Must follow jsmethod_loadRewardVideoAD, because it reads rewardVideoAD and
        // rewardCallback. The ad is shown only while more than a second remains before its expiry
        // on the elapsedRealtime clock. Example: with an expiry at 500000 ms, a call at 498999
        // shows the ad and a call at 499200 is refused.
        if (SystemClock.elapsedRealtime() < rewardVideoAD.getExpireTimestamp() - 1000) {
            rewardVideoAD.showAD();
        } else {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", "overdue");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The refusal goes to the context of the load call, not to this call's moduleContext.
            rewardCallback.success(ret, false);
        }
    }

    public void jsmethod_showSplash(final UZModuleContext moduleContext){

        // All splash work happens in the TencentSplash constructor; the new instance is not kept.
        new TencentSplash(this, moduleContext, mContext, SplashPosID);

    }

    public void jsmethod_showSplashActivity(final UZModuleContext moduleContext){
        // Only this method assigns the static field, replacing any earlier splash context.
        mJsCallback = moduleContext;
        // The enter and exit animations are looked up by resource name at call time.
        int zoomin = UZResourcesIDFinder.getResAnimID("mo_tencent_anim_zoomin");
        int zoomout = UZResourcesIDFinder.getResAnimID("mo_tencent_anim_zoomout");
        String splashholderimg =	moduleContext.optString("splashholderimg");
        // makeRealPath turns the paths given by JS into file paths before they are put into the
        // Intent extras.
        String splashholder = moduleContext.makeRealPath(splashholderimg);
        String splashlogo =  moduleContext.optString("splashlogo");
        String path =  moduleContext.makeRealPath(splashlogo);
        Intent intent = new Intent(getContext(), SplashActivity.class);
        intent.putExtra("SplashPosID",SplashPosID);
        if(splashlogo!=null){
            intent.putExtra("logo",path);
        }
        intent.putExtra("splashholder",splashholder);
        startActivity(intent);
        // Called right after startActivity, so the launch of SplashActivity uses the zoom-in and
        // zoom-out animations.
        getContext().overridePendingTransition(zoomin,zoomout);
    }

    public void jsmethod_showBanner(final UZModuleContext moduleContext) {
        mJsBannerCallback = moduleContext;
        int x = moduleContext.optInt("x", 0);
        int y = moduleContext.optInt("y",0);
        int w = moduleContext.optInt("w");
        int h = moduleContext.optInt("h");
        // The refresh value defaults to 30 and goes straight to setRefresh.
        int refresh = moduleContext.optInt("refresh",30);
        w = w==0? RelativeLayout.LayoutParams.MATCH_PARENT : w;
        // Unlike jsmethod_loadNative, a zero height here also becomes MATCH_PARENT.
        h = h==0? RelativeLayout.LayoutParams.MATCH_PARENT : h;
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(w, h);
        rlp.leftMargin = x;
        rlp.topMargin = y;
        String fixedOn = moduleContext.optString("fixedOn");
        boolean fixed = moduleContext.optBoolean("fixed", true);
        if (bannerView == null) {
            // The listener captures this call's moduleContext, so every banner event goes to the
            // call that created the view.
            bannerView = new UnifiedBannerView(mContext, BannerPosID, new UnifiedBannerADListener() {
                public void onADExposure() {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status", "onADExposure");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(ret, false);
                }
                public void onADReceive() {
                    // The string is compared by reference. This works because bannerShowState is
                    // only ever assigned the literals "1" and "2", which are interned. Only the first
                    // onADReceive after showing the banner is reported as onADShow; later
                    // refreshes stay silent until jsmethod_closeBanner sets "1" again.
                    if(bannerShowState == "1"){
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("status", "onADShow");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        moduleContext.success(ret, false);
                        bannerShowState="2";
                    }
                }
                public void onADClosed() {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status", "onADClose");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(ret, false);
                }
                public void onNoAD(AdError adError) {
                    JSONObject ret = new JSONObject();
                    JSONObject err = new JSONObject();
                    try {
                        ret.put("status", "onNoAD");
                        err.put("NSLocalizedDescription", adError.getErrorMsg());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A failed banner load ends the callback with true; the view stays in the
                    // window until jsmethod_closeBanner.
                    moduleContext.error(ret, err, true);
                }
                public void onADLeftApplication() {

                }
                public void onADClicked() {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status", "onADClick");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(ret, false);
                }
                @Override
                public void onADCloseOverlay() {

                }
                @Override
                public void onADOpenOverlay() {

                }
            });
            bannerView.setRefresh(refresh);
            bannerView.loadAD();
            // The view goes into the window right after loadAD, before any ad has been received.
            insertViewToCurWindow(bannerView, rlp, fixedOn, fixed, true);
        }
    }

    public void jsmethod_refreshBanner(final UZModuleContext moduleContext){
        if (bannerView!=null){

            // Asks the existing banner for a new ad and does nothing when no banner exists.
            // Because bannerShowState stays "2", the receive that follows is not reported.
            bannerView.loadAD();
        }
    }

    public void jsmethod_closeBanner(final UZModuleContext moduleContext) {
        if (bannerView != null) {
            // The view is destroyed before it is removed. bannerView is cleared so the next
            // jsmethod_showBanner builds a new banner.
            bannerView.destroy();
            removeViewFromCurWindow(bannerView);
            bannerView = null;
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", "onADClose");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // onADClose is sent to the most recent jsmethod_showBanner context, and true ends that
            // callback.
            mJsBannerCallback.success(ret, true);
            // Reset after closing so the first receive of the next banner is reported as onADShow
            // again.
            bannerShowState="1";
        }
    }

    /**
     * Builds a fresh interstitial, closing and destroying any previous one first, so at most one
     * UnifiedInterstitialAD is held at a time. The showOnReceive flag decides whether the ad is shown
     * as soon as it is received; reloads after close or failure pass false, so they only preload.
     */
    private UnifiedInterstitialAD getUnifiedIAD(final boolean popupWindow, final boolean showOnReceive) {
        if (interstitialAD != null) {
            // The old ad is closed and destroyed before the reference is dropped.
            interstitialAD.close();
            interstitialAD.destroy();
            interstitialAD = null;
        }
        // newInterstitialID is set only by jsmethod_showInterstitialAD, so this method must not run
        // before that call has happened at least once. An id of one or two characters, including the
        // default "0", keeps the configured InterstitialPosID.
        if(newInterstitialID.length() > 2) {
            InterstitialPosID =newInterstitialID;
        }
        if (interstitialAD == null) {
            // Cleared for the new ad so jsmethod_showInterstitialAD will not show it before
            // onADReceive.
            interstitialReceived = false;
            interstitialAD = new UnifiedInterstitialAD(mContext, InterstitialPosID, new UnifiedInterstitialADListener() {

                public void onADClicked() {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status", "onADClick");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The listener reads mJsInterstitialCallback at event time, so each event goes
                    // to the latest jsmethod_showInterstitialAD context, not the one that created
                    // this ad.
                    mJsInterstitialCallback.success(ret, false);
                }

                public void onNoAD(AdError error) {
                    JSONObject err = new JSONObject();
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status", "onNoAD");
                        err.put("NSLocalizedDescription", error.getErrorMsg());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The failure ends the current callback, and a replacement is preloaded at
                    // once without being shown; if that load also fails, this same path runs
                    // again.
                    mJsInterstitialCallback.error(ret, err, true);
                    getUnifiedIAD(popupWindow, false).loadAD();
                }

                @Override
                public void onADLeftApplication() {

                }

                public void onADClosed() {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status", "onADClose");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mJsInterstitialCallback.success(ret, false);
                    // After a close, a new interstitial is preloaded so the next
                    // jsmethod_showInterstitialAD call shows it directly once it is received.
                    interstitialAD = getUnifiedIAD(popupWindow, false);
                    interstitialAD.loadAD();
                }

                public void onADOpened() {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status", "onADShow");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mJsInterstitialCallback.success(ret, false);
                }

                public void onADExposure() {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status", "onADExposure");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mJsInterstitialCallback.success(ret, false);
                }

                public void onADReceive() {
                    // The flag is set whether or not the ad is shown here, so a preloaded ad is
                    // marked ready for the next show call.
                    interstitialReceived = true;
                    if (showOnReceive) {
                        // popupWindow is the value captured when this ad was built, from the show
                        // call that first led to it.
                        if (popupWindow) {
                            interstitialAD.showAsPopupWindow();
                        } else {
                            interstitialAD.show();
                        }
                    }
                }

                public void onVideoCached() {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status", "onVideoCached");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mJsInterstitialCallback.success(ret, false);
                }
            });
        }
        return interstitialAD;
    }

    public void jsmethod_showInterstitialAD(final UZModuleContext moduleContext){
        mJsInterstitialCallback = moduleContext;
        boolean popupWindow = moduleContext.optBoolean("PopupWindow", true);
        // An "InterstitialID" from JS takes effect only when it is longer than two characters; see
        // getUnifiedIAD.
        newInterstitialID = moduleContext.optString("InterstitialID","0");
        if (interstitialAD!=null && interstitialReceived){
            // A received interstitial is shown at once. Otherwise, with none or one still pending
            // or failed, a new one is loaded and shown on receive.
            if (popupWindow){
                interstitialAD.showAsPopupWindow();
            }else {
                interstitialAD.show();
            }
        }else {
            // The new ad is built with showOnReceive true, so it appears as soon as onADReceive
            // fires.
            getUnifiedIAD(popupWindow,true).loadAD();
        }
    }

    public void jsmethod_closeInterstitialAD(final UZModuleContext module){
        if (interstitialAD!=null){
            // This only closes the ad. The listener's onADClosed then reports onADClose and
            // preloads the next interstitial.
            interstitialAD.close();
        }
    }

}
