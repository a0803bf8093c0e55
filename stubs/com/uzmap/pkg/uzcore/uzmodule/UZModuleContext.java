/*
 * Stand-in for the hybrid-app engine's call context (the engine is not served by any registry):
 * one JS call, its JSON parameters and the page's callback.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.webkit.ValueCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class UZModuleContext {

    private final JSONObject params;
    private final UZModule module;
    private final ValueCallback<JSONObject> callback;

    public UZModuleContext(JSONObject params, UZModule module, ValueCallback<JSONObject> callback) {
        this.params = params;
        this.module = module;
        this.callback = callback;
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public String optString(String name, String fallback) {
        return params.optString(name, fallback);
    }

    public int optInt(String name) {
        return params.optInt(name);
    }

    public int optInt(String name, int fallback) {
        return params.optInt(name, fallback);
    }

    public double optDouble(String name, double fallback) {
        return params.optDouble(name, fallback);
    }

    public boolean optBoolean(String name) {
        return params.optBoolean(name);
    }

    public JSONArray optJSONArray(String name) {
        return params.optJSONArray(name);
    }

    public String makeRealPath(String path) {
        return module.makeRealPath(path);
    }

    /** Hands the answer to the page's callback. */
    public void success(JSONObject json, boolean delete) {
        callback.onReceiveValue(json);
    }
}
