package com.torlafen.models;

/**
 * A support request: its subject and the image attached to it.
 */
public class Support {
    /**
     * Only read here; nothing in this class assigns them.
     */
    private String name;
    private String imgUrl;
    private String imgName;

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImgName() {
        return imgName;
    }
}
