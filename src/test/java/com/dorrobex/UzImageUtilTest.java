/*
 * Tests the image module against a Robolectric activity by calling its JS-facing methods with JSON
 * parameters and checking the JSON answers and the files left on disk. The helpers build real PNG
 * bytes, write them to a temporary folder and read back image bounds, so each assertion compares
 * pixel sizes instead of file contents. Crop calls run in two steps: the test takes the intent the
 * module started, then plays the crop app by sending a result back to the activity.
 */
package com.dorrobex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.dorrobex.UzImageUtil.UzImageUtil;
import com.uzmap.pkg.uzcore.UZAppActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UzImageUtilTest {

    /**
     * A fresh folder per test, removed afterwards, so files from one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private UZAppActivity activity;
    private UzImageUtil module;

    /**
     * Opens a new activity and module before each test, so an activity waiting for a result never
     * carries over.
     */
    @Before
    public void open() throws Exception {
        activity = ModuleHost.open();
        module = ModuleHost.module(UzImageUtil.class, activity);
    }

    /**
     * Takes the first answer, which suits methods that answer within the call itself.
     */
    private JSONObject answer(String method, String json) throws Exception {
        return ModuleHost.call(module, method, json).get(0);
    }

    static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect, and decoding returns the
        // exact width and height.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static File write(File file, byte[] bytes) throws IOException {
        // Creating the parent folders lets callers write at nested paths, such as the crop output
        // uri.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }

    static int[] size(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixels are allocated just to read a size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    @Test
    public void getImgSize() throws Exception {
        File wide = write(new File(folder.getRoot(), "wide.png"), png(30, 20));
        File tall = write(new File(folder.getRoot(), "tall.png"), png(12, 40));
        JSONObject answer = answer("getImgSize", "{\"imageArr\":[\"file://" + wide + "\",\"" + tall + "\"]}");
        assertEquals("{\"status\":true,\"imageSize\":[[30,20],[12,40]]}", answer.toString());
    }

    @Test
    public void decodeImgToBase64() throws Exception {
        byte[] bytes = png(3, 2);
        File file = write(new File(folder.getRoot(), "a.png"), bytes);
        JSONObject answer = answer("decodeImgToBase64", "{\"imagePath\":\"file:" + file + "\"}");
        assertTrue(answer.getBoolean("status"));
        // The answer must be the file's exact bytes, encoded with the default line-wrapping flags.
        assertEquals(Base64.encodeToString(bytes, Base64.DEFAULT), answer.getString("msg"));

        assertFalse(answer("decodeImgToBase64", "{\"imagePath\":\"" + folder.getRoot() + "/none.png\"}").getBoolean("status"));
    }

    @Test
    public void saveImage() throws Exception {
        // NO_WRAP keeps the encoding on one line inside the JSON string literal.
        String base64 = Base64.encodeToString(png(4, 3), Base64.NO_WRAP);
        JSONObject answer = answer("saveImage", "{\"base64Str\":\"" + base64 + "\",\"imgPath\":\"" + folder.getRoot() + "/out\",\"imgName\":\"a.jpg\"}");
        assertTrue(answer.getBoolean("status"));
        assertEquals(4, size(folder.getRoot() + "/out/a.jpg")[0]);

        // Without a path or name, the image is expected at pic/saveImage.png under external
        // storage, and its height of 3 is checked.
        assertTrue(answer("saveImage", "{\"base64Str\":\"" + base64 + "\"}").getBoolean("status"));
        assertEquals(3, size(Environment.getExternalStorageDirectory() + "/pic/saveImage.png")[1]);
    }

    @Test
    public void saveImageOfAnInvalidBase64AnswersFalse() throws Exception {
        // Android's decoder rejects this padding, so the call must answer false instead of
        // throwing.
        JSONObject answer = answer("saveImage", "{\"base64Str\":\"a===\",\"imgPath\":\"" + folder.getRoot() + "\"}");
        assertFalse(answer.getBoolean("status"));
    }

    @Test
    public void startPhotoZoom() throws Exception {
        File source = write(new File(folder.getRoot(), "face.png"), png(50, 50));
        List<JSONObject> answers = ModuleHost.call(module, "startPhotoZoom", "{\"filePath\":\"" + source + "\",\"picName\":\"face.jpg\"}");
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop must be started on the source file itself.
        assertEquals(Uri.fromFile(source), crop.getData());

        // the device's crop app hands back the cropped bitmap
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        // The answer list is read only after the result is delivered, because the answer comes
        // from the crop result.
        String path = answers.get(0).getString("msg");
        assertEquals(new File(activity.getFilesDir(), "face.jpg").getPath(), path);
        assertEquals(20, size(path)[0]);
    }

    @Test
    public void startPhotoZoomWithoutAFileOrACropAnswersFalse() throws Exception {
        assertEquals("false", answer("startPhotoZoom", "{}").getString("msg"));

        // A path that points to no file still starts a crop, and cancelling that crop must answer
        // false.
        List<JSONObject> answers = ModuleHost.call(module, "startPhotoZoom", "{\"filePath\":\"/face.png\"}");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("false", answers.get(0).getString("msg"));
    }

    @Test
    public void startPhotoZoomBig() throws Exception {
        File source = write(new File(folder.getRoot(), "wall.png"), png(90, 60));
        List<JSONObject> answers = ModuleHost.call(module, "startPhotoZoomBig", "{\"filePath\":\"" + source + "\",\"picName\":\"wall.jpg\"}");
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;

        // the device's crop app writes the cropped image at the output uri
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop's output is 60x90 against a 90x60 source, so a height of 90 proves the answer
        // points to the cropped image.
        write(new File(output.getPath()), png(60, 90));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        String path = answers.get(0).getString("msg");
        assertEquals(new File(Environment.getExternalStorageDirectory(), "wall.jpg").getPath(), path);
        assertEquals(90, size(path)[1]);
    }
}
