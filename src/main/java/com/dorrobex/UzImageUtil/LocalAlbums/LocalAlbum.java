/*
 * Loads every image row once in onCreate into the parallel lists uris and paths. An anonymous
 * adapter draws the grid from those lists and takes each cell's check from checked rather than
 * from the cell itself. The item click listener changes checked and then calls
 * notifyDataSetChanged. The finish button copies checked into the shared helper before setting the
 * result.
 */
package com.dorrobex.UzImageUtil.LocalAlbums;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Toast;

import com.dorrobex.UzImageUtil.LocalAlbums.common.ImageUtils;
import com.dorrobex.UzImageUtil.LocalAlbums.common.LocalImageHelper;
import com.zennetra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：媒体库里的图片排成网格，点一下选中或取消，最多选 imgCount 张（再多就提示 tipMsg），点完成把选中的交给 LocalImageHelper
 */
public class LocalAlbum extends Activity {

    /**
     * One cursor row feeds both lists, so an index names the same image in each.
     */
    private final List<String> uris = new ArrayList<String>();
    private final List<String> paths = new ArrayList<String>();
    /**
     * Picked uris in tap order; this list never grows past imgCount.
     */
    private final List<String> checked = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_album);
        // Without the extra, the limit is 9.
        final int imgCount = getIntent().getIntExtra("imgCount", 9);
        final String tipMsg = getIntent().getStringExtra("tipMsg");

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null, null);
        // A null cursor leaves the grid empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)).toString());
                paths.add(cursor.getString(1));
            }
            cursor.close();
        }

        // A third of the screen width, for example 360 px on a 1080 px wide screen; used both as
        // the cell height and as the thumbnail box.
        final int cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return uris.size();
            }

            @Override
            public Object getItem(int position) {
                return uris.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckBox cell = convertView != null ? (CheckBox) convertView : new CheckBox(LocalAlbum.this);
                // A clickable or focusable CheckBox would take the tap, and the grid's onItemClick
                // would never fire.
                cell.setClickable(false);
                cell.setFocusable(false);
                cell.setMinHeight(cellSize);
                cell.setBackground(new BitmapDrawable(getResources(), ImageUtils.decodeBitmap(cellSize, cellSize, paths.get(position))));
                // Recycled cells keep the previous position's check, so the check is reset from
                // checked on every call.
                cell.setChecked(checked.contains(uris.get(position)));
                return cell;
            }
        };
        GridView gridView = findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String uri = uris.get(position);
                // A true from remove means the tap unpicks an image; only new picks are checked
                // against the limit. With imgCount 2, taps on cells 0, 2 and 1 pick two images and
                // show the toast on the third.
                if (!checked.remove(uri)) {
                    if (checked.size() >= imgCount) {
                        Toast.makeText(LocalAlbum.this, tipMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        checked.add(uri);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.header_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (String uri : checked) {
                    LocalImageHelper.getInstance().getCheckedItems().add(new LocalImageHelper.LocalFile(uri));
                }
                LocalImageHelper.getInstance().setResultOk(true);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
