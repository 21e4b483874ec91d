/*
 * Opens the agenda from the dashboard as an attendee, waits for the sessions to load, and checks
 * how each row type is drawn and which screen each row control opens. It then switches to day 2
 * and refreshes by calling the swipe listener directly, once more with a token the server refuses.
 * Finally it rebuilds the agenda with the last day removed from sessionMap. The helpers attendee,
 * dashboard, waitFor, context, prefs and row(RecyclerView, int) are inherited from AppTest.
 */
package com.ralvilix.truenorth;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvilix.truenorth.activity.AgendaActivity;
import com.ralvilix.truenorth.activity.DashBoardActivity;
import com.ralvilix.truenorth.activity.FeedbackActivity;
import com.ralvilix.truenorth.activity.ProfileActivity;
import com.ralvilix.truenorth.activity.SessionDetails;
import com.ralvilix.truenorth.models.SessionServieModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AgendaTest extends AppTest {

    /**
     * Looks up the agenda's list and passes it to the RecyclerView overload of row.
     */
    private static View row(AgendaActivity agenda, int position) {
        return row((RecyclerView) agenda.findViewById(R.id.recycler_view), position);
    }

    /**
     * Clicks the view and names the activity it started by its short class name. When the intent
     * carries ASK_QUESTION it appends ":true" or ":false", so ".activity.SessionDetails:true"
     * means details opened with ASK_QUESTION true.
     */
    private static String started(AgendaActivity agenda, View clicked) {
        clicked.performClick();
        Intent intent = shadowOf(agenda).getNextStartedActivity();
        return intent.getComponent().getShortClassName() + (intent.hasExtra("ASK_QUESTION") ? ":" + intent.getBooleanExtra("ASK_QUESTION", false) : "");
    }

    @Test
    public void agendaShowsTodaysSessionsAndOpensEachRowAction() throws Exception {
        attendee();
        DashBoardActivity dash = dashboard(new Intent(context(), DashBoardActivity.class)).get();
        dash.findViewById(R.id.agendCard).performClick();
        // Builds the agenda from the intent that the dashboard card click started, so whatever the
        // dashboard put into that intent reaches AgendaActivity.
        AgendaActivity agenda = Robolectric.buildActivity(AgendaActivity.class, shadowOf(dash).getNextStartedActivity()).setup().get();
        // Sessions arrive asynchronously, so the test blocks until the adapter has rows.
        waitFor(() -> ((RecyclerView) agenda.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);

        // The day tab should show the first three letters of today's month name and the two-digit
        // day of month, both cut here from the "MMMM dd" pattern.
        String today = new SimpleDateFormat("MMMM dd").format(new Date());
        assertEquals(today.substring(0, 3), ((TextView) agenda.findViewById(R.id.textViewDecday1)).getText().toString());
        assertEquals(today.substring(today.length() - 2), ((TextView) agenda.findViewById(R.id.textViewDecdate1)).getText().toString());
        // Today's data yields four rows, checked one by one below: a completed session, one in
        // progress, a break and a panel.
        assertEquals(4, ((RecyclerView) agenda.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        View completed = row(agenda, 0);
        assertEquals(View.VISIBLE, completed.findViewById(R.id.sessionComplete).getVisibility());
        assertEquals(View.VISIBLE, completed.findViewById(R.id.rateSession).getVisibility());
        View inProgress = row(agenda, 1);
        assertEquals(View.VISIBLE, inProgress.findViewById(R.id.inProgessTv).getVisibility());
        assertEquals(View.VISIBLE, inProgress.findViewById(R.id.questionButton).getVisibility());
        assertEquals("Grace Hopper", ((TextView) inProgress.findViewById(R.id.speaker)).getText().toString());
        assertEquals("Coffee break", ((TextView) row(agenda, 2).findViewById(R.id.sessionBreak)).getText().toString());
        View panel = row(agenda, 3);
        // The panel row keeps its speaker view's space but hides it, and offers no question
        // button.
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.speaker).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.questionButton).getVisibility());

        // The row body opens details with ASK_QUESTION false and the question button opens it with
        // true. Rating opens FeedbackActivity, and the speaker link opens ProfileActivity.
        assertEquals(".activity.SessionDetails:false", started(agenda, inProgress.findViewById(R.id.sessionListRow)));
        assertEquals(".activity.SessionDetails:true", started(agenda, inProgress.findViewById(R.id.questionButton)));
        assertEquals(".activity.FeedbackActivity", started(agenda, inProgress.findViewById(R.id.rateSession)));
        assertEquals(".activity.ProfileActivity", started(agenda, inProgress.findViewById(R.id.viewProfileText)));
        // After these clicks the in-progress row's session, id 102, is the selectedSession that
        // ProfileActivity reads.
        assertEquals(102, (int) SessionServieModel.getInstance().selectedSession.getSessionId());

        agenda.findViewById(R.id.buttonDay2).performClick();
        assertEquals(2, ((RecyclerView) agenda.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("Thinking machines", ((TextView) row(agenda, 0).findViewById(R.id.session)).getText().toString());

        // Pull to refresh fetches again and keeps the day being viewed.
        SwipeRefreshLayout swipe = agenda.findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout keeps its listener in a private field, so reflection fetches it and
        // onRefresh is called as a pull gesture would. setRefreshing(true) first sets the spinner
        // a real pull shows, and the wait checks that the agenda turns it off.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        // The refresh keeps the day 2 tab selected, so its first row is still the same session.
        assertEquals("Thinking machines", ((TextView) row(agenda, 0).findViewById(R.id.session)).getText().toString());
        assertFalse(agenda.isFinishing());
        assertTrue(AgendaActivity.isAgendaVisible);

        // A refresh the server refuses stops the spinner too.
        String token = prefs().getString(context().getString(R.string.authTokenPref), "");
        // commit writes synchronously, so the bad token is in place before the refresh starts. The
        // wait below passes only if the error path also clears the spinner, and the real token is
        // restored afterwards for the later steps.
        prefs().edit().putString(context().getString(R.string.authTokenPref), "expired").commit();
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        prefs().edit().putString(context().getString(R.string.authTokenPref), token).commit();

        // An event of one day shows that day, and its day 2 tab shows no rows.
        SessionServieModel.getInstance().sessionMap.pollLastEntry();
        // With the last day dropped by pollLastEntry, one day of sessions remains, so a new agenda
        // shows today's four rows and an empty day 2 tab.
        AgendaActivity oneDay = Robolectric.buildActivity(AgendaActivity.class, new Intent(context(), AgendaActivity.class)).setup().get();
        RecyclerView oneDayList = oneDay.findViewById(R.id.recycler_view);
        assertEquals(4, oneDayList.getAdapter().getItemCount());
        oneDay.findViewById(R.id.buttonDay2).performClick();
        assertEquals(0, oneDayList.getAdapter().getItemCount());
    }
}
