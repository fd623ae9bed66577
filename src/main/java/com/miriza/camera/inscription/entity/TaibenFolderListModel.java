/*
 * Pairs a folder with a script count for display. The count stays 0 until load runs, which reads
 * the database each time.
 */
package com.miriza.camera.inscription.entity;

import org.litepal.LitePal;

/**
 * 文件夹列表的一行：文件夹及其台本数量
 */
public final class TaibenFolderListModel {

    private final TaibenFolderModel folderModel;
    private int taibenCount;

    public TaibenFolderListModel(TaibenFolderModel folderModel) {
        this.folderModel = folderModel;
    }

    /**
     * Counts this folder's item rows whose script still exists.
     */
    public void load() {
        int count = 0;
        for (TaibenFolderItemModel item : LitePal.where("folderId=?", String.valueOf(folderModel.getId())).find(TaibenFolderItemModel.class)) {
            // Item rows may still point at deleted scripts, so each one is checked with a lookup.
            // Example: items for scripts 3, 5 and 8, with 5 deleted, give a count of 2.
            if (LitePal.find(TaibenModel.class, item.getTaibenId()) != null) {
                count++;
            }
        }
        taibenCount = count;
    }

    public int getTaibenCount() {
        return taibenCount;
    }

    public TaibenFolderModel getFolderModel() {
        return folderModel;
    }
}
