/*
 * Holds one article as an int id and string fields; the only logic is isLiked, which reads the
 * liked flag as a boolean. The like state lives in two separate strings, liked and likeCount, so a
 * caller that changes one must update the other itself.
 */
package com.brivotra.alahlyapp.data;

/** A news item or article. */
public class NewsArticle {
    private int id;
    private String title;
    private String image;
    private String details;
    private String sourceName;
    private String sourceLogo;
    private String writer;
    private String publishedDate;
    private String link;
    private String userId;
    private String commentCount;
    private String liked;  // "1" when the user likes it
    /**
     * The count is text. Changing it after a like means parsing it, adjusting it and storing a new
     * string, and none of that happens in this class.
     */
    private String likeCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceLogo() {
        return sourceLogo;
    }

    public void setSourceLogo(String sourceLogo) {
        this.sourceLogo = sourceLogo;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * The literal is on the left, so a null flag reads as not liked instead of throwing. Only
     * exactly "1" counts: "0", "true" or " 1" all give false.
     */
    public boolean isLiked() {
        return "1".equals(liked);
    }
}
