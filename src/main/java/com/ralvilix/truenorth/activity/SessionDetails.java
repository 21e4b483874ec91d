/*
 * Displays the session held in SessionServieModel's selectedSession: title, description, status,
 * speaker name, speaker title and photo. For sessions in progress or completed, it lets the user
 * post a question to the server. The question button raises a touch-blocking progress overlay,
 * then sendQuest POSTs the encoded text. The response handler hides the overlay and shows a
 * thank-you dialog whose button leaves through onBackPressed. Lifecycle callbacks keep the public
 * static isSessionDetailsVisible flag and sessionDetailsActivity reference current, giving other
 * classes a way to check visibility and call ToastNotify to open a poll, an announcement dialog or
 * the feedback screen.
 */
package com.ralvilix.truenorth.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvilix.truenorth.R;
import com.ralvilix.truenorth.helper.round.RoundedImageView;
import com.ralvilix.truenorth.models.Session;
import com.ralvilix.truenorth.models.SessionServieModel;
import com.ralvilix.truenorth.utility.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SessionDetails extends AppCompatActivity {

    private Session selectedSession;
    private EditText questEdit;
    private TextView titleDetail;
    private TextView sessionDetailsText;
    private TextView timeDetail;
    private TextView statusDetail;
    private TextView speakerName;
    private TextView speakerTitle;
    private TextView errorText;
    private RoundedImageView sessionImage;
    private SharedPreferences prefs;
    private Button questButton;
    private Button rateButton;
    private View mProgressView;
    private LinearLayout mTransBackView;
    private TextView speakerTopTitle;
    /**
     * Static handle to the latest created instance. It is set in onCreate and cleared in onDestroy
     * only when it still points to this instance, so a newer instance's handle survives an older
     * one's destruction.
     */
    public static SessionDetails sessionDetailsActivity;
    /**
     * Built at the end of onCreate and passed to the thank-you dialog after a question is sent;
     * its click leaves this screen through onBackPressed.
     */
    private View.OnClickListener dialogClickListener;

    /**
     * True between onStart/onResume and the next onPause/onStop, so it is false whenever this
     * screen is paused, even while it is still partly visible.
     */
    public static Boolean isSessionDetailsVisible = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_session_details);

        sessionDetailsActivity = this;

        prefs = getSharedPreferences(
                getString(R.string.preferenceCommnon), Context.MODE_PRIVATE);

        // Read once at creation. The rest of onCreate dereferences it without checks, so the
        // singleton must hold a session before this activity starts.
        selectedSession = SessionServieModel.getInstance().selectedSession;

        questEdit = findViewById(R.id.questEdit);

        mProgressView = findViewById(R.id.quest_progress);
        speakerTopTitle = findViewById(R.id.speakerTopTitle);
        mTransBackView = findViewById(R.id.backTransViewQuest);

        sessionDetailsText = findViewById(R.id.sessionDetails);
        titleDetail = findViewById(R.id.sessionDetailsTitle);
        timeDetail = findViewById(R.id.timeDetails);
        statusDetail = findViewById(R.id.statusDetails);
        speakerName = findViewById(R.id.speakerNameDetails);
        errorText = findViewById(R.id.errorText);
        speakerTitle = findViewById(R.id.speakerTitleDetials);
        sessionImage = findViewById(R.id.sessionDetailsImage);

        errorText.setVisibility(View.GONE);

        questButton = findViewById(R.id.questionButtonSessionDetails);
        rateButton = findViewById(R.id.rateButtonSessionDetails);

        questButton.setOnClickListener(view -> {
            // The overlay goes up before the request is queued. Both the success handler and the
            // error handler take it down.
            showProgress(true);
            sendQuest();

        });

        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        // ASK_QUESTION only changes the heading text.
        if(getIntent().getExtras().getBoolean("ASK_QUESTION")){
            speakerTopTitle.setText(getString(R.string.ask_question_text));
        }

        // Questions are offered only for sessions in progress or completed; other sessions hide
        // the edit box and button. The rate button is INVISIBLE in both branches, so it still
        // reserves its layout space.
        if(!selectedSession.getProgress() && !selectedSession.getCompleted())
        {
            questButton.setVisibility(View.GONE);
            rateButton.setVisibility(View.INVISIBLE);
            questEdit.setVisibility(View.GONE);
        }
        else
        {
            questButton.setVisibility(View.VISIBLE);
            questEdit.setVisibility(View.VISIBLE);
            rateButton.setVisibility(View.INVISIBLE);
        }

        rateButton.setOnClickListener(view -> {
            Intent feedback = new Intent(this, FeedbackActivity.class);
            startActivity(feedback);
        });


        titleDetail.setText(selectedSession.getSessionName());
        if (selectedSession.getDescription() != null) {
            sessionDetailsText.setText(selectedSession.getDescription());
        }

        // The time text is filled in, but the view stays hidden.
        timeDetail.setVisibility(View.GONE);
        timeDetail.setText(selectedSession.getTimeString());

        // In-progress takes priority when both flags are set. With neither flag set, the status
        // view is removed from the layout.
        if (selectedSession.getProgress())
        {
            statusDetail.setText("In Progress");
            statusDetail.setVisibility(View.VISIBLE);
        }
        else if (selectedSession.getCompleted())
        {
            statusDetail.setText("Completed");
            statusDetail.setVisibility(View.VISIBLE);
        }
        else
        {
            statusDetail.setText("");
            statusDetail.setVisibility(View.GONE);
        }

        speakerName.setText(selectedSession.getSpeakerProfile().getSpeakerName());
        speakerTitle.setText(selectedSession.getSpeakerProfile().getTitle());

        // A load is attempted only for a non-null URL. The same user_photo image serves as the
        // placeholder during loading and as the image on load failure.
        if(selectedSession.getSpeakerProfile().getImageURL() != null)
        {
            String url = selectedSession.getSpeakerProfile().getImageURL().toString();
            Picasso.get().load(url)
                    .placeholder(R.mipmap.user_photo)
                    .error(R.mipmap.user_photo).into(sessionImage);
        }

        dialogClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                Log.e("dialogClickListener", "dialogClickListener");
                onBackPressed();
            }
        };



    }



    private void sendQuest()
    {
        RequestQueue MyRequestQueue = Volley.newRequestQueue(SessionDetails.this);
        MyRequestQueue.addRequestFinishedListener(finished -> MyRequestQueue.stop());
        // Uri.encode escapes the question so spaces, & or = in the text cannot break the query
        // string. An empty question is still sent.
        String url = "https://api.events.example/sessions/sessionquestion?UserId=" + prefs.getString(getResources().getString(R.string.LoggedUserIdPref), "") +
                "&SessionID=" +SessionServieModel.getInstance().selectedSession.getSessionId().toString() +
                "&Question=" + Uri.encode(questEdit.getText().toString());



        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                //This code is executed if the server responds, whether or not the response contains data.
                //The String 'response' contains the server's response.
                Log.w("Responce", "msg");
                showProgress(false);
                // Thank-you dialog whose click runs dialogClickListener, closing this screen.
                Utils.showAlertDialog(SessionDetails.this,false,"",true, SessionDetails.this.getString(R.string.thanksQuestion), true, R.drawable.ic_check_circle_green, dialogClickListener);
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                //This code is executed if there is an error.
                Log.w("error","error");
                // On failure the overlay is removed and the typed question remains for another
                // attempt; no message is shown to the user.
                showProgress(false);
            }
        })
        {
            // Set headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String>  params = new HashMap<String,String>();
                params.put("Authorization", prefs.getString(getResources().getString(R.string.authTokenPref), ""));

                return params;
            }
        };
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy((int)TimeUnit.SECONDS.toMillis(20),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Add the request to the RequestQueue.
        MyRequestQueue.add(MyStringRequest);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (show) {
            // FLAG_NOT_TOUCHABLE makes the window ignore touches while the request runs, so the
            // question button cannot be pressed again. The flag must be cleared afterwards, or the
            // screen stays unresponsive.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mTransBackView.setVisibility(show ? View.VISIBLE : View.GONE);
            // The spinner's alpha animates over the platform's short animation time. Its
            // visibility is set only when that animation ends.
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE
                            : View.GONE);
                }
            });
        } else {
            // Older platforms only toggle the backdrop and leave the spinner untouched.
            mTransBackView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isSessionDetailsVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isSessionDetailsVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isSessionDetailsVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isSessionDetailsVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sessionDetailsActivity == this) {
            sessionDetailsActivity = null;
        }
    }


    public void ToastNotify(final String notificationMessage)
    {
        // Work is posted to the UI thread, so callers may invoke this from any thread. The message
        // is matched case-insensitively, and any other value does nothing.
        SessionDetails.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(notificationMessage.equalsIgnoreCase("poll")){

                    Intent pollintent = new Intent(SessionDetails.this, PollActivity.class);
                    startActivity(pollintent);

                }else if(notificationMessage.equalsIgnoreCase("Announcement"))
                {
                    // Shows the announcement saved in preferences under Id and message, then
                    // blanks both keys so the same announcement is not shown again.
                    Utils.showAlertDialog(SessionDetails.this,true,prefs.getString("Id", ""),true,
                            prefs.getString("message", ""), true, R.drawable.ic_announcement);

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("message", "");
                    editor.putString("Id","");
                    editor.apply();
                }else if(notificationMessage.equalsIgnoreCase("Feedback"))
                {
                    Intent feedback = new Intent(SessionDetails.this, FeedbackActivity.class);
                    // Copies this screen's launch extras into the feedback intent. Afterwards,
                    // feedBackSessionId is set to 0 on this activity's own intent.
                    feedback.putExtras(getIntent());
                    startActivity(feedback);

                    getIntent().putExtra("feedBackSessionId",0);
                }

            }
        });
    }

}
