// Stand-in for the APICloud engine: finds the app's resources by name.
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZResourcesIDFinder {

    static Context context;

    /** The app's animation resource of that name; 0 when there is none. */
    public static int getResAnimID(String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }
}
