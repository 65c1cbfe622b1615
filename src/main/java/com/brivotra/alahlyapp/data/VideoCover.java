package com.brivotra.alahlyapp.data;

/** A goal video of a live match. */
public class VideoCover {
    private String title;  // id
    private String duration;  // team name
    private String videoId;  // date
    private String link;  // YouTube watch URL
    private String channel;  // player name
    private String description;  // title

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(String duration) {
        this.duration = duration;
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

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The YouTube still of the video that link points at. */
    public String getThumbnailUrl() {
        return link == null ? null : "https://img.youtube.com/vi/" + link.replace("https://www.youtube.com/watch?v=", "") + "/0.jpg";
    }
}
