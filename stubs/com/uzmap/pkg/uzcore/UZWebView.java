// Stand-in for the APICloud engine: the window a module is built with. It holds the host
// Activity and the app's widget folder, and lays out the views that modules insert.
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.io.File;

public class UZWebView extends RelativeLayout {

    private final Activity activity;

    private final File widget;

    public UZWebView(Activity activity, File widget) {
        super(activity);
        this.activity = activity;
        this.widget = widget;
        UZResourcesIDFinder.context = activity.getApplicationContext();
    }

    public Activity getActivity() {
        return activity;
    }

    public File getWidget() {
        return widget;
    }
}
