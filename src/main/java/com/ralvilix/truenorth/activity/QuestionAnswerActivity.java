/*
 * Shows the currently selected session's speaker, title, description and completion flag, and lets
 * the user post a typed question about it. onCreate reads all of this from the SessionServieModel
 * singleton's selectedSession, so that must be set before the screen starts. Tapping send checks
 * for text, then showProgress locks the window and shows a spinner while sendQuest posts the
 * question with the stored user id and auth token. On success the screen closes itself; on failure
 * only the spinner and lock are removed.
 */
package com.ralvilix.truenorth.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvilix.truenorth.R;
import com.ralvilix.truenorth.helper.round.RoundedImageView;
import com.ralvilix.truenorth.models.SessionServieModel;
import com.ralvilix.truenorth.models.SpeakerProfile;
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

public class QuestionAnswerActivity extends AppCompatActivity {

    /**
     * Common preferences file opened in onCreate; sendQuest reads the logged user id and the auth
     * token from it.
     */
    private SharedPreferences prefs;
    private TextView speakName,speakAbout,sessionTitle,sessionDescription;

    private EditText questEdit;
    /**
     * Spinner faded in and out by showProgress, alongside the mTransBackView overlay.
     */
    private View mProgressView;
    private LinearLayout mTransBackView;
    private SpeakerProfile speakerProfile;
    private RoundedImageView speakImage;
    private TextView sessionCompleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_question);
        prefs = getSharedPreferences(getString(R.string.preferenceCommnon), Context.MODE_PRIVATE);
        // Touching the background hides the keyboard when a view has focus; returning false leaves
        // the touch unconsumed so normal handling still runs.
        this.findViewById(R.id.backRellayout).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) QuestionAnswerActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                View focused = QuestionAnswerActivity.this.getCurrentFocus();
                if (focused != null) {
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
                return false;
            }
        });

        mProgressView = findViewById(R.id.quest_progress);
        mTransBackView = findViewById(R.id.backTransViewQuest);
        questEdit = findViewById(R.id.questEdit);
        speakName = findViewById(R.id.speakerQuestName);
        speakAbout = findViewById(R.id.speakerQuesDesc);
        sessionCompleted = findViewById(R.id.sessionCompleted);
        sessionTitle = findViewById(R.id.sessionTitle);
        sessionDescription = findViewById(R.id.speakeDescriptionDetProfile);
        speakImage = findViewById(R.id.speakQuestImage);


        // The speaker profile is read below without a null check, so the selected session must
        // carry one.
        speakerProfile  = SessionServieModel.getInstance().selectedSession.getSpeakerProfile();

        if(SessionServieModel.getInstance().selectedSession.getCompleted())
        {
            sessionCompleted.setVisibility(View.VISIBLE);
        }
        else {
            sessionCompleted.setVisibility(View.GONE);
        }

        speakName.setText(speakerProfile.getSpeakerName());
        sessionDescription.setText(SessionServieModel.getInstance().selectedSession.getDescription());
        // Designation and image URL are optional; when null the views keep whatever the layout
        // gives them.
        if (speakerProfile.getDesignation() != null) {
            speakAbout.setText(speakerProfile.getDesignation().toString());
        }


        sessionTitle.setText(SessionServieModel.getInstance().selectedSession.getSessionName());

        if (speakerProfile.getImageURL() !=null)
        {
            String url = speakerProfile.getImageURL().toString();
            // The bundled user photo is shown while loading and stays if the download fails.
            Picasso.get()
                    .load(url)
                    .error(R.mipmap.user_photo)
                    .placeholder(R.mipmap.user_photo)
                    .into(speakImage);
        }



        Button sendQuest = findViewById(R.id.speakQuestButt);
        sendQuest.setOnClickListener( v -> {

            if (validateQuestion())
            {
                // Locking the window before sending stops a second tap from posting the same
                // question again while the request is in flight.
                showProgress(true);
                sendQuest();

            }
        });
    }

    private Boolean validateQuestion(){

        // Only empty text is rejected; whitespace-only text passes because spaces count toward the
        // length.
        if (questEdit.getText().length()>0) return true;
        return false;
    }

    private void sendQuest(){
        // A new queue is built for each question, and the finished listener stops it once the
        // request ends, on success or error.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        // Every value travels in the query string although the method is POST. Only the question
        // is encoded, e.g. "How long?" becomes "How%20long%3F". A missing user id falls back to an
        // empty string.
        String url = "https://events-api.example/sessions/sessionquestion?UserId="+
                prefs.getString(getResources().getString(R.string.LoggedUserIdPref),"")+
                "&SessionID="+ SessionServieModel.getInstance().selectedSession.getSessionId().toString()+
                "&Question="+Uri.encode(questEdit.getText().toString());

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.w("Responce","msg");

                showProgress(false);


                // Leaving the screen is the only success feedback; the response body is not read.
                QuestionAnswerActivity.this.onBackPressed();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w("error","error");

                // The question text stays in the field, so tapping send again resends it.
                showProgress(false);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                // The stored token is sent as is, or as an empty string when none is saved.
                params.put("Authorization", prefs.getString(QuestionAnswerActivity.this.getResources().getString(R.string.authTokenPref),""));
                return params;
            }
        };
        // 20-second timeout with one retry; the retry's timeout grows by the multiplier to 20 + 20
        // × 1.0 = 40 seconds, so an unresponsive server takes about a minute to reach the error
        // listener.
        strReq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 1, 1.0f));
        queue.add(strReq);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
// for very easy animations. If available, use these APIs to fade-in
// the progress spinner.
        if (show) {
            // The whole window ignores touches while this flag is set, so both response paths must
            // call showProgress(false) or the screen stays frozen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // The overlay switches at once while the spinner fades over the short animation time.
            mTransBackView.setVisibility(show ? View.VISIBLE : View.GONE);

            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility is changed only when the fade ends, so a hidden spinner ends up
                    // GONE instead of merely transparent.
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
// The ViewPropertyAnimator APIs are not available, so simply show
// and hide the relevant UI components.
            mTransBackView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
