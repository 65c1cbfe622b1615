/*
 * Holds one match event as strings kept as sent. Ordering events by minute needs a numeric parse,
 * because as text "10" sorts before "9".
 */
package com.brivotra.alahlyapp.data;

/** A minute-by-minute event of a match. */
public class Section {
    private String id;
    private String details;
    private String flag;
    /**
     * A string, not a boolean, so the reader decides which values mean the club's side.
     */
    private String isForAhly;
    private String minute;

    public void setId(String id) {
        this.id = id;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getIsForAhly() {
        return isForAhly;
    }

    public void setIsForAhly(String isForAhly) {
        this.isForAhly = isForAhly;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }
}
