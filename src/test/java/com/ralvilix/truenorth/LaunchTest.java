/*
 * Tests of the first screens: the splash's routing by stored flags and by notification extras, the
 * intro pager and its page timer, and the login help dialog, whose call depends on the phone
 * permission. launch() builds SplashActivity, checks that it starts nothing during setup, moves
 * the main looper's clock on one second, and returns the one intent it then started. setFlags
 * writes the three preference flags the routing test varies, so each launch sees the new state.
 */
package com.ralvilix.truenorth;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.ralvilix.truenorth.activity.DashBoardActivity;
import com.ralvilix.truenorth.activity.IntroActivity;
import com.ralvilix.truenorth.activity.LoginActivity;
import com.ralvilix.truenorth.activity.RSVPProfileActivity;
import com.ralvilix.truenorth.activity.SplashActivity;
import com.ralvilix.truenorth.utility.page_indicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

public class LaunchTest extends AppTest {

    /**
     * Extras are copied onto the splash intent the way a notification's data would arrive; null
     * means a plain launch.
     */
    private Intent launch(Bundle extras) {
        Intent intent = new Intent(context(), SplashActivity.class);
        if (extras != null) intent.putExtras(extras);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Nothing may be started while setup runs; only moving the looper's clock by one second
        // lets the splash route, so its delayed step fires within that second.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * commit() writes synchronously, so the next launch reads the new values at once.
     */
    private void setFlags(boolean intro, boolean loggedIn, boolean rsvp) {
        prefs().edit().putBoolean("isIntroShown", intro).putBoolean("isLoggedInPref", loggedIn)
                .putBoolean("isRsvpCompleted", rsvp).commit();
    }

    @Test
    public void splashRoutesByStoredStateAndNotifications() {
        // Robolectric starts each test with empty preferences, so the first launch goes to the
        // intro; each flag set to true then moves the route one step on: login, RSVP profile,
        // dashboard.
        assertEquals(IntroActivity.class.getName(), launch(null).getComponent().getClassName());
        setFlags(true, false, false);
        assertEquals(LoginActivity.class.getName(), launch(null).getComponent().getClassName());
        setFlags(true, true, false);
        assertEquals(RSVPProfileActivity.class.getName(), launch(null).getComponent().getClassName());
        setFlags(true, true, true);
        assertEquals(DashBoardActivity.class.getName(), launch(null).getComponent().getClassName());

        // All three flags stay true from above; a "message" and an "Id" key make the splash pass
        // the message on as the announcement title and the Id as its text.
        Bundle announcement = new Bundle();
        announcement.putString("message", "Announcement: keynote moved");
        announcement.putString("Id", "The keynote starts at ten.");
        Intent toDashboard = launch(announcement);
        assertEquals(DashBoardActivity.class.getName(), toDashboard.getComponent().getClassName());
        assertTrue(toDashboard.getBooleanExtra("showAnnouncement", false));
        assertEquals("Announcement: keynote moved", toDashboard.getStringExtra("announcementTitle"));
        assertEquals("The keynote starts at ten.", toDashboard.getStringExtra("announcementText"));

        // A message of exactly "poll" routes to the dashboard with flags to show the poll, marked
        // as coming from a notification.
        Bundle poll = new Bundle();
        poll.putString("message", "poll");
        Intent toPoll = launch(poll);
        assertTrue(toPoll.getBooleanExtra("showPoll", false));
        assertTrue(toPoll.getBooleanExtra("isPushNotification", false));
    }

    @Test
    public void introPagesFollowNextAndSkipOpensLogin() {
        // Threads are compared before and after setup; java.util.Timer names its threads "Timer-"
        // followed by a number, so exactly one new such thread means the intro started one timer.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity intro = controller.get();
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        timers.removeIf(thread -> !thread.getName().startsWith("Timer"));
        assertEquals(1, timers.size());
        ViewPager pager = intro.findViewById(R.id.pager);
        CirclePageIndicator indicator = intro.findViewById(R.id.indicator);
        // The pager holds five pages; a next click moves both the pager and its indicator one page
        // on from wherever the timer left it.
        assertEquals(5, pager.getAdapter().getCount());
        int page = pager.getCurrentItem();
        intro.findViewById(R.id.nextButton).performClick();
        assertEquals(page + 1, pager.getCurrentItem());
        assertEquals(page + 1, indicator.getCurrentPage());

        // Skip opens login, finishes the intro and stores isIntroShown, so later launches pass the
        // intro.
        intro.findViewById(R.id.buttonSkip).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
        assertTrue(prefs().getBoolean("isIntroShown", false));
        // Once the screen is gone its page timer stops.
        controller.destroy();
        // waitFor's 15 s limit turns a timer thread that keeps running after destroy into a
        // failure.
        waitFor(() -> !timers.iterator().next().isAlive());
    }

    @Test
    public void helpCallsOnlyWithPhonePermission() {
        // No permission is granted at first, so confirming help only asks for CALL_PHONE, as the
        // first name in the request, and starts nothing else: the null below shows no call was
        // placed.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.buttonHelp).performClick();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(help).getMessage().toString().contains("support@events.example."));
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent asked = shadowOf(login).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertEquals(Manifest.permission.CALL_PHONE, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        assertNull(shadowOf(login).getNextStartedActivity());

        // Once CALL_PHONE is granted, confirming the second help button starts ACTION_CALL to
        // "tel:" plus the helpMobileNumber string resource.
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        login.findViewById(R.id.buttonHelp2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent call = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:" + login.getString(R.string.helpMobileNumber)), call.getData());
    }
}
