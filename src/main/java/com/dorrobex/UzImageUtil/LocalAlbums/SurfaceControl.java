/*
 * Copies a laid-out view's current drawing into a new ARGB_8888 bitmap of the same size, by
 * letting the view draw onto a canvas over that bitmap.
 */
package com.dorrobex.UzImageUtil.LocalAlbums;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

class SurfaceControl {

    //把视图画到一张同样大小的图上；没有大小的视图返回 null
    static Bitmap screenshot(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
