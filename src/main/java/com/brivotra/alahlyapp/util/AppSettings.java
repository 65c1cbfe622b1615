package com.brivotra.alahlyapp.util;

/** App-wide flags that live while the app runs. */
public class AppSettings {
    public static boolean isMatchDay;
    public static boolean newsAutoSlideReady;
    public static boolean socialAutoSlideReady;
}
