/*
 * Holds one AhlyPedia post or history event behind plain getters and setters, with every field
 * stored as a String exactly as given.
 */
package com.brivotra.alahlyapp.data;

/** An AhlyPedia post or an event of a day in history. */
public class ArticleItem {
    private String id;
    private String title;
    private String details;
    private String imageUrl;
    /**
     * The date is kept as text and is not parsed here, so any formatting or ordering by date is
     * done by the code that shows it.
     */
    private String date;
    private String backImage;
    private String link;
    private String author;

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

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBackImage() {
        return backImage;
    }

    public void setBackImage(String backImage) {
        this.backImage = backImage;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
