/*
 * Fills the speaker's name, designation, about text and photo from SessionServieModel's
 * selectedSession, so that session must be chosen before this screen opens. The "fromAgenda"
 * extra, true when absent, decides whether the ask-question and rate buttons open
 * QuestionAnswerActivity and RatingActivity or are hidden. The static instance and visibility flag
 * follow the same lifecycle rules as PollActivity's, and ToastNotify answers the same three notice
 * types.
 */
package com.ralvilix.truenorth.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvilix.truenorth.R;
import com.ralvilix.truenorth.models.SpeakerProfile;
import com.ralvilix.truenorth.models.SessionServieModel;
import com.ralvilix.truenorth.utility.Utils;
import com.squareup.picasso.Picasso;

/**
 * Shows the speaker of the selected session. Opened from the agenda it also leads on to asking a
 * question and rating the session; opened from the speaker list ("fromAgenda" false) it does not.
 */
public class ProfileActivity extends AppCompatActivity {

    public static ProfileActivity profileActivity;
    public static Boolean isProfileVisible = false;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        profileActivity = this;
        prefs = getSharedPreferences(getString(R.string.preferenceCommnon), Context.MODE_PRIVATE);

        // Reads the shared selectedSession rather than an intent extra, so the session picked most
        // recently anywhere in the app is the one shown.
        SpeakerProfile speaker = SessionServieModel.getInstance().selectedSession.getSpeakerProfile();
        ((TextView) findViewById(R.id.profileName)).setText(speaker.getSpeakerName());
        // Designation and about text are set only when present; otherwise the layout's own text
        // stays.
        if (speaker.getDesignation() != null) {
            ((TextView) findViewById(R.id.profileDesignation)).setText(speaker.getDesignation().toString());
        }
        if (speaker.getAboutYourself() != null) {
            ((TextView) findViewById(R.id.profileAbout)).setText(speaker.getAboutYourself().toString());
        }
        ImageView image = findViewById(R.id.profileImage);
        // A remote photo shows the bundled user_photo while it loads and if loading fails; without
        // a URL the bundled image is loaded directly.
        if (speaker.getImageURL() != null) {
            Picasso.get().load(speaker.getImageURL().toString())
                    .placeholder(R.mipmap.user_photo).error(R.mipmap.user_photo).into(image);
        } else {
            Picasso.get().load(R.mipmap.user_photo).into(image);
        }

        View askButton = findViewById(R.id.askQuestionButton);
        View rateButton = findViewById(R.id.rateButton);
        // Because the default is true, a caller that passes no extra gets the agenda behaviour
        // with both buttons active.
        if (getIntent().getBooleanExtra("fromAgenda", true)) {
            askButton.setOnClickListener(v -> startActivity(new Intent(this, QuestionAnswerActivity.class)));
            rateButton.setOnClickListener(v -> startActivity(new Intent(this, RatingActivity.class)));
        } else {
            askButton.setVisibility(View.GONE);
            rateButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isProfileVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isProfileVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isProfileVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isProfileVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only while it still refers to this instance, so a newer
        // ProfileActivity stays reachable.
        if (profileActivity == this) {
            profileActivity = null;
        }
    }

    /**
     * Same dispatch as PollActivity.ToastNotify, except that "poll" opens PollActivity from here.
     * Matching ignores case, and any other message does nothing.
     */
    public void ToastNotify(final String notificationMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (notificationMessage.equalsIgnoreCase("poll")) {
                    startActivity(new Intent(ProfileActivity.this, PollActivity.class));
                } else if (notificationMessage.equalsIgnoreCase("Announcement")) {
                    Utils.showAlertDialog(ProfileActivity.this, true, prefs.getString("Id", ""), true,
                            prefs.getString("message", ""), true, R.drawable.ic_announcement);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("message", "");
                    editor.putString("Id", "");
                    editor.apply();
                } else if (notificationMessage.equalsIgnoreCase("Feedback")) {
                    Intent feedback = new Intent(ProfileActivity.this, FeedbackActivity.class);
                    feedback.putExtras(getIntent());
                    startActivity(feedback);
                    // Reset after copying, so the opened feedback screen keeps the session id
                    // while a later Feedback notice from here passes 0.
                    getIntent().putExtra("feedBackSessionId", 0);
                }
            }
        });
    }
}
