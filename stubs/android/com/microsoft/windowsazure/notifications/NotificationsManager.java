package com.microsoft.windowsazure.notifications;

import android.content.Context;

/**
 * Stand-in for the notification hub's manager: it keeps the handler class that pushes go to.
 */
public class NotificationsManager {

    private static Class<? extends NotificationsHandler> handlerClass;

    public static void handleNotifications(Context context, Class<? extends NotificationsHandler> notificationsHandlerClass) {
        handlerClass = notificationsHandlerClass;
    }
}
