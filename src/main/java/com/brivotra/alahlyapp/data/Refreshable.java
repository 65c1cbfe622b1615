package com.brivotra.alahlyapp.data;

/** A screen that can reload its content on request. */
public interface Refreshable {
    void refresh();
}
