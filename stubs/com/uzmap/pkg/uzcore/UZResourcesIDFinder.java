/*
 * Stand-in for the hybrid-app engine's resource lookup (the engine is not served by any
 * registry): a resource's id by its name, from the app's resources.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZResourcesIDFinder {

    static Context context; // the engine's activity, set when it is created

    public static int getResLayoutID(String name) {
        return id(name, "layout");
    }

    public static int getResIdID(String name) {
        return id(name, "id");
    }

    public static int getResDimenID(String name) {
        return id(name, "dimen");
    }

    private static int id(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
