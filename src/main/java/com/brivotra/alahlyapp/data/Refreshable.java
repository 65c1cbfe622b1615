package com.brivotra.alahlyapp.data;

/** A screen that can share a screenshot of itself. */
public interface Refreshable {
    void shareScreenshot();
}
