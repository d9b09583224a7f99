/*
 * Builds a vertical page: a frame that takes all spare height, with the splashholder image cropped
 * to fill it, and the logo at its natural height below. It then hands the frame to TencentSplash
 * with the static TencentAds.mJsCallback and the SplashPosID extra, so the ad appears over the
 * holder and finish runs when the splash ends. mJsCallback must be set before this activity is
 * created.
 */
package com.dorrobex.tencent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Full-screen splash: the splashholder image behind the ad while it loads, the logo below it.
 * Reports to TencentAds.mJsCallback and finishes when the splash ends.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        FrameLayout ad = new FrameLayout(this);
        ImageView holder = new ImageView(this);
        holder.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The path comes from the splashholder extra; a file that cannot be decoded gives a null
        // bitmap, and the holder shows nothing.
        holder.setImageBitmap(BitmapFactory.decodeFile(intent.getStringExtra("splashholder")));
        ad.addView(holder, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ImageView logo = new ImageView(this);
        logo.setImageBitmap(BitmapFactory.decodeFile(intent.getStringExtra("logo")));
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 makes the ad frame take all the height the logo leaves.
        page.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        page.addView(logo, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(page);
        // The constructor starts the fetch itself, so the object does not need to be kept here.
        new TencentSplash(TencentAds.mJsCallback, ad, intent.getStringExtra("SplashPosID"), this::finish);
    }
}
