package com.brivotra.alahlyapp.data;

/** An about, history, member or contact entry. */
public class AboutItem {
    public String id;
    public String details;
    public String backImage;
    public String image;
    public String date;
    public String title;
    public String latitude;
    public String longitude;
    public String mobileNumber;
}
