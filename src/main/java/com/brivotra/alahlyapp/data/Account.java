/*
 * Holds one magazine issue as received: its id, title, year, the URL of its file and a thumbnail.
 */
package com.brivotra.alahlyapp.data;

/** A magazine issue. */
public class Account {
    /**
     * This field is public and has no accessor, unlike the others.
     */
    public String thumbnail;
    private String id;
    private String title;
    private String file;  // URL
    private String year;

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

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
