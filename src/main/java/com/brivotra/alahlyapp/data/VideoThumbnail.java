package com.brivotra.alahlyapp.data;

/** A gallery or sponsor video. */
public class VideoThumbnail {
    private String id;
    private String title;
    private String link;  // YouTube watch URL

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /** The YouTube still of the video that link points at. */
    public String getThumbnailUrl() {
        return link == null ? null : "https://img.youtube.com/vi/" + link.replace("https://www.youtube.com/watch?v=", "") + "/0.jpg";
    }
}
