/*
 * Immutable EventBus message posted by the script and folder editors after saving. For "Refresh",
 * id is the edited folder's id.
 */
package com.miriza.camera.inscription.entity;

/**
 * 主页面刷新事件：type 为 "Refresh"、"Create" 或 "CreateFolder"，id 为新建的台本或文件夹
 */
public final class RefreshMainEvent {

    private final String type;
    private final long id;

    public RefreshMainEvent(String type, long id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public long getId() {
        return id;
    }
}
