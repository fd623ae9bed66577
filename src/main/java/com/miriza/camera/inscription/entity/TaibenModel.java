/*
 * LitePal entity for a script with a title and free-text content. The id that LitePal assigns on
 * save is what the details page, the folder item rows and the refresh event refer to.
 */
package com.miriza.camera.inscription.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 台本
 */
public final class TaibenModel extends LitePalSupport {

    private long id;
    private String title;
    private String content;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
