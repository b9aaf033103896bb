/*
 * Mutable record for one hidden photo. The three paths come from the constructor or the setters,
 * and the id is set on its own.
 */
package com.quavezo.clockvault.photo.model;

/**
 * One hidden photo: where it is stored in the vault (imgCurrentPath), where it came from
 * (imgPath) and its album.
 */
public class HiddenPhoto {

    /**
     * Null until setId is called; AlbumListAdapter passes it to updateFolderImage to pick the row
     * to retag.
     */
    String id;
    String imgCurrentPath, imgPath, folderName;

    /**
     * For callers that fill in every field through the setters.
     */
    public HiddenPhoto() {
    }

    public HiddenPhoto(String imgCurrentPath, String imgPath, String folderName) {
        this.imgCurrentPath = imgCurrentPath;
        this.imgPath = imgPath;
        this.folderName = folderName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgCurrentPath() {
        return imgCurrentPath;
    }

    public void setImgCurrentPath(String imgCurrentPath) {
        this.imgCurrentPath = imgCurrentPath;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
