/*
 * Two media helpers: one looks up a content uri's file path in its DATA column, and the other
 * decodes a file and shrinks it to fit a box while keeping its aspect ratio.
 */
package com.dorrobex.UzImageUtil.LocalAlbums.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtils {

    //content:// 地址在媒体库中的文件路径
    public static String getAbsoluteImagePath(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // A uri with no row gives null; the finally block closes the cursor on either path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    //按比例缩小到不超过目标尺寸
    public static Bitmap decodeBitmap(int targetWidth, int targetHeight, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // The smaller ratio makes both sides fit: 1200 by 800 into a 360 by 360 box gives min(0.3,
        // 0.45) = 0.3, so the result is 360 by 240.
        float scale = Math.min((float) targetWidth / bitmap.getWidth(), (float) targetHeight / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
