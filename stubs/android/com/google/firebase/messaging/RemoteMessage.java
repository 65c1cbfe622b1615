// Stand-in for a Firebase push message (not rebuilt): carries the message's data map.
package com.google.firebase.messaging;

import android.support.v4.util.ArrayMap;

import java.util.Map;

public class RemoteMessage {
    private final ArrayMap<String, String> data = new ArrayMap<String, String>();

    public RemoteMessage(Map<String, String> data) {
        this.data.putAll(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
