/*
 * Exercises the push path end to end. DashBoardActivity checks for Play services and starts
 * RegistrationIntentService, which registers the Firebase token with the notification hub.
 * MyInstanceIDService restarts that registration on a token refresh, MyHandler turns incoming
 * pushes into dialogs, notifications or a PollActivity launch, and a feedback reminder travels
 * from Utils.scheduleNotification through an alarm to MyNotificationPublisher. Services are not
 * run on their own here: each test pops the Intent a component started from its shadow, runs it
 * with buildIntentService(...).handleIntent(), then idles the main looper so posted UI work lands.
 * Default shared preferences carry state between steps, such as "registrationID", "FCMtoken" and
 * "message".
 */
package com.ralvilix.truenorth;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvilix.truenorth.activity.DashBoardActivity;
import com.ralvilix.truenorth.activity.FeedbackActivity;
import com.ralvilix.truenorth.activity.PollActivity;
import com.ralvilix.truenorth.service.AgendaIntentService;
import com.ralvilix.truenorth.service.LoggedUserIntentService;
import com.ralvilix.truenorth.service.MyHandler;
import com.ralvilix.truenorth.service.MyInstanceIDService;
import com.ralvilix.truenorth.service.MyNotificationPublisher;
import com.ralvilix.truenorth.service.RegistrationIntentService;
import com.ralvilix.truenorth.models.Session;
import com.ralvilix.truenorth.models.SessionServieModel;
import com.ralvilix.truenorth.models.SpeakerProfile;
import com.ralvilix.truenorth.utility.Utils;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PushTest extends AppTest {

    /**
     * The system NotificationManager; tests wrap it in its shadow to count posted notifications or
     * look one up by id.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void dashboardRegistersWithTheHubWhenPlayServicesArePresent() {
        // Installing a package named com.google.android.gms makes the availability check in
        // GoogleApiAvailability report SUCCESS, which is what lets the dashboard start
        // registration; without it the error path tested below runs instead.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(context().getPackageManager()).installPackage(playServices);
        attendee();
        DashBoardActivity dash = dashboard(new Intent(context(), DashBoardActivity.class)).get();
        // getNextStartedService removes the Intent from the shadow's queue, so the first service
        // the dashboard started must be the registration one.
        Intent registration = shadowOf(dash).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());

        // handleIntent runs the service's work synchronously on the test thread, and idling the
        // main looper afterwards delivers whatever it posted back to the dashboard.
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).handleIntent();
        shadowOf(getMainLooper()).idle();
        String regId = ((TextView) dash.findViewById(R.id.regIdTv)).getText().toString();
        // A registration id was shown, since the label does not end in the text "null".
        assertFalse(regId.endsWith("null"));
        // Registered once: the next start finds the same token and keeps the registration.
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).handleIntent();
        shadowOf(getMainLooper()).idle();
        assertEquals(regId, ((TextView) dash.findViewById(R.id.regIdTv)).getText().toString());
        // FirebaseInstanceId.getInstance() keeps one instance, so this is the same token the
        // service registered.
        assertEquals("Token :: " + FirebaseInstanceId.getInstance().getToken(), ((TextView) dash.findViewById(R.id.tokenTv)).getText().toString());
        // The registration path also creates the channel under MyHandler.NOTIFICATION_CHANNEL_ID.
        assertNotNull(notifications().getNotificationChannel(MyHandler.NOTIFICATION_CHANNEL_ID));
    }

    @Test
    public void aTokenRefreshRegistersTheNewTokenWithTheHub() {
        SharedPreferences registration = PreferenceManager.getDefaultSharedPreferences(context());
        // commit() writes synchronously, so both old values are in place before the service reads
        // them.
        registration.edit().putString("registrationID", "old-registration").putString("FCMtoken", "old-token").commit();
        MyInstanceIDService service = Robolectric.buildService(MyInstanceIDService.class).create().get();
        // onTokenRefresh is called directly, in place of Firebase calling it, and must start a
        // registration.
        service.onTokenRefresh();
        Intent started = shadowOf(service).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildIntentService(RegistrationIntentService.class, started).handleIntent();
        // The registration overwrites FCMtoken with the current token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), registration.getString("FCMtoken", null));
        String regId = registration.getString("registrationID", null);
        assertNotNull(regId);
        // A new registration id replaces the seeded one rather than keeping it.
        assertFalse("old-registration".equals(regId));
    }

    @Test
    public void withoutPlayServicesTheErrorShowsAndNothingRegisters() {
        // No Play services package is installed in this test, so the availability check reports
        // SERVICE_MISSING.
        attendee();
        DashBoardActivity dash = dashboard(new Intent(context(), DashBoardActivity.class)).get();
        // The missing service shows an error but does not close the dashboard.
        assertFalse(dash.isFinishing());
        // Drains every started service; an empty queue passes, and any RegistrationIntentService
        // fails the test.
        for (Intent started; (started = shadowOf(dash).getNextStartedService()) != null; ) {
            assertFalse(RegistrationIntentService.class.getName().equals(started.getComponent().getClassName()));
        }
        boolean shown = false;
        // The error dialog is found by the title that getErrorDialog gives it.
        for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs()) {
            if (d instanceof android.app.AlertDialog && "Google Play services".equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getTitle()))) shown = true;
        }
        assertTrue(shown);
    }

    @Test
    public void aPushIsStoredShownOnTheVisibleScreenAndNotified() {
        attendee();
        ActivityController<DashBoardActivity> controller = dashboard(new Intent(context(), DashBoardActivity.class));
        DashBoardActivity dash = controller.get();
        MyHandler handler = new MyHandler();

        // An announcement push: its "Id" value becomes the dialog's details text.
        handler.onReceive(context(), new RemoteMessage.Builder("hub").addData("message", "Announcement").addData("Id", "Doors open at nine").build());
        shadowOf(getMainLooper()).idle();
        assertEquals("Doors open at nine", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertDetails)).getText().toString());
        // After an announcement the "message" preference is left empty, whereas a poll push below
        // keeps "poll" there.
        assertEquals("", prefs().getString("message", null));
        // Exactly one notification is posted for the announcement.
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());

        handler.onReceive(context(), new RemoteMessage.Builder("hub").addData("message", "poll").addData("Id", "7").build());
        shadowOf(getMainLooper()).idle();
        assertEquals("poll", prefs().getString("message", null));
        Intent opened;
        // Pops started activities until a PollActivity appears or the queue is empty; the
        // assertNotNull below then fails only if no PollActivity was started.
        do {
            opened = shadowOf(dash).getNextStartedActivity();
        } while (opened != null && !PollActivity.class.getName().equals(opened.getComponent().getClassName()));
        assertNotNull(opened);
    }

    @Test
    public void feedbackReminderIsScheduledAndPublished() {
        attendee();
        ActivityController<DashBoardActivity> controller = dashboard(new Intent(context(), DashBoardActivity.class));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        // Starting the dashboard already scheduled a feedback alarm for a session.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The Intent saved in the alarm's PendingIntent is the reminder the publisher will
        // receive.
        Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("FeedBack", reminder.getStringExtra("NotificationType"));
        // 0 is the default when the extra is absent, so a positive id shows a real session was
        // set.
        int sessionId = reminder.getIntExtra("feedBackSessionId", 0);
        assertTrue(sessionId > 0);

        // Fired on the visible dashboard, it opens the feedback screen for that session.
        new MyNotificationPublisher().onReceive(context(), reminder);
        shadowOf(getMainLooper()).idle();
        Intent feedback = shadowOf(controller.get()).getNextStartedActivity();
        while (feedback != null && !FeedbackActivity.class.getName().equals(feedback.getComponent().getClassName())) {
            feedback = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertEquals(sessionId, feedback.getIntExtra("feedBackSessionId", 0));

        // Fired with the app in the background, it posts the notification.
        controller.pause().stop();
        new MyNotificationPublisher().onReceive(context(), reminder);
        // The posted notification's id is the session id.
        assertNotNull(shadowOf(notifications()).getNotification(sessionId));

        // A session in a later month gets its reminder on its own day, at its end.
        Session later = new Session();
        later.setSessionId(999);
        later.setSpeakerProfile(new SpeakerProfile());
        // 40 days in milliseconds is 40 × 24 × 3600 × 1000 = 3,456,000,000, above the int limit of
        // 2,147,483,647, hence the long literal.
        later.setStartWDateTime(new Date(System.currentTimeMillis() + 40L * 24 * 3600 * 1000));
        // The session ends one hour, 3,600,000 ms, after it starts.
        later.setEndDateTime(new Date(later.getStartWDateTime().getTime() + 3600 * 1000));
        Utils.scheduleNotification(context(), Utils.getNotification(context(), later), later);
        long at = alarms.getNextScheduledAlarm().triggerAtTime;
        // The alarm must fire within one minute (60,000 ms) of the session's end.
        assertTrue(Math.abs(at - later.getEndDateTime().getTime()) < 60 * 1000);
    }

    @Test
    public void backgroundFetchesFillTheModelAndSaveTheUserId() {
        attendee();
        // Clearing the shared model first means the size check below proves the service refilled
        // it.
        SessionServieModel.getInstance().sessionMap = null;
        Robolectric.buildIntentService(AgendaIntentService.class).handleIntent();
        // The fetch finishes by broadcasting, so the test waits for any broadcast to appear.
        waitFor(() -> !shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertEquals("com.truenorth.ralvilix.Dashboard_ServiceRequestReceiver.PROCESS_RESPONSE",
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // The refilled map holds two sessions.
        assertEquals(2, SessionServieModel.getInstance().sessionMap.size());

        // The user id is absent before the fetch, so its arrival below is caused by
        // LoggedUserIntentService.
        assertNull(prefs().getString(context().getString(R.string.LoggedUserIdPref), null));
        Robolectric.buildIntentService(LoggedUserIntentService.class).handleIntent();
        waitFor(() -> prefs().getString(context().getString(R.string.LoggedUserIdPref), null) != null);
    }
}
