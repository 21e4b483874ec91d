/*
 * Walks the RSVP and poll screens as a user would. The RSVP test goes from RSVPProfileActivity,
 * where a photo and a description are required, to RSVPActivity, where a gift is chosen and
 * confirmed, and ends on the dashboard. A second test sends a scarf with no size, and a third
 * answers a poll. Server effects are checked through the text that apiLog() returns, and screen
 * feedback through the latest dialog. Each RSVP test logs in with an address made unique by
 * System.nanoTime(), so its log line cannot match one from an earlier test.
 */
package com.ralvilix.truenorth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvilix.truenorth.activity.DashBoardActivity;
import com.ralvilix.truenorth.activity.PollActivity;
import com.ralvilix.truenorth.activity.RSVPActivity;
import com.ralvilix.truenorth.activity.RSVPProfileActivity;
import com.ralvilix.truenorth.models.SessionServieModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class RsvpAndPollTest extends AppTest {

    /**
     * Reads a TextView from the most recently shown dialog only, so earlier dialogs are never
     * consulted.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Empties the started-activity queue, so later getNextStartedActivity calls see only what this
     * screen starts.
     */
    private static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // Drops what earlier screens started.
        }
    }

    @Test
    public void rsvpFromPhotoAndTextToTheDashboard() throws Exception {
        String email = logIn("rsvp" + System.nanoTime() + "@mail.example");
        RSVPProfileActivity profile = Robolectric.setupActivity(RSVPProfileActivity.class);
        drain(profile);
        // Tapping next without a photo gives the select-photo dialog and starts nothing.
        profile.findViewById(R.id.nextButton).performClick();
        assertEquals(profile.getString(R.string.select_photo), dialogText(R.id.alertDetails));
        assertEquals(null, shadowOf(profile).getNextStartedActivity());

        profile.findViewById(R.id.choosePhotoButton).performClick();
        // Choosing a photo fires an ACTION_GET_CONTENT picker.
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/1");
        // The content URI is served with the bytes of a real PNG from the project's resources,
        // read relative to the working directory, so the screen decodes an actual image.
        shadowOf(profile.getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(Files.readAllBytes(Paths.get("src/main/res/mipmap/user_photo.png"))));
        // Hands the picker's result to the activity as if the user had picked that URI.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        type(profile, R.id.aboutYourselfEdit, "I build compilers");
        profile.findViewById(R.id.nextButton).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        // The typed description travels to the next screen in the "aboutYourself" extra.
        assertEquals("I build compilers", next.getStringExtra("aboutYourself"));

        RSVPActivity rsvp = Robolectric.buildActivity(RSVPActivity.class, next).setup().get();
        // Choosing the XL size shows up in the logged request as "TShirt XL".
        rsvp.findViewById(R.id.xtraLargeTv).performClick();
        rsvp.findViewById(R.id.buttonSubmit).performClick();
        assertEquals(rsvp.getString(R.string.submit_confirm_text), dialogText(R.id.alertDetails));
        // The confirmation dialog must be accepted before anything is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        // Only the start of the log line is matched, since the photo part follows "photo: ".
        waitFor(() -> apiLog().contains("RSVP from " + email + ": TShirt XL, about: I build compilers, photo: "));
        waitFor(() -> rsvp.getString(R.string.thanksRsvp).equals(dialogText(R.id.alertDetails)));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        // Accepting the thank-you dialog finishes the screen, opens the dashboard and sets the
        // RSVP and logged-in flags.
        assertTrue(rsvp.isFinishing());
        assertEquals(DashBoardActivity.class.getName(), shadowOf(rsvp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().getBoolean("isRsvpCompleted", false));
        assertTrue(prefs().getBoolean("isLoggedInPref", false));
    }

    @Test
    public void scarfIsSentWithoutASize() {
        String email = logIn("scarf" + System.nanoTime() + "@mail.example");
        // An 8 × 8 bitmap placed in the shared SessionServieModel stands for the chosen photo, so
        // no picker is involved.
        SessionServieModel.getInstance().selectedBitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        // Turned before the choice, the screen still holds the photo.
        RSVPActivity rsvp = Robolectric.buildActivity(RSVPActivity.class,
                new Intent(context(), RSVPActivity.class).putExtra("aboutYourself", "Scarves are warm")).setup().recreate().get();
        rsvp.findViewById(R.id.Scarf).performClick();
        rsvp.findViewById(R.id.buttonSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        // With no size the gift text is "Scarf" followed by an empty size, giving "Scarf , about:
        // ...".
        waitFor(() -> apiLog().contains("RSVP from " + email + ": Scarf , about: Scarves are warm"));
    }

    @Test
    public void pollIsAnsweredAndTheReplyReachesTheServer() {
        attendee();
        PollActivity poll = Robolectric.setupActivity(PollActivity.class);
        RadioGroup answers = poll.findViewById(R.id.pollAnswers);
        // The question and its answers are loaded after the screen starts, so the test waits until
        // three radio buttons exist.
        waitFor(() -> answers.getChildCount() == 3);
        assertEquals("Which track did you enjoy most?", ((TextView) poll.findViewById(R.id.pollQuestion)).getText().toString());
        // Answer index 1 is the one whose text starts with "Cloud".
        assertTrue(((TextView) answers.getChildAt(1)).getText().toString().startsWith("Cloud"));

        // Submitting with no answer shows the select-answer dialog, and nothing reaches the
        // server.
        poll.findViewById(R.id.pollSubmit).performClick();
        assertEquals(poll.getString(R.string.select_answer), dialogText(R.id.alertDetails));
        assertFalse(apiLog().contains("poll reply from"));

        // Selects the second answer by its view id, as a tap would.
        answers.check(answers.getChildAt(1).getId());
        type(poll, R.id.pollTextAnswer, "More labs & demos");
        poll.findViewById(R.id.pollSubmit).performClick();
        // The reply is logged against question 7 with answer 72 and the typed text, which is kept
        // verbatim, ampersand included.
        waitFor(() -> apiLog().contains("to question 7: answer 72, text: More labs & demos"));
        waitFor(() -> poll.getString(R.string.thanksPoll).equals(dialogText(R.id.alertTitle)));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        // Accepting the thank-you dialog closes the poll.
        assertTrue(poll.isFinishing());
    }
}
