/*
 * Handles incoming push messages: onReceive stores the message text and its Id in shared
 * preferences, toasts the text in the first activity whose static visible flag is set, then posts
 * a system notification in every case. The context from onReceive is kept in ctx, which
 * sendNotification and applicationInForeground rely on, so they can only run after a message has
 * arrived. createChannelAndHandleNotifications must run first: on API 26+ it creates the channel
 * that sendNotification targets and registers this class with NotificationsManager.
 */
package com.ralvilix.truenorth.service;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.ralvilix.truenorth.R;
import com.ralvilix.truenorth.activity.AgendaActivity;
import com.ralvilix.truenorth.activity.DashBoardActivity;
import com.ralvilix.truenorth.activity.FeedbackActivity;
import com.ralvilix.truenorth.activity.PollActivity;
import com.ralvilix.truenorth.activity.ProfileActivity;
import com.ralvilix.truenorth.activity.SessionDetails;
import com.ralvilix.truenorth.activity.SpeakerActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.microsoft.windowsazure.notifications.NotificationsHandler;
import com.microsoft.windowsazure.notifications.NotificationsManager;

import java.util.List;
import java.util.Map;

public class MyHandler extends NotificationsHandler {


    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    public static final int NOTIFICATION_ID = 1500;
    public static final String NOTIFICATION_CHANNEL_ID = "nh-demo-channel-id";
    public static final String NOTIFICATION_CHANNEL_NAME = "Notification Hubs Demo Channel";
    public static final String NOTIFICATION_CHANNEL_DESCRIPTION = "Notification Hubs Demo Channel";
    /**
     * Set on each onReceive call and read by the private helpers; it is null until the first
     * message arrives.
     */
    Context ctx;

    @Override
    public void onReceive(Context context, RemoteMessage message) {
        ctx = context;
        Map<String, String> data = message.getData();
        String text = data.get("message");
        String notificationId = data.get("Id");
        SharedPreferences sharedPreferences = context.getSharedPreferences(ctx.getString(R.string.preferenceCommnon), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only the latest message and Id are kept: each push overwrites both keys, and a null
        // value removes the key instead.
        editor.putString("message", text);
        editor.putString("Id", notificationId);

        editor.apply();

        try {

            // Checks the activities in a fixed order and toasts only in the first visible one; a
            // null or stale static reference throws, and the catch below swallows it so the
            // notification is still posted.
            if (DashBoardActivity.isVisible) {
                DashBoardActivity.dashBoardActivity.ToastNotify(text);
            } else if (AgendaActivity.isAgendaVisible) {
                AgendaActivity.agendaActivity.ToastNotify(text);
            } else if (SpeakerActivity.isSpeakerVisible) {
                SpeakerActivity.speakerActivity.ToastNotify(text);
            } else if (ProfileActivity.isProfileVisible) {
                ProfileActivity.profileActivity.ToastNotify(text);
            } else if (SessionDetails.isSessionDetailsVisible) {
                SessionDetails.sessionDetailsActivity.ToastNotify(text);
            } else if (FeedbackActivity.isFeedbackVisible) {
                FeedbackActivity.feedbackActivity.ToastNotify(text);
            } else if (PollActivity.isPollVisible) {
                PollActivity.pollActivity.ToastNotify(text);
            }

        } catch (Exception e) {

        }


        sendNotification(text);

    }

    // Shows the received message as a system notification that opens the dashboard.
    private void sendNotification(String msg) {

        Intent intent = new Intent(ctx, DashBoardActivity.class);
        mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // The millisecond clock is truncated to int, so the value wraps and can be negative; it
        // only needs to differ between calls to give a distinct request code and action.
        int notificationId = (int) System.currentTimeMillis();
        //this line add for get different notification every time
        intent.setAction("myString" + notificationId);
        intent.putExtra(msg, msg);

        // FLAG_ONE_SHOT lets the pending intent fire once, and the unique request code and action
        // keep it from matching an earlier pending intent.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT);


        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("Notification Hub Demo")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setSound(alarmSound)
                        .setContentText(msg);

        mBuilder.setContentIntent(contentIntent);
        // Because NOTIFICATION_ID is fixed, each new message replaces the previous one in the tray
        // rather than stacking.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());


    }

    private boolean applicationInForeground() {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> services = activityManager.getRunningAppProcesses();

        // Compares only the first entry of the running process list with this package name.
        return services.get(0).processName
                .equalsIgnoreCase(ctx.getPackageName());
    }


    public static void createChannelAndHandleNotifications(Context context) {
        // Below API 26 this method does nothing, so neither the channel creation nor the handler
        // registration happens there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationChannel channel = new
                    NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);

            channel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);
            channel.setShowBadge(true);
            NotificationManager notificationManager =
                    context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

            NotificationsManager.handleNotifications(context, MyHandler.class);

        }

    }
}
