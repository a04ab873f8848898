/*
 * Holds one photo of a Picasa album feed. Its thumbnail address fills the grid cells, while the
 * image address points at the full-size image.
 */
package com.lanbetec.photo.GalleryLock.GooglePhotos.model;

/**
 * One photo of a Picasa album feed: the full-size image address and its thumbnail's.
 */
public class Photo {

    private String id;
    private String title;
    private String imageUrl;
    private String thumbUrl;

    public Photo(String id, String title, String imageUrl, String thumbUrl) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * PhotoAdapter loads this address into each cell.
     */
    public String getThumbUrl() {
        return thumbUrl;
    }
}
