/*
 * Stand-in for the hybrid-app engine's page (the engine is not served by any registry): the page
 * that a module is created for, which gives the module its activity.
 */
package com.uzmap.pkg.uzcore;

public class UZWebView {

    private final UZAppActivity activity;

    public UZWebView(UZAppActivity activity) {
        this.activity = activity;
    }

    public UZAppActivity getActivity() {
        return activity;
    }
}
