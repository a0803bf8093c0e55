/*
 * Stand-in for the hybrid-app engine that loads the modules (the engine is not served by any
 * registry): only what the modules call. Its content is the page's window, and it hands an
 * activity result to the module that asked for it.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

public class UZAppActivity extends Activity {

    private UZModule resultModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UZResourcesIDFinder.context = this;
    }

    public void startActivityForResult(UZModule module, Intent intent, int requestCode) {
        resultModule = module;
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultModule != null) {
            resultModule.onActivityResult(requestCode, resultCode, data);
        }
    }
}
