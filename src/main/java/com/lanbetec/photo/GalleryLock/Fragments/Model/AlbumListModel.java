/*
 * Holds one album row as the list builds it: the constructor fixes the folder's name and path, and
 * the cover and file count are filled in afterwards through their setters.
 */
package com.lanbetec.photo.GalleryLock.Fragments.Model;

/**
 * One album of the album list: a folder, how many media files it holds and the one shown as its
 * cover ("" for an empty album).
 */
public class AlbumListModel {
    private String albumName;
    private String albumPath;
    private String coverPath = "";
    /**
     * Stays 0 until setCount is called, so a model that was never counted reads as empty.
     */
    private int count;

    public AlbumListModel(String albumName, String albumPath) {
        this.albumName = albumName;
        this.albumPath = albumPath;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
