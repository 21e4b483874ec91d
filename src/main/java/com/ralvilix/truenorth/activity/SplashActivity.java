/*
 * Shows a splash layout for one second, then opens the next screen and finishes itself. A launch
 * carrying a "message" extra goes straight to DashBoardActivity, flagged as a push notification
 * and set to show either an announcement or a poll. Otherwise flags stored in shared preferences
 * choose among the intro, RSVP, dashboard and login screens.
 */
package com.ralvilix.truenorth.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvilix.truenorth.R;

public class SplashActivity extends AppCompatActivity {

    /**
     * Holds the delayed routing so onDestroy can cancel it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        final SharedPreferences preferences = getSharedPreferences(getString(R.string.preferenceCommnon), Context.MODE_PRIVATE);
        final Activity activity = this;
        handler.postDelayed(() -> {

            if(activity.getIntent().getExtras() != null
                    && activity.getIntent().getExtras().containsKey("message")){
                // Case-sensitive substring test, so any other message is treated as a poll; the
                // announcement title comes from "message" and its text from "Id".
                if (activity.getIntent().getExtras().getString("message").contains("Announcement")){
                    Intent intent = new Intent(activity, DashBoardActivity.class);
                    intent.putExtra("isPushNotification",true);
                    intent.putExtra("showAnnouncement",true);
                    intent.putExtra("announcementTitle",activity.getIntent().getExtras().getString("message"));
                    intent.putExtra("announcementText",activity.getIntent().getExtras().getString("Id"));
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    activity.finish();
                }else {
                    Intent intent = new Intent(activity, DashBoardActivity.class);
                    intent.putExtra("showPoll", true);
                    intent.putExtra("isPushNotification", true);
                    intent.putExtra("showAnnouncement", false);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    activity.finish();
                }

            }else {


                boolean isIntroDone = preferences.getBoolean("isIntroShown", false);
                boolean isLoggedIn = preferences.getBoolean("isLoggedInPref", false);
                boolean isRsvpFilled = preferences.getBoolean("isRsvpCompleted", false);

                // Order matters: an unseen intro comes first even for a logged-in user, and RSVP
                // is checked only after login. Missing flags read as false, so with nothing stored
                // the intro opens.
                if (!isIntroDone) {
                    activity.startActivity(new Intent(activity, IntroActivity.class));
                } else if (isLoggedIn) {
                    if (isRsvpFilled) {
                        activity.startActivity(new Intent(activity, DashBoardActivity.class));
                    } else {
                        activity.startActivity(new Intent(activity, RSVPProfileActivity.class));
                    }
                } else {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }

                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                activity.finish();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending routing so it never opens a screen after the splash was closed
        // early.
        handler.removeCallbacksAndMessages(null);
    }
}
