/*
 * Holds one album from the Picasa user feed as an id, a title and a thumbnail address.
 */
package com.lanbetec.photo.GalleryLock.GooglePhotos.model;

/**
 * One album of the Picasa user feed.
 */
public class Album {

    /**
     * The id names the album in later feed requests.
     */
    private String id;
    private String title;
    private String thumbUrl;

    public Album(String id, String title, String thumbUrl) {
        this.id = id;
        this.title = title;
        this.thumbUrl = thumbUrl;
    }

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
