package com.brivotra.alahlyapp.data;

/** Told when an action started by an adapter (a like) has finished. */
public interface CompletionListener {
    void onComplete();
}
