package com.ralvilix.truenorth.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralvilix.truenorth.activity.DashBoardActivity;
import com.ralvilix.truenorth.utility.Utils;

/**
 * Receives a broadcast carrying a prebuilt Notification under NOTIFICATION and its id under
 * NOTIFICATION_ID.
 */
public class MyNotificationPublisher extends BroadcastReceiver {

    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";


    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);

        // While the dashboard is visible, the extras go into its intent and a toast replaces the
        // system notification.
        if (DashBoardActivity.isVisible) {

            DashBoardActivity.dashBoardActivity.getIntent().putExtras(intent);
            DashBoardActivity.dashBoardActivity.ToastNotify("Feedback");

        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel, but only on API 26+ because
                // the NotificationChannel class is new and not in the support library
                int importance = NotificationManager.IMPORTANCE_HIGH;
                String NOTIFICATION_CHANNEL_NAME = "NOTIFICATION_CHANNEL_NAME";
                // Creating a channel whose id already exists does not duplicate it. The
                // notification must target Utils.NOTIFICATION_CHANNEL_ID to appear on API 26+.
                NotificationChannel channel = new NotificationChannel(Utils.NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);

                notificationManager.createNotificationChannel(channel);
            }

            // A missing id defaults to 0, and a repeated id replaces the notification already
            // shown.
            int id = intent.getIntExtra(NOTIFICATION_ID, 0);
            notificationManager.notify(id, notification);

        }


    }

}
