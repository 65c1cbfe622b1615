package com.brivotra.alahlyapp.data;

/** An id and its title (a tournament). */
public class KeyValue {
    public String key;
    public String value;
}
