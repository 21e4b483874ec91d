/*
 * Tests of the speaker, attendee and exhibit lists and of exhibit voting. Each test first calls
 * select(102), which logs in a new attendee and loads the agenda into the shared
 * SessionServieModel that these screens read from. names() waits for a list's adapter, lays the
 * list out and reads each row's name or header text, and profilesEnabled flips a venue flag in
 * every day's first session so the screens show their coming-soon state. Votes made on one detail
 * screen appear in lists fetched later, so the steps of the exhibit test depend on their order.
 */
package com.ralvilix.truenorth;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvilix.truenorth.activity.ExhibitActivity;
import com.ralvilix.truenorth.activity.ExhibitDetailActivity;
import com.ralvilix.truenorth.activity.ProfileActivity;
import com.ralvilix.truenorth.activity.SpeakerActivity;
import com.ralvilix.truenorth.adapter.ExhibitAdapter;
import com.ralvilix.truenorth.models.Session;
import com.ralvilix.truenorth.models.SessionServieModel;
import com.ralvilix.truenorth.models.VotedExhibition;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class ListsTest extends AppTest {

    /** The names the list shows, headers included, once it has loaded. */
    private static List<String> names(RecyclerView list, int nameId, int headerId) {
        // An adapter that never gets an item makes waitFor time out. row() lays the list out at
        // 480 by 4000 px so each position has a view holder; a row beyond that height would have
        // none, and reading it would throw.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            // A row without the name view is taken as a header and its header view is read;
            // exhibit calls pass 0 for the header id, so every exhibit row must carry the name
            // view.
            TextView name = row.findViewById(row.findViewById(nameId) != null ? nameId : headerId);
            names.add(name.getText().toString());
        }
        return names;
    }

    private static void profilesEnabled(boolean enabled) {
        // get(0) expects each day to hold at least one session; only its venue details are
        // changed.
        for (List<Session> day : SessionServieModel.getInstance().sessionMap.values()) {
            day.get(0).getVenueDetails().setProfileEnabled(enabled);
        }
    }

    private static <T> T open(Class<T> type, Intent intent) {
        // The raw Class lets one helper build any activity type, and setup() runs it through
        // create, start and resume; the cast back to T is unchecked.
        return (T) Robolectric.buildActivity((Class) type, intent).setup().get();
    }

    @Test
    public void speakersAreGroupedSortedSearchedAndOpenTheirProfile() {
        // Speaker names come out grouped under their initial letter and sorted within each group.
        select(102);
        SpeakerActivity speakers = open(SpeakerActivity.class, new Intent(context(), SpeakerActivity.class).putExtra("isSpeaker", true));
        RecyclerView list = speakers.findViewById(R.id.recycler_view_speaker);
        // The stand-in also serves a speaker with an empty name; the list leaves it out.
        assertEquals(List.of("A", "Ada Lovelace", "Alan Turing", "E", "Edsger Dijkstra", "G", "Grace Hopper"),
                names(list, R.id.speakerlistName, R.id.speakerHeadName));
        ((SearchView) speakers.findViewById(R.id.searchChatUser)).setQuery("gRa", false);
        // The query "gRa" matches regardless of case, so only Grace Hopper and her "G" header
        // remain.
        assertEquals(List.of("G", "Grace Hopper"), names(list, R.id.speakerlistName, R.id.speakerHeadName));
        assertEquals("Found the first bug and taught machines English.",
                ((TextView) row(list, 1).findViewById(R.id.speakerlistTopic)).getText().toString());

        while (shadowOf(speakers).getNextStartedActivity() != null) {
            // Drops what earlier screens started.
        }
        // Position 0 is a header, so tapping it starts nothing; position 1 opens the profile,
        // marked as not coming from the agenda.
        tap(list, 0);
        assertEquals(null, shadowOf(speakers).getNextStartedActivity());
        tap(list, 1);
        Intent profile = shadowOf(speakers).getNextStartedActivity();
        assertFalse(profile.getBooleanExtra("fromAgenda", true));
        ProfileActivity shown = open(ProfileActivity.class, profile);
        assertEquals("Grace Hopper", ((TextView) shown.findViewById(R.id.profileName)).getText().toString());
        // A profile opened from the speaker list shows no ask-question button.
        assertEquals(View.GONE, shown.findViewById(R.id.askQuestionButton).getVisibility());

        SpeakerActivity attendees = open(SpeakerActivity.class, new Intent(context(), SpeakerActivity.class).putExtra("isSpeaker", false));
        List<String> people = names(attendees.findViewById(R.id.recycler_view_speaker), R.id.speakerlistName, R.id.speakerHeadName);
        // The attendee list holds more people; only its first six rows, two letter groups with
        // their names, are checked.
        assertEquals(List.of("B", "Barbara Liskov", "K", "Katherine Johnson", "M", "Margaret Hamilton"), people.subList(0, 6));
        assertEquals(View.GONE, attendees.findViewById(R.id.ComingSoon).getVisibility());

        // The flag is changed in the shared model, so the next speaker screen shows coming soon in
        // place of the list.
        profilesEnabled(false);
        SpeakerActivity off = open(SpeakerActivity.class, new Intent(context(), SpeakerActivity.class).putExtra("isSpeaker", true));
        assertEquals(View.VISIBLE, off.findViewById(R.id.ComingSoon).getVisibility());
        assertEquals(View.GONE, off.findViewById(R.id.recycler_view_speaker).getVisibility());
    }

    /**
     * Taps the row and builds the detail screen from the intent that tap started.
     */
    private static ExhibitDetailActivity detail(ExhibitActivity exhibits, int position) {
        tap(exhibits.findViewById(R.id.recycler_view_exhibit), position);
        return open(ExhibitDetailActivity.class, shadowOf(exhibits).getNextStartedActivity());
    }

    /**
     * Voting needs a confirmation in a dialog; the vote counts as done once the voted layout turns
     * visible, which happens only after the server's answer is handled.
     */
    private static void vote(ExhibitDetailActivity detail) {
        detail.findViewById(R.id.voteButtonExhibit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        waitFor(() -> detail.findViewById(R.id.votedLayout).getVisibility() == View.VISIBLE);
    }

    private static String remaining(ExhibitDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.remVoteText)).getText().toString();
    }

    @Test
    public void exhibitsAreSearchedAndVotedUpToTheLimit() {
        select(102);
        ExhibitActivity exhibits = open(ExhibitActivity.class, new Intent(context(), ExhibitActivity.class));
        RecyclerView list = exhibits.findViewById(R.id.recycler_view_exhibit);
        SearchView search = exhibits.findViewById(R.id.exhibitChatUser);
        assertEquals(View.VISIBLE, search.getVisibility());
        // Sorting ignores case: compared by char code, 'a' (97) would come after 'Q' (81) and 'R'
        // (82), putting "augmented Map" last.
        assertEquals(List.of("augmented Map", "Quantum Dice", "Robot Barista"), names(list, R.id.exhibitlistName, 0));
        search.setQuery("DICE", false);
        assertEquals(List.of("Quantum Dice"), names(list, R.id.exhibitlistName, 0));
        // The empty query restores the full list for the taps below.
        search.setQuery("", false);

        // A row bound again to an exhibit with no description shows none.
        VotedExhibition described = new VotedExhibition();
        described.setDescription("A robot that brews coffee to order.");
        // A separate adapter binds a described exhibit and then one with no description onto the
        // same holder; the empty text shows the second bind clears the first one's description
        // rather than leaving it.
        ExhibitAdapter adapter = new ExhibitAdapter(list, List.of(described, new VotedExhibition()), prefs());
        ExhibitAdapter.MyViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("", holder.exhibitDescription.getText().toString());

        ExhibitDetailActivity first = detail(exhibits, 0);
        // The limit of 2 counts down: one vote leaves "1 vote remaining", and the exhibit just
        // voted for can't take a second vote.
        assertEquals("2 votes remaining", remaining(first));
        vote(first);
        assertEquals("1 vote remaining", remaining(first));
        assertFalse(first.findViewById(R.id.voteButtonExhibit).isClickable());

        // The list fetched again shows the stamp on the exhibit voted for.
        ExhibitActivity again = open(ExhibitActivity.class, new Intent(context(), ExhibitActivity.class));
        RecyclerView newList = again.findViewById(R.id.recycler_view_exhibit);
        names(newList, R.id.exhibitlistName, 0);
        assertEquals(View.VISIBLE, row(newList, 0).findViewById(R.id.exhibitvotedImage).getVisibility());
        assertEquals(View.GONE, row(newList, 1).findViewById(R.id.exhibitvotedImage).getVisibility());
        // The shared model's count of votes is 1 after the list is fetched again.
        assertEquals(1, SessionServieModel.getInstance().votedCount);

        // A second vote, on row 1, reaches the limit of 2, so the third exhibit shows the
        // completed message, leading space included, and no vote.
        vote(detail(again, 1));
        ExhibitDetailActivity last = detail(again, 2);
        assertEquals(" You have completed the voting process", remaining(last));
        assertFalse(last.findViewById(R.id.voteButtonExhibit).isClickable());

        // Opened with no exhibit selected, the screen offers no vote.
        SessionServieModel.getInstance().selectedExhibition = null;
        // With no exhibit selected in the shared model, the detail screen leaves its vote button
        // not clickable.
        assertFalse(open(ExhibitDetailActivity.class, new Intent(context(), ExhibitDetailActivity.class))
                .findViewById(R.id.voteButtonExhibit).isClickable());

        profilesEnabled(false);
        // With profiles off, the exhibit screen shows coming soon and hides its search box; the
        // last idle runs any work still posted on the main looper before the test ends.
        ExhibitActivity off = open(ExhibitActivity.class, new Intent(context(), ExhibitActivity.class));
        assertEquals(View.VISIBLE, off.findViewById(R.id.ComingSoonExhibit).getVisibility());
        assertEquals(View.GONE, off.findViewById(R.id.exhibitChatUser).getVisibility());
        shadowOf(getMainLooper()).idle();
    }
}
