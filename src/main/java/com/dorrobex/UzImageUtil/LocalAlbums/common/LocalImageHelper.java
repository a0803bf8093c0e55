/*
 * Holds one lazily created shared instance whose picked-file list and OK flag outlive the album
 * activity, so the code that started the album can still read them after it closes.
 */
package com.dorrobex.UzImageUtil.LocalAlbums.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选中的图片：LocalAlbum 放进来，模块在 onActivityResult 中取走
 */
public class LocalImageHelper {

    private static LocalImageHelper instance;
    private final List<LocalFile> checkedItems = new ArrayList<LocalFile>();
    /**
     * False until setResultOk is called; the album's finish button sets it to true.
     */
    private boolean resultOk;

    public static synchronized LocalImageHelper getInstance() {
        if (instance == null) {
            instance = new LocalImageHelper();
        }
        return instance;
    }

    /**
     * Returns the live list, not a copy; the album adds to it directly.
     */
    public List<LocalFile> getCheckedItems() {
        return checkedItems;
    }

    public boolean isResultOk() {
        return resultOk;
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    public static class LocalFile {

        private final String originalUri; //图片的 content:// 地址

        public LocalFile(String originalUri) {
            this.originalUri = originalUri;
        }

        public String getOriginalUri() {
            return originalUri;
        }
    }
}
