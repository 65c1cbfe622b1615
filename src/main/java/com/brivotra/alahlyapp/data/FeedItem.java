package com.brivotra.alahlyapp.data;

import com.brivotra.alahlyapp.util.ArabicDate;

import java.io.Serializable;

/**
 * A match of the club. The "localized" side is the club, the "alternate" side its opponent; the
 * server sends no name or logo for the club, so the screens show their own.
 */
public class FeedItem implements Serializable, Comparable<FeedItem> {
    /** Minutes from kick-off after which a match is over. */
    private static final long MATCH_MINUTES = 105;

    public String languageFlag;       // isMatchHome
    private int type;                 // row id of a stored reminder
    private long timestamp;           // kick-off, from the date
    private long updateTime;          // calendar event id of the reminder, -1 for none
    private String thumbnail;         // championship title
    private String publishedAt;       // date
    private String author;            // first half score, team 1
    private String tags;              // first half score, team 2
    private String shareUrl;          // hasEnded
    private String sourceUrl;         // match id
    private String category;          // stadium name
    private String videoUrl;          // second half score, team 1
    private String imageUrl;          // second half score, team 2
    private String alternateTitle;    // opponent logo
    private String alternateDescription; // opponent name
    private String localizedBody;     // club score
    private String alternateBody;     // opponent score

    public int compareTo(FeedItem other) {
        return timestamp < other.timestamp ? -1 : timestamp == other.timestamp ? 0 : 1;
    }

    public long getExpiryTime() {
        return timestamp + MATCH_MINUTES * 60 * 1000;
    }

    public String getLocalizedTitle() {
        return "";
    }

    public String getLocalizedDescription() {
        return "الأهلي";
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    /** Also sets the timestamp from the date. */
    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
        this.timestamp = new ArabicDate(publishedAt).timeMillis;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getLanguageFlag() {
        return languageFlag;
    }

    public void setLanguageFlag(String languageFlag) {
        this.languageFlag = languageFlag;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAlternateTitle() {
        return alternateTitle;
    }

    public void setAlternateTitle(String alternateTitle) {
        this.alternateTitle = alternateTitle;
    }

    public String getAlternateDescription() {
        return alternateDescription;
    }

    public void setAlternateDescription(String alternateDescription) {
        this.alternateDescription = alternateDescription;
    }

    public String getLocalizedBody() {
        return localizedBody;
    }

    public void setLocalizedBody(String localizedBody) {
        this.localizedBody = localizedBody;
    }

    public String getAlternateBody() {
        return alternateBody;
    }

    public void setAlternateBody(String alternateBody) {
        this.alternateBody = alternateBody;
    }
}
