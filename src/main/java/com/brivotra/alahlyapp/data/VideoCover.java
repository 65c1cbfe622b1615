/*
 * Holds one goal video as strings and derives a preview image address from its link.
 */
package com.brivotra.alahlyapp.data;

/** A goal video of a live match. */
public class VideoCover {
    private String id;
    private String teamName;
    private String date;
    private String link;  // YouTube watch URL
    private String playerName;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The YouTube still of the video that link points at. */
    public String getThumbnailUrl() {
        // Strips the watch-page prefix to leave the video id and puts that id into the still-image
        // address; a null link gives null. A link whose v value is abc123 yields an address ending
        // /vi/abc123/0.jpg. A link without that exact prefix is left unchanged by replace and
        // placed in the address whole.
        return link == null ? null : "https://img.youtube.com/vi/" + link.replace("https://www.youtube.com/watch?v=", "") + "/0.jpg";
    }
}
