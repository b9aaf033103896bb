/*
 * Plain holder whose two fields are set once in the constructor; there are no setters.
 */
package com.quavezo.clockvault.photo.model;

/**
 * A device image album: its name and the path of the image that stands for it.
 */
public class FolderItem {

    String name;
    String thumbnailPath;

    public FolderItem(String name, String thumbnailPath) {
        this.name = name;
        this.thumbnailPath = thumbnailPath;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }
}
