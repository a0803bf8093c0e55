package com.dorrobex.UzImageUtil.LocalAlbums;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.uzmap.pkg.uzcore.UZAppActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class GlobalScreenshot {

    private Context mContext;
    private Bitmap mScreenBitmap;

    public  GlobalScreenshot(UZAppActivity context) {
        mContext = context;
    }

    /**
     * Takes a screenshot of the given view and saves it to a fixed image file.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void takeScreenshot(View view,Runnable finisher, boolean statusBarVisible, boolean navBarVisible) {
        // Take the screenshot
        mScreenBitmap = SurfaceControl.screenshot(view);
        // On a null bitmap the error is reported, the finisher runs and the method returns before
        // any file is touched.
        if (mScreenBitmap == null) {
            notifyScreenshotError(mContext);
            finisher.run();
            return;
        }

        // Optimizations
        mScreenBitmap.setHasAlpha(false);
        mScreenBitmap.prepareToDraw();

        try {
            String imageFilePath="//storage/sdcard0/DCIM/Camera/hao123.jpg";
            File imageFile = new File(imageFilePath);// 图片文件路径
            // Each screenshot overwrites the previous file at the same path, and a missing file is
            // ignored.
            imageFile.delete();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Quality 100 is JPEG's maximum, and the whole encoded image is held in memory before
            // it is written.
            mScreenBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                fos.write(out.toByteArray());
            }
        }catch (Exception e)
        {
            // A failed save is reported like a missing bitmap.
            e.printStackTrace();
            notifyScreenshotError(mContext);
        }
        finisher.run();
    }

    private void notifyScreenshotError(Context mContext) {
        Toast.makeText(mContext, "截图失败", Toast.LENGTH_SHORT).show();
    }
}
