package com.ralvilix.truenorth;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvilix.truenorth.activity.DashBoardActivity;
import com.ralvilix.truenorth.activity.LoginActivity;
import com.ralvilix.truenorth.models.Session;
import com.ralvilix.truenorth.models.SessionServieModel;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.ApiStandIn;

/**
 * Base of the job tests: the stand-in API running, Picasso's provider installed, and helpers
 * that wait for Volley's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final File LOG = new File("target/standin/standin.log");
    private static int logins;

    @BeforeClass
    public static void startApi() throws Exception {
        // The data's first day runs from 45 minutes before the stand-in starts to 2 hours after:
        // a zone where it is about noon keeps it on one date, whatever the hour of the run.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        ApiStandIn.launch(LOG);
    }

    /** The stand-in's log so far. */
    protected static String apiLog() {
        try {
            return new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The one-time code the stand-in last printed for an address. */
    protected static String codeFor(String email) {
        Matcher m = Pattern.compile("one-time code for " + Pattern.quote(email) + ": (\\d{4})").matcher(apiLog());
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    @Before
    public void installPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ralvilix.truenorth.com.squareup.picasso");
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences(context().getString(R.string.preferenceCommnon), Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds, for up to 15 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Types a text into a view found by id. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types a code digit by digit into the focused box; the app moves the focus on. */
    protected static void enterCode(Activity login, String code) {
        shadowOf(getMainLooper()).idle();
        login.findViewById(R.id.otp1).requestFocus();
        for (char digit : code.toCharArray()) {
            // Robolectric's activity reports only the focus it is told of, as the host would track it.
            EditText box = (EditText) login.getWindow().getDecorView().findFocus();
            shadowOf(login).setCurrentFocus(box);
            box.setText(String.valueOf(digit));
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Logs a new address in through LoginActivity with the code the stand-in made; returns the address. */
    protected static String logIn(String email) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.usernameEdit, email);
        login.findViewById(R.id.buttonSend).performClick();
        waitFor(() -> login.findViewById(R.id.includeOTP).getVisibility() == View.VISIBLE);
        enterCode(login, codeFor(email));
        waitFor(login::isFinishing);
        return email;
    }

    /** A fresh attendee, logged in, RSVP taken as done. */
    protected static String attendee() {
        String email = logIn("user" + (++logins) + "x" + System.nanoTime() + "@mail.example");
        prefs().edit().putBoolean("isLoggedInPref", true).putBoolean("isRsvpCompleted", true).commit();
        return email;
    }

    /** The dashboard of a logged-in attendee, once its agenda has loaded. */
    protected static ActivityController<DashBoardActivity> dashboard(Intent intent) {
        SessionServieModel.getInstance().sessionMap = null;
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class, intent).setup();
        waitFor(() -> SessionServieModel.getInstance().sessionMap != null
                && ((android.widget.TextView) controller.get().findViewById(R.id.datesTv)).length() > 0);
        return controller;
    }

    /** A logged-in attendee with the agenda loaded, and the session of that id selected as the agenda does. */
    protected static Session select(int sessionId) {
        attendee();
        dashboard(new Intent(context(), DashBoardActivity.class));
        SessionServieModel.getInstance().sessionRunningStatus();
        for (List<Session> day : SessionServieModel.getInstance().sessionMap.values()) {
            for (Session session : day) {
                if (session.getSessionId() == sessionId) {
                    SessionServieModel.getInstance().selectedSession = session;
                    return session;
                }
            }
        }
        throw new AssertionError("no session " + sessionId);
    }

    /** The view of a list row, after laying the list out as the screen would. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a list row with a finger, down and up. */
    protected static void tap(RecyclerView list, int position) {
        View child = row(list, position);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, child.getLeft() + 5, child.getTop() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, child.getLeft() + 5, child.getTop() + 5, 0));
    }
}
