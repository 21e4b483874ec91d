/*
 * Shows a rating screen for one session, where the user picks one of five face buttons, can type a
 * takeaway, and then posts the rating to a web API. The session comes from intent extras when
 * feedBackSessionId is positive; otherwise it comes from the selected session held by
 * SessionServieModel. Each face button keeps its selection in its view tag and mirrors it into
 * selectedIconint (0 for none, 1 to 5 otherwise), which the submit button checks before calling
 * sendRating. When the request succeeds, a thank-you dialog appears and preferences mark the
 * session as rated; going back also marks it as closed. Static fields expose the current instance
 * and a visibility flag that the lifecycle callbacks keep updated.
 */
package com.ralvilix.truenorth.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvilix.truenorth.R;
import com.ralvilix.truenorth.helper.round.RoundedImageView;
import com.ralvilix.truenorth.models.Session;
import com.ralvilix.truenorth.models.SessionServieModel;
import com.ralvilix.truenorth.models.SpeakerProfile;
import com.ralvilix.truenorth.utility.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FeedbackActivity extends Activity {

    private TextView profileName, profileTitle, profileDesc;
    private Button buttonSubmit, mailButton, chatButton;
    private ImageView cancelBtn;
    private EditText descEdit;
    private RoundedImageView profileImage;
    private SpeakerProfile speakerProfile;
    private Session selectedSession;
    private SharedPreferences prefs;
    private ImageButton imageAngry, imageSad, imageConfused, imageSmile, imageHappy;
    /**
     * selectedIconint is 0 when no face is chosen and 1 (angry) to 5 (happy) otherwise; sessionId
     * is used both in the request and in the preference keys.
     */
    private int selectedIconint, sessionId;
    /**
     * Passed to the thank-you dialog, so dismissing it runs onBackPressed and records the session
     * as closed.
     */
    private View.OnClickListener dialogClickListener;
    private ProgressBar mProgressView;
    private LinearLayout mTransBackView;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
     * destroying an older instance does not wipe a newer one.
     */
    public static FeedbackActivity feedbackActivity;
    /**
     * True between onStart/onResume and onPause/onStop.
     */
    public static Boolean isFeedbackVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        feedbackActivity = this;
        // Loaded first because onBackPressed, sendRating and ToastNotify all read or write these
        // preferences.
        prefs = getSharedPreferences(getString(R.string.preferenceCommnon), Context.MODE_PRIVATE);
        mTransBackView = findViewById(R.id.backTransViewQuest);
        mProgressView = findViewById(R.id.quest_progress);
        profileName = findViewById(R.id.speakerlistName);
        profileTitle = findViewById(R.id.speakerlistTitle);
        profileDesc = findViewById(R.id.speakerlistTopic);
        buttonSubmit = findViewById(R.id.buttonSubmit);
        cancelBtn = findViewById(R.id.cancelBtn);
        descEdit = findViewById(R.id.descEdit);
        profileImage = findViewById(R.id.speakerListImage);
        // Starting at 0 means that tapping submit shows the "Please Rate" alert until a face is
        // chosen.
        selectedIconint = 0;

        imageAngry = findViewById(R.id.imageButtonAngry);
        // Tag 0 means unselected and 1 means selected; each face listener reads its own tag to
        // decide whether to select or deselect.
        imageAngry.setTag(0);
        imageSad = findViewById(R.id.imageButtonSad);
        imageSad.setTag(0);
        imageConfused = findViewById(R.id.imageButtonConfused);
        imageConfused.setTag(0);
        imageSmile = findViewById(R.id.imageButtonSmile);
        imageSmile.setTag(0);
        imageHappy = findViewById(R.id.imageButtonHappy);
        cancelBtn = findViewById(R.id.cancelBtn);
        imageHappy.setTag(0);

        // A positive id means the intent carries the session name, speaker name and speaker image
        // URL; a missing or zero id falls back to the shared selected session.
        if(getIntent().getIntExtra("feedBackSessionId", 0)>0){

            Log.e("From Notification ", "test");

            sessionId = getIntent().getIntExtra("feedBackSessionId", 0);
            profileName.setText(getIntent().getStringExtra("feedbackSessionName"));
            profileTitle.setText(getIntent().getStringExtra("feedBackSessionSpeakerName"));

            // The extras carry no time string, so the description line is cleared.
            profileDesc.setText("");

            // The image loads only when a URL extra is present; the placeholder and error images
            // are both the default user photo.
            if(getIntent().getStringExtra("feedBackSessionSpeakerUrl") != null){
                String url = getIntent().getStringExtra("feedBackSessionSpeakerUrl");
                Picasso.get().load(url).placeholder(R.mipmap.user_photo).error(R.mipmap.user_photo).into(profileImage);
            }
        }else {
            // Needs SessionServieModel's selectedSession to have been set before this screen
            // opens, because its id, name, speaker and time fill the header.
            selectedSession = SessionServieModel.getInstance().selectedSession;
            sessionId = selectedSession.getSessionId();
            profileName.setText(selectedSession.getSessionName());
            profileTitle.setText(selectedSession.getSpeakerProfile().getSpeakerName());
            profileDesc.setText(selectedSession.getTimeString());
            if (selectedSession.getSpeakerProfile().getImageURL() != null){
                String url = selectedSession.getSpeakerProfile().getImageURL().toString();
                Picasso.get().load(url).placeholder(R.mipmap.user_photo).error(R.mipmap.user_photo).into(profileImage);
            }
        }

        // selectedIconint is only ever set to 0 to 5 here, so the else branch covers the unrated
        // case.
        buttonSubmit.setOnClickListener(v -> {
            if(selectedIconint > 0){
                sendRating();
            }else if(selectedIconint == 0){
                Utils.alertDialogShow(FeedbackActivity.this, "Please Rate");
            }
        });

        // Each face listener works the same way. If its tag is 0, it selects itself, resets the
        // other four to tag 0 with their plain artwork, and sets its own rank. If it is already
        // selected, it deselects only itself and resets the rating to 0. For example, tapping sad
        // sets 2, and then tapping happy sets 5 and returns sad to plain.
        imageAngry.setOnClickListener(v -> {
            if ((int)imageAngry.getTag() == 0){
                imageAngry.setTag(1);
                imageAngry.setBackground(getResources().getDrawable(R.mipmap.icon_angry_selected));
                imageSad.setTag(0);
                imageSad.setBackground(getResources().getDrawable(R.mipmap.icon_sad));
                imageConfused.setTag(0);
                imageConfused.setBackground(getResources().getDrawable(R.mipmap.icon_confused));
                imageSmile.setTag(0);
                imageSmile.setBackground(getResources().getDrawable(R.mipmap.icon_smile));
                imageHappy.setTag(0);
                imageHappy.setBackground(getResources().getDrawable(R.mipmap.icon_happy));
                selectedIconint = 1;
            }
            else{
                imageAngry.setTag(0);
                imageAngry.setBackground(getResources().getDrawable(R.mipmap.icon_angry));
                selectedIconint = 0;
            }
        });
        // Sad face, rank 2.
        imageSad.setOnClickListener(v -> {
            if ((int)imageSad.getTag() == 0){
                imageSad.setTag(1);
                imageSad.setBackground(getResources().getDrawable(R.mipmap.icon_sad_selected));
                imageAngry.setTag(0);
                imageAngry.setBackground(getResources().getDrawable(R.mipmap.icon_angry));
                imageConfused.setTag(0);
                imageConfused.setBackground(getResources().getDrawable(R.mipmap.icon_confused));
                imageSmile.setTag(0);
                imageSmile.setBackground(getResources().getDrawable(R.mipmap.icon_smile));
                imageHappy.setTag(0);
                imageHappy.setBackground(getResources().getDrawable(R.mipmap.icon_happy));
                selectedIconint = 2;
            }
            else{
                imageSad.setTag(0);
                imageSad.setBackground(getResources().getDrawable(R.mipmap.icon_sad));
                selectedIconint = 0;
            }
        });
        // Confused face, rank 3.
        imageConfused.setOnClickListener(v -> {
            if ((int)imageConfused.getTag() == 0){
                imageConfused.setTag(1);
                imageConfused.setBackground(getResources().getDrawable(R.mipmap.icon_confused_selected));
                imageAngry.setTag(0);
                imageAngry.setBackground(getResources().getDrawable(R.mipmap.icon_angry));
                imageSad.setTag(0);
                imageSad.setBackground(getResources().getDrawable(R.mipmap.icon_sad));
                imageSmile.setTag(0);
                imageSmile.setBackground(getResources().getDrawable(R.mipmap.icon_smile));
                imageHappy.setTag(0);
                imageHappy.setBackground(getResources().getDrawable(R.mipmap.icon_happy));
                selectedIconint = 3;
            }
            else{
                imageConfused.setTag(0);
                imageConfused.setBackground(getResources().getDrawable(R.mipmap.icon_confused));
                selectedIconint = 0;
            }
        });
        // Smile face, rank 4.
        imageSmile.setOnClickListener(v -> {
            if ((int)imageSmile.getTag() == 0){
                imageSmile.setTag(1);
                imageSmile.setBackground(getResources().getDrawable(R.mipmap.icon_smile_selected));
                imageAngry.setTag(0);
                imageAngry.setBackground(getResources().getDrawable(R.mipmap.icon_angry));
                imageSad.setTag(0);
                imageSad.setBackground(getResources().getDrawable(R.mipmap.icon_sad));
                imageConfused.setTag(0);
                imageConfused.setBackground(getResources().getDrawable(R.mipmap.icon_confused));
                imageHappy.setTag(0);
                imageHappy.setBackground(getResources().getDrawable(R.mipmap.icon_happy));
                selectedIconint = 4;
            }
            else{
                imageSmile.setTag(0);
                imageSmile.setBackground(getResources().getDrawable(R.mipmap.icon_smile));
                selectedIconint = 0;
            }
        });
        // Happy face, rank 5, the highest value sent as Rating.
        imageHappy.setOnClickListener(v -> {
            if ((int)imageHappy.getTag() == 0){
                imageHappy.setTag(1);
                imageHappy.setBackground(getResources().getDrawable(R.mipmap.icon_happy_seelcted));
                imageAngry.setTag(0);
                imageAngry.setBackground(getResources().getDrawable(R.mipmap.icon_angry));
                imageSad.setTag(0);
                imageSad.setBackground(getResources().getDrawable(R.mipmap.icon_sad));
                imageConfused.setTag(0);
                imageConfused.setBackground(getResources().getDrawable(R.mipmap.icon_confused));
                imageSmile.setTag(0);
                imageSmile.setBackground(getResources().getDrawable(R.mipmap.icon_smile));
                selectedIconint = 5;
            }
            else{
                imageHappy.setTag(0);
                imageHappy.setBackground(getResources().getDrawable(R.mipmap.icon_happy));
                selectedIconint = 0;
            }
        });

        // Goes through onBackPressed rather than finish, so the closed flag for this session is
        // still written.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.onBackPressed();
            }
        });

        dialogClickListener =  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("dialogClickListener", "dialogClickListener");
                FeedbackActivity.this.onBackPressed();
            }
        };
    }

    /**
     * Writes "ratedSessionClosedIDTest" plus the session id (for example
     * "ratedSessionClosedIDTest42") as true before the default back handling, whether or not a
     * rating was sent.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ratedSessionClosedIDTest" + sessionId, true);
        editor.apply();
        super.onBackPressed();
    }


    /**
     * Blocks touches and shows progress, then sends a POST with every value in the query string
     * and the stored token as the Authorization header. On success, saveRating shows the thank-you
     * dialog; on error, only the progress is hidden, so the user can submit again.
     */
    private void sendRating(){
        showProgress(true);
        String descText = descEdit.getText().toString();
        // An empty takeaway is replaced with two single quotes, so the takeAway parameter always
        // has a value.
        if(descText.length() == 0){
            descText = "''";
        }
        // Each submit builds its own queue, and the finished listener stops that queue once the
        // request completes, whether it succeeded or failed.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        // UserId is read from preferences under a key taken from resources and defaults to an
        // empty string; only the takeaway text is URI-encoded, because the other values are
        // numbers.
        String updateSessionRating = "https://ratings-api.example/sessions/sessionrating?UserId=" + prefs.getString(getResources().getString(R.string.LoggedUserIdPref), "") + "&SessionID=" + sessionId + "&takeAway=" + Uri.encode(descText) + "&Rating=" + selectedIconint;

        StringRequest ratingRequest = new StringRequest(Request.Method.POST, updateSessionRating, response -> {
            Log.w("Responce", "msg");
            saveRating(sessionId);
            showProgress(false);
        }, error -> {
            Log.w("error","error");
            showProgress(false);
        }) {
            // Sends whatever token is stored, or an empty header value if none has been saved.
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", prefs.getString(getResources().getString(R.string.authTokenPref),""));
                return headers;
            }};
        // Uses a 20-second timeout, one retry and the default backoff multiplier, so a slow server
        // can cause up to two attempts.
        ratingRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        requestQueue.add(ratingRequest);
    }

    /**
     * The window flag blocks all input while the request runs. On API 13 and later, the progress
     * bar fades over the platform short animation time next to the translucent backdrop; on older
     * versions, only the backdrop is toggled.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        if (show) {
            // Making the window untouchable stops repeated submits while a request is in flight.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mTransBackView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility changes only after the fade ends, so the bar stays visible while
                    // it fades out.
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            mTransBackView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the thank-you dialog, whose button runs dialogClickListener, and then writes the rated
     * flags.
     */
    private void saveRating(Integer sessionId) {
        Utils.showAlertDialog(this, false,"",true, getString(R.string.thanksFeedback), true, R.drawable.ic_check_circle_green, dialogClickListener);
        saveRatedPreference();
    }

    private void saveRatedPreference(){
        SharedPreferences.Editor editor = prefs.edit();
        // Both keys are written, so a successful rating counts as rated and as closed for this
        // session.
        editor.putBoolean("ratedSessionID" + sessionId, true);
        editor.putBoolean("ratedSessionClosedIDTest" + sessionId, true);
        editor.apply();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isFeedbackVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFeedbackVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFeedbackVisible = true;
    }


    @Override
    protected void onStop() {
        super.onStop();
        isFeedbackVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (feedbackActivity == this) {
            feedbackActivity = null;
        }
    }

    /**
     * Runs on the UI thread and compares the message without regard to case. "poll" opens
     * PollActivity, "Announcement" shows the stored Id and message, and "Feedback" opens another
     * FeedbackActivity; any other text does nothing.
     */
    public void  ToastNotify(final String  notificationMessage)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(notificationMessage.equalsIgnoreCase("poll")){
                    Intent i = new Intent(FeedbackActivity.this, PollActivity.class);
                    startActivity(i);
                } else if(notificationMessage.equalsIgnoreCase("Announcement")){
                    Utils.showAlertDialog(FeedbackActivity.this, true,prefs.getString("Id",""), true, prefs.getString("message",""), true, R.drawable.ic_announcement);
                    // Clears the stored announcement after showing it, so the same message is not
                    // shown again.
                    SharedPreferences.Editor editor = FeedbackActivity.this.prefs.edit();
                    editor.putString("message", "");
                    editor.putString("Id", "");
                    editor.apply();
                }else if (notificationMessage.equalsIgnoreCase("Feedback")){
                    Intent i = new Intent(FeedbackActivity.this, FeedbackActivity.class);
                    // Copies the extras before this intent's id is zeroed, so the new screen still
                    // receives the original session id.
                    i.putExtras(getIntent());
                    startActivity(i);
                    getIntent().putExtra("feedBackSessionId", 0);
                }
            }
        });
    }

}
