/*
 * Shows the app's alert dialogs, hides the soft keyboard, keeps the set of rated session ids in
 * shared preferences, and builds and schedules the feedback notification for a session. The dialog
 * methods inflate one of two layouts, show or hide the detail, title and image views from their
 * flags, and wire the close and OK buttons. The rating helpers all use the same preference file,
 * named by a string resource: a serialized id list under "SESSION_IDS" plus per-session boolean
 * keys. getNotification builds the Notification that scheduleNotification hands to
 * MyNotificationPublisher through an exact alarm at the session's end time.
 */
package com.ralvilix.truenorth.utility;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.ralvilix.truenorth.R;
import com.ralvilix.truenorth.activity.DashBoardActivity;
import com.ralvilix.truenorth.models.Session;
import com.ralvilix.truenorth.service.MyNotificationPublisher;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {
    /**
     * Channel id that getNotification sets on every feedback notification, replacing the one given
     * to the builder's constructor.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001" ;
    /**
     * Channel passed only to the builder constructor; setChannelId later overrides it.
     */
    private static final String default_notification_channel_id = "default" ;

    /**
     * Shorthand for a details-only dialog; title and image are hidden, so the null image id is
     * never unboxed.
     */
    public static void alertDialogShow(Context context, String details) {
        showAlertDialog(context, true, details, false, "", false, null);
    }

    /**
     * The Boolean flags are unboxed, so none may be null, and imageResId must be non-null when
     * isImageVisible is true. Both the cross icon and OK simply dismiss the dialog.
     */
    public static void showAlertDialog(Context context, Boolean isDetailVisible, String details, Boolean isTitleVisible, String title, Boolean isImageVisible, Integer imageResId) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.positive_alert_layout);
        TextView txtDetailText = dialog.findViewById(R.id.alertDetails);
        TextView txtTitleText = dialog.findViewById(R.id.alertTitle);
        ImageView imageView=dialog.findViewById(R.id.alertImage);
        ImageView crossImageView=dialog.findViewById(R.id.cancelBtn);
        if(isDetailVisible)
        {
            txtDetailText.setText(details);
        }
        else
            txtDetailText.setVisibility(View.GONE);

        if(isTitleVisible)
        {
            txtTitleText.setText(title);
        }
        else
            txtTitleText.setVisibility(View.GONE);

        if(isImageVisible)
            imageView.setImageResource(imageResId);
        else
            imageView.setVisibility(View.GONE);

        crossImageView.setOnClickListener(v-> {
            dialog.dismiss();
        });

        Button buttonOk = dialog.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(v-> {
            dialog.dismiss();
        });

        // This final call wins over the earlier setCancelable(false), so back press and outside
        // taps do close the dialog.
        dialog.setCancelable(true);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }


    /**
     * Same layout and flag rules as the overload above, but the caller's listener goes on both the
     * cross icon and OK and neither dismisses the dialog. It stays open until that listener or a
     * cancel gesture closes it.
     */
    public static void showAlertDialog(Context context, Boolean isDetailVisible, String details, Boolean isTitleVisible, String title, Boolean isImageVisible, Integer imageResId,View.OnClickListener onClickListener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.positive_alert_layout);
        TextView txtDetailText = dialog.findViewById(R.id.alertDetails);
        TextView txtTitleText = dialog.findViewById(R.id.alertTitle);
        ImageView imageView=dialog.findViewById(R.id.alertImage);
        ImageView crossImageView=dialog.findViewById(R.id.cancelBtn);
        if(isDetailVisible)
        {
            txtDetailText.setText(details);
        }
        else
            txtDetailText.setVisibility(View.GONE);

        if(isTitleVisible)
        {
            txtTitleText.setText(title);
        }
        else
            txtTitleText.setVisibility(View.GONE);

        if(isImageVisible)
            imageView.setImageResource(imageResId);
        else
            imageView.setVisibility(View.GONE);

        crossImageView.setOnClickListener(onClickListener);

        Button buttonOk = dialog.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(onClickListener);

        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flag 0 hides the keyboard whether it was shown implicitly or explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Confirm-style dialog: cancel and cross dismiss it, while OK runs only the caller's listener.
     * The dialog is returned so that listener can dismiss it after acting.
     */
    public static Dialog showTwoActionAlertDialog(Context context, Boolean isDetailVisible, String details, Boolean isTitleVisible, String title, Boolean isImageVisible, Integer imageResId,View.OnClickListener onClickListener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.two_action_dialog);
        TextView txtDetailText = dialog.findViewById(R.id.alertDetails);
        TextView txtTitleText = dialog.findViewById(R.id.alertTitle);
        ImageView imageView=dialog.findViewById(R.id.alertImage);
        ImageView crossImageView=dialog.findViewById(R.id.cancelBtn);
        Button buttonCancel = dialog.findViewById(R.id.buttonCancel);

        if(isDetailVisible) {
            txtDetailText.setText(details);
            // Details are left aligned here, unlike the single-action dialog, which keeps the
            // layout's alignment.
            txtDetailText.setGravity(Gravity.LEFT);
        }else
            txtDetailText.setVisibility(View.GONE);

        if(isTitleVisible)
        {
            txtTitleText.setText(title);
        }
        else
            txtTitleText.setVisibility(View.GONE);

        if(isImageVisible)
            imageView.setImageResource(imageResId);
        else
            imageView.setVisibility(View.GONE);

        crossImageView.setOnClickListener(v-> {
            dialog.dismiss();
        });

        buttonCancel.setOnClickListener(v ->{ dialog.dismiss(); });

        Button buttonOk = dialog.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(onClickListener);

        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        return dialog;
    }

    /**
     * The pattern matches the text of Date.toString() in English, for example "Tue Mar 5 14:30:00
     * +0530 2024"; on a parse failure the current time is returned instead of null.
     */
    private Date dateFormat(String dateStr){
        SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM d HH:mm:ss Z yyyy", Locale.ENGLISH);
        Date date;
        try {
            date = formatter.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    /**
     * Parses the session start time but discards the result and returns true for every session.
     */
    public Boolean isSessionInProgress(Session session){
        dateFormat(session.getStartWDateTime().toString());
       return true;
    }

    /**
     * Reads the stored list, appends the id without checking for duplicates, and writes the whole
     * list back. commit() writes synchronously, so a read right after sees the new id.
     */
    public static void saveRatedSessions(String sessionId, Activity activity){
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.preferenceCommnon), Context.MODE_PRIVATE);
        ArrayList<String> ids = getRatedSessionIds(activity);
        ids.add(sessionId);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            editor.putString("SESSION_IDS", ObjectSerializer.serialize(ids));
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a per-session boolean under a fixed prefix plus the id; an absent key counts as false.
     */
    public static boolean isSessionClosedOrRated(String sessionId, Activity activity){
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.preferenceCommnon), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("ratedSessionClosedIDTest" + sessionId, false);
    }

    /**
     * Same per-id flag lookup as above but under a different prefix, so the two states are tracked
     * independently.
     */
    public static boolean isSessionRated(String sessionId, Activity activity){
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.preferenceCommnon), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("ratedSessionID" + sessionId, false);
    }

    /**
     * Checks the serialized list written by saveRatedSessions rather than the per-id boolean keys.
     */
    public static boolean isSessionRatedOld(String sessionId, Activity activity){
        ArrayList<String> ids = getRatedSessionIds(activity);
        return ids.contains(sessionId);
    }

    private static ArrayList<String> getRatedSessionIds(Activity activity){
        ArrayList<String> sessionIds = new ArrayList<>();
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.preferenceCommnon), Context.MODE_PRIVATE);

        try {
            // When the key is absent the default is a serialized empty list, so a fresh install
            // yields an empty list. An IOException leaves the empty list created above.
            sessionIds = (ArrayList<String>) ObjectSerializer.deserialize(sharedPreferences.getString("SESSION_IDS", ObjectSerializer.serialize(new ArrayList<String>())));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sessionIds;
    }

    /**
     * Packs the notification and the session details into a broadcast for MyNotificationPublisher
     * and sets an exact wake-up alarm for it.
     */
    public static void scheduleNotification(Context context, Notification notification, Session session) {
        Intent notificationIntent = new Intent(context, MyNotificationPublisher.class);
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION_ID, session.getSessionId());
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION, notification);
        notificationIntent.putExtra("feedBackSessionId",  session.getSessionId());
        notificationIntent.putExtra("feedbackSessionName",  session.getSessionName());
        notificationIntent.putExtra("NotificationType",   "FeedBack");
        notificationIntent.putExtra("feedBackSessionSpeakerName",  session.getSpeakerProfile().getSpeakerName());
        if(session.getSpeakerProfile().getImageURL()!=null)
            notificationIntent.putExtra("feedBackSessionSpeakerUrl", session.getSpeakerProfile().getImageURL().toString());
        // Request code 0 with the same target class matches one PendingIntent on every call, since
        // extras are not part of intent matching. FLAG_UPDATE_CURRENT replaces its extras, so only
        // the latest scheduled session is kept.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Log.e("Date Time",""+ session.getStartWDateTime().getTime());
        Calendar cal = Calendar.getInstance();
        Date now= cal.getTime();

        // Only sessions that have not yet ended get an alarm; for an ended session nothing is
        // scheduled or cancelled.
        if( now.compareTo(session.getEndDateTime())<0) {
            Date startdate = session.getStartWDateTime();
            // Deprecated Date getters read fields in the device's local time zone; the month and
            // day differences are only logged.
            int month1=startdate.getMonth();
            int month2=now.getMonth();
            int month=month1-month2;
            int date1=startdate.getDate();
            int date2=now.getDate();
            int date=date1-date2;

            Date enddate = session.getEndDateTime();
            int hour1=enddate.getHours();
            int hour2=now.getHours();
            // The end-time hour and minute deltas are applied to the current time of day below.
            // The minute delta may be negative and still comes out right: now 10:50 with end 14:10
            // gives +4 hours and -40 minutes.
            int hour=hour1-hour2;

            int min1=enddate.getMinutes();
            int min2=now.getMinutes();
            int min=min1-min2;
            Log.e("hour = ", hour+"date = "+date+" Month = "+month);
            // Shift the current time to the session's day and end time
            cal.set(startdate.getYear() + 1900, month1, date1);
            cal.add(Calendar.HOUR_OF_DAY, hour);
            cal.add(Calendar.MINUTE, min);

            long time = cal.getTimeInMillis();

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancelling first removes any alarm still pending on the shared PendingIntent before
            // the new one is set.
            alarmManager.cancel(pendingIntent);
            // From API 23 setExactAndAllowWhileIdle lets the alarm fire during Doze; older
            // versions use setExact.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
            else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        }

    }

    /**
     * Builds an auto-cancelling notification that opens DashBoardActivity with the same session
     * extras that scheduleNotification sends.
     */
    public static Notification getNotification(Context context, Session session) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, default_notification_channel_id);
        builder.setContentTitle("FeedBack");
        builder.setContentText("Please rate the session: " + session.getSessionName());
        builder.setSmallIcon(R.drawable.ic_launcher_foreground);
        builder.setAutoCancel(true);
        builder.setChannelId(NOTIFICATION_CHANNEL_ID);

        // Create the content intent.
        Intent notificationIntent = new Intent(context, DashBoardActivity.class);

        notificationIntent.putExtra("feedBackSessionId",  session.getSessionId());
        notificationIntent.putExtra("feedbackSessionName",  session.getSessionName());
        notificationIntent.putExtra("NotificationType",   "FeedBack");
        notificationIntent.putExtra("feedBackSessionSpeakerName",  session.getSpeakerProfile().getSpeakerName());
        if(session.getSpeakerProfile().getImageURL()!=null)
            notificationIntent.putExtra("feedBackSessionSpeakerUrl", session.getSpeakerProfile().getImageURL().toString());

        // The action takes part in intent matching, so intents for differently named sessions are
        // kept as separate PendingIntents.
        notificationIntent.setAction(session.getSessionName());

        // CLEAR_TOP with SINGLE_TOP reuses an existing DashBoardActivity on top of the stack,
        // delivering the extras through onNewIntent.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The session id used as request code also keeps each session's PendingIntent separate;
        // FLAG_UPDATE_CURRENT refreshes extras for the same session.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, session.getSessionId(),
                notificationIntent, android.app.PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingNotificationIntent);

        return builder.build();
    }
}
