/*
 * Describes one piece of content to share. The type is fixed by builder, and the optional title,
 * text, web link and image are added through chained setters that return the same instance.
 */
package com.norrovex.socialcore.model;

/**
 * 分享内容，type 为分享类型（2 本地图片，3 网页）
 */
public class ShareEntity {

    public final int type;
    public String title;
    public String content;
    public String webUrl;
    /**
     * One field holds either an image URL or a local path, and nothing here checks which kind it
     * is.
     */
    public String imgUrlOrPath;

    private ShareEntity(int type) {
        this.type = type;
    }

    /**
     * Each call makes a new entity. Every field except type stays null until its setter runs.
     */
    public static ShareEntity builder(int type) {
        return new ShareEntity(type);
    }

    public ShareEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareEntity setContent(String content) {
        this.content = content;
        return this;
    }

    public ShareEntity setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public ShareEntity setImgUrlOrPath(String imgUrlOrPath) {
        this.imgUrlOrPath = imgUrlOrPath;
        return this;
    }
}
