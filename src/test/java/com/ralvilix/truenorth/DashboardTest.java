/*
 * Robolectric tests of the dashboard screen, built on AppTest's helpers. Every test logs in a
 * fresh attendee and opens DashBoardActivity through dashboard(), which clears
 * SessionServieModel's shared sessionMap and waits until the agenda has loaded, then checks what
 * the screen shows and which intents its views start. Two tests change the venue details in that
 * shared map and send the PROCESS_RESPONSE broadcast so the open screen draws again from the
 * changed data. The others check the update offer by changing the installed version name, and the
 * screens opened from notification extras.
 */
package com.ralvilix.truenorth;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvilix.truenorth.activity.AgendaActivity;
import com.ralvilix.truenorth.activity.DashBoardActivity;
import com.ralvilix.truenorth.activity.ExhibitActivity;
import com.ralvilix.truenorth.activity.FeedbackActivity;
import com.ralvilix.truenorth.activity.PollActivity;
import com.ralvilix.truenorth.activity.SpeakerActivity;
import com.ralvilix.truenorth.models.Session;
import com.ralvilix.truenorth.models.SessionServieModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DashboardTest extends AppTest {

    /**
     * The view must be a TextView or a subclass, or the cast throws; the text is returned as a
     * plain String.
     */
    private static String text(DashBoardActivity dash, int id) {
        return ((TextView) dash.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric keeps the intents an activity starts in a queue, and each call takes the oldest
     * one off it, so this returns the intent the click started, or null if it started none and the
     * queue was empty.
     */
    private static Intent click(DashBoardActivity dash, int id) {
        dash.findViewById(id).performClick();
        return shadowOf(dash).getNextStartedActivity();
    }

    @Test
    public void dashboardShowsTheEventAndOpensEachScreen() {
        attendee();
        DashBoardActivity dash = dashboard(new Intent(context(), DashBoardActivity.class)).get();

        // Login must have stored the user's id under the LoggedUserIdPref key; the empty default
        // makes a missing entry fail the check.
        assertFalse(prefs().getString(dash.getString(R.string.LoggedUserIdPref), "").isEmpty());
        // SimpleDateFormat uses the default time zone that startApi set, so "today" here is the
        // same date the served first day falls on; the pattern gives the full month name, then a
        // two-digit day.
        String today = new SimpleDateFormat("MMMM dd").format(new Date());
        assertTrue(text(dash, R.id.datesTv).startsWith(today + " - "));
        assertEquals("Harbour Conference Centre, Hall A", text(dash, R.id.locationTv));
        assertEquals(today + " - Build", text(dash, R.id.dateDetail1Text));
        // Only the second day's suffix is checked, because its date is not fixed relative to the
        // run.
        assertTrue(text(dash, R.id.dateDetail2Text).endsWith(" - Scale"));
        assertEquals("Compilers for everyone", text(dash, R.id.progresssessionText));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.progressLayout).getVisibility());
        assertEquals(View.VISIBLE, dash.findViewById(R.id.dataLayout).getVisibility());
        assertEquals("Exhibits", text(dash, R.id.exhibitText));
        // The vote limit comes from the loaded data into the shared model; the exhibit tests count
        // down from this value of 2.
        assertEquals(2, SessionServieModel.getInstance().maxVoteAllowed);
        // Same version as the server: no update dialog.
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // No dialog at all leaves null, which also passes; any dialog that was shown must not
        // carry the update title.
        assertTrue(latest == null || !"TrueNorth".equals(shadowOf(latest).getTitle().toString()));

        // Each click takes one queued intent off, so every check reads the intent of the click
        // just made, in this order.
        Intent agenda = click(dash, R.id.agendCard);
        assertEquals(AgendaActivity.class.getName(), agenda.getComponent().getClassName());
        assertTrue(agenda.getBooleanExtra("FromDashboard", false));
        Intent speakers = click(dash, R.id.speakerCard);
        assertEquals(SpeakerActivity.class.getName(), speakers.getComponent().getClassName());
        assertTrue(speakers.getBooleanExtra("isSpeaker", false));
        Intent attendees = click(dash, R.id.attendeesCard);
        assertEquals(SpeakerActivity.class.getName(), attendees.getComponent().getClassName());
        assertFalse(attendees.getBooleanExtra("isSpeaker", true));
        assertEquals(PollActivity.class.getName(), click(dash, R.id.pollCard).getComponent().getClassName());
        assertEquals(ExhibitActivity.class.getName(), click(dash, R.id.postExhibit).getComponent().getClassName());
        assertEquals("https://ideas.events.example/submit", click(dash, R.id.postSuggestions).getDataString());
        // Only the prefix is checked, so anything the app appends after the coordinates does not
        // affect the result.
        assertTrue(click(dash, R.id.locationTv).getDataString().startsWith("http://maps.google.com/maps?q=loc:47.6062,-122.3321"));
        dash.findViewById(R.id.postHelp).performClick();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(help).getMessage().toString().contains("info@events.example."));
        assertTrue(shadowOf(help).getMessage().toString().contains("write to info@events.example. For help"));
        // With the phone permission not granted, confirming the help dialog makes the activity ask
        // for permissions, which Robolectric records as a started intent with the request action;
        // the idle runs the posted work before that intent is read.
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(dash).getNextStartedActivity().getAction());
    }

    @Test
    public void comingSoonWhenTheConferenceIsInactive() {
        attendee();
        DashBoardActivity dash = dashboard(new Intent(context(), DashBoardActivity.class)).get();
        // get(0) expects every day in the map to hold at least one session; the first session's
        // venue details are the ones changed.
        for (List<Session> day : SessionServieModel.getInstance().sessionMap.values()) {
            day.get(0).getVenueDetails().setConferenceActive(false);
            day.get(0).getVenueDetails().setConferenceActiveTitle("<h1>Coming soon</h1>");
        }
        // The broadcast is delivered on the main looper, so the idle below is what lets the
        // dashboard's receiver run before the visibility checks.
        Intent refresh = new Intent(DashBoardActivity.DashBoard_UserServiceRequestReceiver.PROCESS_RESPONSE);
        refresh.addCategory(Intent.CATEGORY_DEFAULT);
        dash.sendBroadcast(refresh);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, dash.findViewById(R.id.comingSoon).getVisibility());
        assertEquals(View.GONE, dash.findViewById(R.id.dataLayout).getVisibility());
    }

    @Test
    public void theDashboardStaysUsableOnMissingDataAndReleasesItsReceiver() {
        attendee();
        ActivityController<DashBoardActivity> controller = dashboard(new Intent(context(), DashBoardActivity.class));
        DashBoardActivity dash = controller.get();

        // A suggestions card with no link opens nothing, and the app keeps running.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (List<Session> day : SessionServieModel.getInstance().sessionMap.values()) {
            day.get(0).getVenueDetails().setIdeasLink(null);
        }
        Intent refresh = new Intent(DashBoardActivity.DashBoard_UserServiceRequestReceiver.PROCESS_RESPONSE);
        refresh.addCategory(Intent.CATEGORY_DEFAULT);
        dash.sendBroadcast(refresh);
        shadowOf(getMainLooper()).idle();
        dash.findViewById(R.id.postSuggestions).performClick();

        // Back on a dashboard whose user the server doesn't know, the screen takes touches again.
        prefs().edit().putString("emailPref", "nobody@mail.example").commit();
        controller.pause().resume();
        waitFor(() -> (dash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);

        // After destroy, no receiver is left registered for the refresh intent, so the activity
        // unregistered the one it had.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).isEmpty());
    }

    @Test
    public void anotherServerVersionOffersTheUpdate() throws Exception {
        attendee();
        // The version name is changed before the dashboard is created, so the check against the
        // server's version made while loading sees a different value.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).versionName = "1.9";
        DashBoardActivity dash = dashboard(new Intent(context(), DashBoardActivity.class)).get();
        // The offer can show up only after the server answers, so the test polls for a dialog with
        // that title; String.valueOf turns a missing title into "null" instead of throwing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "TrueNorth".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The optional offer has a visible negative button, and the forced one below hides it, so
        // that offer can only be accepted.
        assertEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        dash.ForceUpdateAlert(true);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Accepting the forced offer opens the store page for the app's package id.
        assertEquals("market://details?id=com.ralvilix.truenorth", shadowOf(dash).getNextStartedActivity().getDataString());
    }

    @Test
    public void notificationExtrasOpenPollAnnouncementAndFeedback() {
        attendee();
        // The dashboard can start other screens before the poll, so the loop takes queued intents
        // off until it finds PollActivity; an emptied queue leaves null and fails the
        // assertNotNull.
        Intent poll = new Intent(context(), DashBoardActivity.class)
                .putExtra("isPushNotification", true).putExtra("showPoll", true);
        DashBoardActivity dash = dashboard(poll).get();
        Intent opened = shadowOf(dash).getNextStartedActivity();
        while (opened != null && !PollActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(dash).getNextStartedActivity();
        }
        assertNotNull(opened);

        Intent announcement = new Intent(context(), DashBoardActivity.class).putExtra("isPushNotification", true)
                .putExtra("showAnnouncement", true).putExtra("announcementTitle", "Announcement")
                .putExtra("announcementText", "Lunch is served");
        // The announcement text from the extras is shown in a dialog and read back from its
        // alertDetails view.
        dashboard(announcement);
        assertEquals("Lunch is served", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertDetails)).getText().toString());

        // A session id extra makes the dashboard open FeedbackActivity for that session, here 102
        // with its name.
        Intent feedback = new Intent(context(), DashBoardActivity.class).putExtra("feedBackSessionId", 102)
                .putExtra("feedbackSessionName", "Compilers for everyone");
        DashBoardActivity withFeedback = dashboard(feedback).get();
        Intent rate = shadowOf(withFeedback).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals(102, rate.getIntExtra("feedBackSessionId", 0));
        // The dashboard sets the extra in its own intent to 0 after opening the feedback screen;
        // the -1 default would come back if the extra were removed instead, so 0 shows it is kept
        // but cleared.
        assertEquals(0, withFeedback.getIntent().getIntExtra("feedBackSessionId", -1));
    }
}
