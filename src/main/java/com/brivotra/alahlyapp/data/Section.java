package com.brivotra.alahlyapp.data;

/** A minute-by-minute event of a match. */
public class Section {
    private String caption;  // id
    private String heading;  // details
    private String subheading;  // flag
    private String body;  // isForAhly
    private String footer;  // minute

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getSubheading() {
        return subheading;
    }

    public void setSubheading(String subheading) {
        this.subheading = subheading;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }
}
