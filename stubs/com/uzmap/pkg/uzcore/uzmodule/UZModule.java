/*
 * Stand-in for the hybrid-app engine's module base class (the engine is not served by any
 * registry): only the members that the modules call.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.UZAppActivity;
import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

public class UZModule {

    protected UZAppActivity mContext;

    public UZModule(UZWebView webView) {
        mContext = webView.getActivity();
    }

    /** Puts the view on the page's window; the stand-in has one window, so fixedOn and fixed are not used. */
    public void insertViewToCurWindow(View view, ViewGroup.LayoutParams params, String fixedOn, boolean fixed) {
        mContext.addContentView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** fs:// is the app's own folder, file:// a plain path. */
    public String makeRealPath(String path) {
        if (path.startsWith("fs://")) {
            return new File(mContext.getFilesDir(), path.substring(5)).getPath();
        }
        return path.startsWith("file://") ? path.substring(7) : path;
    }

    /** The result comes back to this module's onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        mContext.startActivityForResult(this, intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
