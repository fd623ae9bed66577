/*
 * LitePal row that links one folder to one script by their ids. ModifyFolderActivity rewrites
 * these rows, and TaibenFolderListModel counts them; queries match on the folderId column.
 */
package com.miriza.camera.inscription.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 文件夹中的一个台本：文件夹id对台本id
 */
public final class TaibenFolderItemModel extends LitePalSupport {

    private long id;
    private long folderId;
    private long taibenId;

    public TaibenFolderItemModel() {
    }

    public TaibenFolderItemModel(long folderId, long taibenId) {
        this.folderId = folderId;
        this.taibenId = taibenId;
    }

    public long getId() {
        return id;
    }

    public long getTaibenId() {
        return taibenId;
    }
}
