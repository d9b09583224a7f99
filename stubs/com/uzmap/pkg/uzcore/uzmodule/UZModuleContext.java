// Stand-in for the APICloud engine: one JS call, with its arguments and its callback.
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;
import java.util.function.BiConsumer;

import org.json.JSONArray;
import org.json.JSONObject;

public class UZModuleContext {

    private final JSONObject args;

    private final UZWebView webView;

    private BiConsumer<JSONObject, JSONObject> callback;

    /** callback gets ret and err of each answer; after one with del = true it gets nothing more. */
    public UZModuleContext(JSONObject args, UZWebView webView, BiConsumer<JSONObject, JSONObject> callback) {
        this.args = args;
        this.webView = webView;
        this.callback = callback;
    }

    public int optInt(String name) {
        return args.optInt(name);
    }

    public int optInt(String name, int fallback) {
        return args.optInt(name, fallback);
    }

    public String optString(String name) {
        return args.optString(name);
    }

    public String optString(String name, String fallback) {
        return args.optString(name, fallback);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return args.optBoolean(name, fallback);
    }

    public JSONArray optJSONArray(String name) {
        return args.optJSONArray(name);
    }

    /** widget:// to the app's widget folder, fs:// to its files folder, anything else unchanged. */
    public String makeRealPath(String path) {
        if (path.startsWith("widget://")) {
            return new File(webView.getWidget(), path.substring(9)).getPath();
        }
        if (path.startsWith("fs://")) {
            return new File(webView.getActivity().getFilesDir(), path.substring(5)).getPath();
        }
        return path;
    }

    public void success(JSONObject ret, boolean del) {
        error(ret, null, del);
    }

    public void error(JSONObject ret, JSONObject err, boolean del) {
        if (callback != null) {
            callback.accept(ret, err);
        }
        if (del) {
            callback = null;
        }
    }
}
