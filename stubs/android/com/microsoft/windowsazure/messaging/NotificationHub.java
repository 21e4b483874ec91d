package com.microsoft.windowsazure.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for an Azure notification hub client; no hub can be reached here. It registers a
 * device token under a new registration id, kept in the app's preferences per hub, and
 * unregister drops it.
 */
public class NotificationHub {

    private final SharedPreferences store;
    private final String key;

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        store = context.getSharedPreferences("notificationHubStandIn", Context.MODE_PRIVATE);
        key = notificationHubPath;
    }

    public Registration register(String pnsHandle) throws Exception {
        if (pnsHandle == null || pnsHandle.isEmpty()) {
            throw new IllegalArgumentException("pnsHandle");
        }
        String id = UUID.randomUUID().toString();
        store.edit().putString(key, id).putString(key + ".token", pnsHandle).commit();
        return new Registration(id);
    }

    public void unregister() throws Exception {
        store.edit().remove(key).remove(key + ".token").commit();
    }
}
