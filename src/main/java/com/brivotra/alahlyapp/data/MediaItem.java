/*
 * Holds one post as strings set and read through plain accessors; the date and the count are never
 * parsed.
 */
package com.brivotra.alahlyapp.data;

/** A social media post. */
public class MediaItem {
    private String caption;
    /**
     * The date is a raw string; unlike FeedItem, nothing here turns it into a timestamp.
     */
    private String date;
    private String imageUrl;
    private String link;
    private String type;  // the network: "Facebook" or "Twitter"
    /**
     * The count is text, so sorting or arithmetic needs a parse first; an empty or null value is
     * returned as is.
     */
    private String commentCount;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }
}
