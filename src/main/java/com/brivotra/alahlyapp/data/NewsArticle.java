package com.brivotra.alahlyapp.data;

/** A news item or article. */
public class NewsArticle {
    private int id;
    private String author;  // title
    private String url;  // image
    private String plainText;  // details
    private String summary;  // source name
    private String thumbnail;  // source logo
    private String title;  // writer
    private String encodedBody;  // published date
    private String status;  // link
    private String caption;  // user id
    private String viewCount;  // number of comments
    private String featured;  // "1" when the user likes it
    private String likeCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlainText() {
        return plainText;
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEncodedBody() {
        return encodedBody;
    }

    public void setEncodedBody(String encodedBody) {
        this.encodedBody = encodedBody;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getFeatured() {
        return featured;
    }

    public void setFeatured(String featured) {
        this.featured = featured;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isFeatured() {
        return "1".equals(featured);
    }
}
