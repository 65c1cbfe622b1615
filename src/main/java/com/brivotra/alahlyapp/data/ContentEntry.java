/*
 * Holds one row for a sectioned list: a name, a type, and at most one payload, chosen by which
 * constructor built the row. Payloads that were not given stay null. The type is not checked
 * against the payload here, so a reader must use the getter that matches the type.
 */
package com.brivotra.alahlyapp.data;

/** A row of a sectioned search result: a header (type 0), a news article (1), an image (2) or a video (3). */
public class ContentEntry {
    private String name;
    private int type;
    private NewsArticle article;
    private ApiResponse response;
    private VideoThumbnail thumbnail;

    public ContentEntry(String name, int type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Each payload constructor chains to the two-argument one, so name and type are set the same
     * way whichever payload is attached.
     */
    public ContentEntry(String name, int type, NewsArticle article) {
        this(name, type);
        this.article = article;
    }

    public ContentEntry(String name, int type, ApiResponse response) {
        this(name, type);
        this.response = response;
    }

    public ContentEntry(String name, int type, VideoThumbnail thumbnail) {
        this(name, type);
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public NewsArticle getArticle() {
        return article;
    }

    public ApiResponse getResponse() {
        return response;
    }

    public VideoThumbnail getThumbnail() {
        return thumbnail;
    }
}
