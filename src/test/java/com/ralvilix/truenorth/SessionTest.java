/*
 * Checks the per-session screens. Each test first calls select with a session id (101, 102 or
 * 104), and the screen it then starts works on that session. SessionDetails lets a question be
 * asked only when started with ASK_QUESTION true and blocks taps while the question is sent.
 * ProfileActivity leads on to QuestionAnswerActivity and RatingActivity, while
 * QuestionAnswerActivity and RatingActivity refuse to submit until something is entered.
 * FeedbackActivity can be opened for the selected session or from a reminder Intent that names the
 * session. Outcomes are read from apiLog() and from Utils' rated-session checks.
 */
package com.ralvilix.truenorth;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvilix.truenorth.activity.FeedbackActivity;
import com.ralvilix.truenorth.activity.ProfileActivity;
import com.ralvilix.truenorth.activity.QuestionAnswerActivity;
import com.ralvilix.truenorth.activity.RatingActivity;
import com.ralvilix.truenorth.activity.SessionDetails;
import com.ralvilix.truenorth.utility.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SessionTest extends AppTest {

    /**
     * Reads a TextView from the most recently shown dialog only.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Blocks until the server log contains the given text.
     */
    private static void waitForLog(String text) {
        waitFor(() -> apiLog().contains(text));
    }

    @Test
    public void sessionDetailsPostsAQuestionWhileInProgress() {
        select(102);
        // ASK_QUESTION true on the in-progress session 102 shows the question box.
        SessionDetails details = Robolectric.buildActivity(SessionDetails.class,
                new Intent(context(), SessionDetails.class).putExtra("ASK_QUESTION", true)).setup().get();
        assertEquals("In Progress", ((TextView) details.findViewById(R.id.statusDetails)).getText().toString());
        assertEquals("Grace Hopper", ((TextView) details.findViewById(R.id.speakerNameDetails)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.questEdit).getVisibility());
        type(details, R.id.questEdit, "How do compilers & linkers differ?");
        // Clears the dialog record so the latest dialog afterwards is the one this send produces.
        ShadowDialog.reset();
        details.findViewById(R.id.questionButtonSessionDetails).performClick();
        // While the question is on its way the screen takes no more taps.
        assertTrue((details.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        waitForLog("on session 102: How do compilers & linkers differ?");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(details.getString(R.string.thanksQuestion), dialogText(R.id.alertTitle));

        select(104);
        // With ASK_QUESTION false on session 104, both the question box and the status line stay
        // hidden.
        SessionDetails upcoming = Robolectric.buildActivity(SessionDetails.class,
                new Intent(context(), SessionDetails.class).putExtra("ASK_QUESTION", false)).setup().get();
        assertEquals(View.GONE, upcoming.findViewById(R.id.questEdit).getVisibility());
        assertEquals(View.GONE, upcoming.findViewById(R.id.statusDetails).getVisibility());
    }

    @Test
    public void profileFromTheAgendaLeadsToQuestionAndRating() {
        select(102);
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        assertEquals("Grace Hopper", ((TextView) profile.findViewById(R.id.profileName)).getText().toString());
        assertEquals("Rear Admiral, Navy Labs", ((TextView) profile.findViewById(R.id.profileDesignation)).getText().toString());
        profile.findViewById(R.id.askQuestionButton).performClick();
        // Each button starts its own screen, popped here in the order tapped.
        assertEquals(QuestionAnswerActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.rateButton).performClick();
        assertEquals(RatingActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void questionIsRefusedEmptyAndSentOtherwise() {
        select(101);
        QuestionAnswerActivity question = Robolectric.setupActivity(QuestionAnswerActivity.class);
        // Session 101 shows the completed-session marker.
        assertEquals(View.VISIBLE, question.findViewById(R.id.sessionCompleted).getVisibility());
        question.findViewById(R.id.speakQuestButt).performClick();
        // An empty question is refused: after the looper runs, the screen is still open.
        shadowOf(getMainLooper()).idle();
        assertFalse(question.isFinishing());
        type(question, R.id.questEdit, "Where are the slides?");
        question.findViewById(R.id.speakQuestButt).performClick();
        waitForLog("on session 101: Where are the slides?");
        // A question that was sent closes the screen.
        waitFor(question::isFinishing);
    }

    @Test
    public void ratingNeedsOneFaceAndIsSaved() {
        select(101);
        RatingActivity rating = Robolectric.setupActivity(RatingActivity.class);
        // Submitting with no face chosen shows "Please Rate".
        rating.findViewById(R.id.ratingSubmitButton).performClick();
        assertEquals("Please Rate", dialogText(R.id.alertDetails));
        // A second tap on the chosen face takes the choice back.
        rating.findViewById(R.id.imageButtonSmile).performClick();
        rating.findViewById(R.id.imageButtonSmile).performClick();
        // Reset so the assertion below reads a new dialog, not the first "Please Rate".
        ShadowDialog.reset();
        rating.findViewById(R.id.ratingSubmitButton).performClick();
        assertEquals("Please Rate", dialogText(R.id.alertDetails));

        // Tapping Sad and then Smile leaves Smile chosen, and the log must show rating 4.
        rating.findViewById(R.id.imageButtonSad).performClick();
        rating.findViewById(R.id.imageButtonSmile).performClick();
        rating.findViewById(R.id.ratingSubmitButton).performClick();
        waitForLog("rating 4 from");
        waitFor(rating::isFinishing);
        // The rating is recorded for session 101, so isSessionRatedOld reports it.
        assertTrue(Utils.isSessionRatedOld("101", rating));
    }

    /**
     * Picks a face, types the takeaway (which may be empty), submits, waits for the given log text
     * and the thank-you dialog, then accepts it and expects the screen to finish. Resetting first
     * keeps a dialog from an earlier step from satisfying the wait.
     */
    private static void rate(Activity feedback, int face, String takeaway, String logged) {
        ShadowDialog.reset();
        feedback.findViewById(face).performClick();
        type(feedback, R.id.descEdit, takeaway);
        feedback.findViewById(R.id.buttonSubmit).performClick();
        waitForLog(logged);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && feedback.getString(R.string.thanksFeedback).equals(dialogText(R.id.alertTitle)));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackFromASessionAndFromAReminder() {
        select(102);
        // Opened for the selected session 102, the screen shows that session's title.
        FeedbackActivity fromSession = Robolectric.setupActivity(FeedbackActivity.class);
        assertEquals("Compilers for everyone", ((TextView) fromSession.findViewById(R.id.speakerlistName)).getText().toString());
        // Submitting with no face chosen shows "Please Rate".
        fromSession.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Please Rate", dialogText(R.id.alertDetails));
        // The Happy face is logged as rating 5.
        rate(fromSession, R.id.imageButtonHappy, "Great examples", "rating 5 from");
        assertTrue(apiLog().contains("on session 102, takeaway: Great examples"));
        assertTrue(Utils.isSessionRated("102", fromSession));
        assertTrue(Utils.isSessionClosedOrRated("102", fromSession));

        // Uses the same feedBackSessionId extra key that the scheduled reminder carries, along
        // with the session name and speaker name.
        Intent reminder = new Intent(context(), FeedbackActivity.class).putExtra("feedBackSessionId", 104)
                .putExtra("feedbackSessionName", "Open panel: the next ten years")
                .putExtra("feedBackSessionSpeakerName", "Edsger Dijkstra");
        FeedbackActivity fromReminder = Robolectric.buildActivity(FeedbackActivity.class, reminder).setup().get();
        // The speaker name comes from the Intent's extra.
        assertEquals("Edsger Dijkstra", ((TextView) fromReminder.findViewById(R.id.speakerlistTitle)).getText().toString());
        // An empty takeaway is logged as two quotes, ''.
        rate(fromReminder, R.id.imageButtonAngry, "", "on session 104, takeaway: ''");
        assertTrue(Utils.isSessionRated("104", fromReminder));
    }
}
