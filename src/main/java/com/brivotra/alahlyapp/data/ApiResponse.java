/*
 * Holds one gallery image, album or sponsor entry, whose title and image URLs are read by the grid
 * and pager adapters, along with link for sponsors.
 */
package com.brivotra.alahlyapp.data;

/** A gallery image or album. */
public class ApiResponse {
    public String count;
    public String pubDate;
    /**
     * SponsorGridAdapter opens this link with ACTION_VIEW for non-gallery items when it is
     * non-empty.
     */
    public String link;
    private String id;
    private String title;
    /**
     * ImagePagerAdapter uses the thumbnail instead when this is null or empty.
     */
    private String originalImage;  // URL
    private String thumbnail;  // URL

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(String originalImage) {
        this.originalImage = originalImage;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
