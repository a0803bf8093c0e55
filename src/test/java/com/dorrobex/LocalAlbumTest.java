/*
 * Runs the image picker end to end under Robolectric. A fake media store serves three PNG files,
 * the module call starts LocalAlbum, and the test taps cells and presses finish. The module's
 * answer is checked once the album's result is fed back to the host activity. A second test leaves
 * with back and expects no answer.
 */
package com.dorrobex;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.dorrobex.UzImageUtil.LocalAlbums.LocalAlbum;
import com.dorrobex.UzImageUtil.UzImageUtil;
import com.uzmap.pkg.uzcore.UZAppActivity;
import com.zennetra.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalAlbumTest {

    /** The device's media store: its external images, with the file path of each. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) gives an in-memory database, which starts empty for each
         * provider instance.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // The columns match MediaStore.Images.Media._ID and DATA, the two columns that the
            // album and the path lookup project.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // An item uri, the images uri plus an id, has four path segments (external, images,
            // media and the id) and selects that one row; the collection uri selects every row.
            boolean one = uri.getPathSegments().size() == 4;
            return db.query("images", projection, one ? "_id = ?" : null, one ? new String[]{uri.getLastPathSegment()} : null, null, null, null);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the collection uri with the new row id appended.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void getViewImgList() throws Exception {
        UZAppActivity activity = ModuleHost.open();
        // Registered under the media store's authority, so both the activity's resolver and the
        // album reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        for (int i = 0; i < 3; i++) {
            ContentValues image = new ContentValues();
            // Each image is 120 by 160 px, exactly twice the requested 60 by 80 in both
            // directions, so a proportional shrink lands exactly on the target.
            image.put(MediaStore.Images.Media.DATA, UzImageUtilTest.write(new File(folder.getRoot(), i + ".png"), UzImageUtilTest.png(120, 160)).getPath());
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }
        String target = folder.getRoot() + "/LRCCC";
        List<JSONObject> answers = ModuleHost.call(ModuleHost.module(UzImageUtil.class, activity), "getViewImgList",
                "{\"imgCount\":2,\"msg\":\"最多2张\",\"targetWidth\":60,\"targetHeight\":80,\"filePath\":\"" + target + "\"}");

        // The intent the module started is replayed into a real LocalAlbum, carrying the module's
        // extras.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        LocalAlbum album = Robolectric.buildActivity(LocalAlbum.class, started).setup().get();
        GridView grid = album.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // Taps cells 0 and 2, which fill the limit of 2; the later tap on cell 1 is refused with
        // the msg toast.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 1, 1);
        assertEquals("最多2张", ShadowToast.getTextOfLatestToast());
        album.findViewById(R.id.header_finish).performClick();

        ShadowActivity shadowAlbum = shadowOf(album);
        assertTrue(album.isFinishing());
        // Hands the album's result code and intent back to the host activity, which triggers the
        // module's answer.
        shadowOf(activity).receiveResult(started, shadowAlbum.getResultCode(), shadowAlbum.getResultIntent());
        JSONObject answer = answers.get(0);
        assertTrue(answer.getBoolean("status"));
        JSONArray paths = answer.getJSONArray("imagePath");
        assertEquals(2, paths.length());
        for (int i = 0; i < paths.length(); i++) {
            assertTrue(paths.getString(i).startsWith(target));
            int[] size = UzImageUtilTest.size(paths.getString(i));
            // Both picked images come back scaled to 60 by 80 and saved under the target folder.
            assertEquals(60, size[0]);
            assertEquals(80, size[1]);
        }
    }

    @Test
    public void leavingByBackChoosesNothing() throws Exception {
        UZAppActivity activity = ModuleHost.open();
        List<JSONObject> answers = ModuleHost.call(ModuleHost.module(UzImageUtil.class, activity), "getViewImgList", "{}");
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        LocalAlbum album = Robolectric.buildActivity(LocalAlbum.class, started).setup().get();
        // Back finishes without setResult, so the result code is the default RESULT_CANCELED and
        // the module must not answer.
        album.onBackPressed();
        shadowOf(activity).receiveResult(started, shadowOf(album).getResultCode(), null);
        assertTrue(answers.isEmpty());
    }
}
