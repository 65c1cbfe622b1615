/*
 * Holds one info page as an int id and string fields. Each field is set and read through plain
 * accessors, with no checks or conversion.
 */
package com.brivotra.alahlyapp.data;

/** A club info page (trophies, legends, sponsor zones). */
public class MediaDetails {
    /**
     * The id is an int, unlike FeedItem's string id, so the two cannot be passed to each other
     * unchanged.
     */
    private int id;
    private String title;
    private String image;
    private String details;
    private String backImage;
    private String address;
    private String email;
    /**
     * The coordinates are strings, not numbers. A caller must parse them before any arithmetic,
     * and no range is checked here.
     */
    private String latitude;
    private String longitude;
    /**
     * Kept as a string, so a leading zero or a plus sign survives as given.
     */
    private String mobileNumber;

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

    public String getBackImage() {
        return backImage;
    }

    public void setBackImage(String backImage) {
        this.backImage = backImage;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
