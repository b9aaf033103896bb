/*
 * Describes one hidden video: its current stored path, its other recorded path, its album name and
 * a row id. Neither constructor sets the id, so it stays null until setId is called. The adapter
 * uses the current path for file deletion and for thumbnail naming, and passes both paths and the
 * id to getUnlock.
 */
package com.quavezo.clockvault.video.model;

public class AlbumVideoInfo {


    String id;
    String videoCurrentPath,videoPath,folderName;

    public AlbumVideoInfo(String videoCurrentPath, String videoPath, String folderName) {
        this.videoCurrentPath=videoCurrentPath;
        this.videoPath = videoPath;
        this.folderName=folderName;
    }

    public AlbumVideoInfo(){}

    public String getFolderName() {
        return folderName;
    }

    public String getId() {
        return id;
    }

    public String getVideoCurrentPath() {
        return videoCurrentPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVideoCurrentPath(String videoCurrentPath) {
        this.videoCurrentPath = videoCurrentPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath=videoPath;
    }
}
