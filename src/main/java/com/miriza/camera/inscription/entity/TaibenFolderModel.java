/*
 * LitePal entity for a folder that holds only its title. The id that LitePal assigns on save links
 * the folder to its item rows.
 */
package com.miriza.camera.inscription.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 台本文件夹
 */
public final class TaibenFolderModel extends LitePalSupport {

    private long id;
    private String title;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
