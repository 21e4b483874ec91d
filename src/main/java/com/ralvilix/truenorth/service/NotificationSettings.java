package com.ralvilix.truenorth.service;

/**
 * These fields are public, static and non-final, so any code can change them at runtime.
 */
public class NotificationSettings {


    /*
     * The hub name, connection string and sender id come from the configured
     * Notification Hub in the Azure Portal.
     */

    public static String HubName = "YOUR_HUB_NAME";
    public static String HubListenConnectionString =
            "Endpoint=sb://notify-namespace.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";

    public static String SenderId = "YOUR_SENDER_ID";
}
