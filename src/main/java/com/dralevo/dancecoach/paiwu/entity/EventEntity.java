/*
 * Carries an event kind and a string payload, both public and mutable, from the code that posts it
 * to its subscribers.
 */
package com.dralevo.dancecoach.paiwu.entity;

/**
 * EventBus 事件：type 为事件类型（如 AVATAR_DOWNLOADED），data 为附带内容（如头像地址）
 */
public class EventEntity {
    public String type;
    public String data;

    public EventEntity(String type, String data) {
        this.type = type;
        this.data = data;
    }
}
