package com.microsoft.windowsazure.notifications;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Stand-in for the notification hub's handler base class: a push arrives as onReceive.
 */
public class NotificationsHandler {

    public void onReceive(Context context, RemoteMessage message) {
    }
}
