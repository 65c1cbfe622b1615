package com.brivotra.alahlyapp.data;

/** A gallery or sponsor video. */
public class VideoThumbnail {
    private String title;  // id
    private String videoId;  // title
    private String link;  // YouTube watch URL

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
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
