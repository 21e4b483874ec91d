/*
 * Loads the open poll from the server when the screen is created, builds one radio button per
 * answer, and posts the chosen answer together with the free-text box when Submit is pressed.
 * requestLatestPoll fills questionId and the buttons, and the Submit listener refuses to post
 * until both exist. submitPoll then sends questionId, the checked button's tag and the typed text.
 * Both requests go through send, which adds the Authorization header from authorization and a
 * 20-second timeout, and both wrap their network time in showProgress. The static fields let code
 * outside this class reach the live instance and tell whether it is on screen.
 */
package com.ralvilix.truenorth.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvilix.truenorth.R;
import com.ralvilix.truenorth.models.poll.PollAnswer;
import com.ralvilix.truenorth.utility.Constants;
import com.ralvilix.truenorth.utility.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Shows the latest poll question with its answers as one choice and a free-text box, and sends
 * the user's reply.
 */
public class PollActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance. When a
     * second PollActivity is created (the "poll" case of ToastNotify starts one), the older one's
     * destruction therefore does not unset the newer one.
     */
    public static PollActivity pollActivity;
    /**
     * True from onStart or onResume until onPause or onStop, so a screen that is paused but not
     * yet stopped already reads false.
     */
    public static Boolean isPollVisible = false;
    private SharedPreferences prefs;
    private TextView questionText;
    private RadioGroup answerGroup;
    private EditText textAnswer;
    private View mProgressView;
    private LinearLayout mTransBackView;
    /**
     * Null until a poll response with a QuestionID arrives; the Submit listener reads null as no
     * poll being open.
     */
    private String questionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll);
        pollActivity = this;
        prefs = getSharedPreferences(getString(R.string.preferenceCommnon), Context.MODE_PRIVATE);
        questionText = findViewById(R.id.pollQuestion);
        answerGroup = findViewById(R.id.pollAnswers);
        textAnswer = findViewById(R.id.pollTextAnswer);
        mProgressView = findViewById(R.id.quest_progress);
        mTransBackView = findViewById(R.id.backTransViewQuest);

        // Checks run in order. With no poll loaded it shows no_poll, and with no radio button
        // checked (-1) it shows select_answer. Otherwise it posts the checked button's tag, which
        // requestLatestPoll set to the answer ID.
        findViewById(R.id.pollSubmit).setOnClickListener(v -> {
            if (questionId == null) {
                Utils.alertDialogShow(this, getString(R.string.no_poll));
            } else if (answerGroup.getCheckedRadioButtonId() == -1) {
                Utils.alertDialogShow(this, getString(R.string.select_answer));
            } else {
                submitPoll((String) findViewById(answerGroup.getCheckedRadioButtonId()).getTag());
            }
        });
        requestLatestPoll();
    }

    /**
     * Empty string when no user id is stored, and that empty value is then sent as the parameter.
     */
    private String userId() {
        return prefs.getString(getString(R.string.LoggedUserIdPref), "");
    }

    private void requestLatestPoll() {
        // Blocks touches until the response or error callback calls showProgress(false).
        showProgress(true);
        String url = Constants.BaseUrl + Constants.LATEST_POLL + Constants.UserIdParam + userId();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            showProgress(false);
            // A poll carries its QuestionID; without one no poll is open.
            if (!response.has("QuestionID")) {
                questionText.setText(R.string.no_poll);
                return;
            }
            // Only once QuestionID is set does Submit stop reporting that no poll is open.
            questionId = response.optString("QuestionID");
            questionText.setText(response.optString("Question"));
            PollAnswer[] answers = new Gson().fromJson(response.optJSONArray("PollAnswers").toString(), PollAnswer[].class);
            for (PollAnswer answer : answers) {
                RadioButton button = new RadioButton(this);
                // Each button needs its own id because the RadioGroup reports the checked choice
                // by id, and the Submit listener looks the button up by that id to read its tag.
                button.setId(View.generateViewId());
                button.setTag(answer.getAnswerID());
                button.setTextColor(Color.WHITE);
                // A reply, when present, is appended in brackets: answer "Yes" with reply "12"
                // shows "Yes (12)", and with a null reply only "Yes" shows.
                button.setText(answer.getReply() == null ? answer.getAnswer1()
                        : answer.getAnswer1() + " (" + answer.getReply() + ")");
                answerGroup.addView(button);
            }
        }, error -> {
            Log.w("error", "error");
            showProgress(false);
            // A failed request leaves questionId null, so Submit keeps reporting that no poll is
            // open.
            questionText.setText(R.string.no_poll);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return authorization();
            }
        };
        send(request);
    }

    private void submitPoll(String answerId) {
        showProgress(true);
        // Only the free text is URL-encoded, so spaces or an ampersand typed by the user cannot
        // split the query: "a & b" goes out as "a%20%26%20b". The ids are appended as they are,
        // and the POST carries everything in the URL with no body.
        String url = Constants.BaseUrl + Constants.SUBMIT_POLL + Constants.QUESTION_ID + questionId
                + "&" + Constants.POLL_ANSWERS + answerId
                + "&" + Constants.UserIdParam + userId()
                + "&" + Constants.TEXT_ANSWER + Uri.encode(textAnswer.getText().toString());
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            showProgress(false);
            // The dialog's button finishes the screen, so the user leaves only after seeing the
            // thanks message.
            Utils.showAlertDialog(this, false, "", true, getString(R.string.thanksPoll), true,
                    R.drawable.ic_check_circle_green, v -> finish());
        }, error -> {
            Log.w("error", "error");
            // On failure only the spinner goes away; the selection and text stay, so Submit can be
            // pressed again.
            showProgress(false);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return authorization();
            }
        };
        send(request);
    }

    private Map<String, String> authorization() {
        Map<String, String> params = new HashMap<>();
        // Sends an empty value when no token is stored.
        params.put("Authorization", prefs.getString(getString(R.string.authTokenPref), ""));
        return params;
    }

    private void send(Request<?> request) {
        // Each attempt gets 20000 ms before timing out, with Volley's default retry count and
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is made for each request and stopped once that request finishes, so no queue
        // threads outlive the call.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
    }

    private void showProgress(final boolean show) {
        if (show) {
            // Makes the whole window ignore touches while a request runs, so Submit cannot fire a
            // second time meanwhile.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        mTransBackView.setVisibility(show ? View.VISIBLE : View.GONE);
        // Fades the spinner's alpha and sets its visibility only when the fade ends, so on hide it
        // disappears after fading out rather than at once. setListener replaces any earlier
        // listener, so the last call decides the final visibility.
        mProgressView.animate().setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        isPollVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPollVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPollVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isPollVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pollActivity == this) {
            pollActivity = null;
        }
    }

    /**
     * Posts to the UI thread, so callers on other threads can use it, and matches the message
     * ignoring case. "poll" opens a fresh PollActivity. "Announcement" shows the stored "Id" and
     * "message" values, then clears both so they are not shown again. "Feedback" opens
     * FeedbackActivity with a copy of this screen's extras. Any other message does nothing.
     */
    public void ToastNotify(final String notificationMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (notificationMessage.equalsIgnoreCase("poll")) {
                    startActivity(new Intent(PollActivity.this, PollActivity.class));
                } else if (notificationMessage.equalsIgnoreCase("Announcement")) {
                    Utils.showAlertDialog(PollActivity.this, true, prefs.getString("Id", ""), true,
                            prefs.getString("message", ""), true, R.drawable.ic_announcement);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("message", "");
                    editor.putString("Id", "");
                    editor.apply();
                } else if (notificationMessage.equalsIgnoreCase("Feedback")) {
                    Intent feedback = new Intent(PollActivity.this, FeedbackActivity.class);
                    feedback.putExtras(getIntent());
                    startActivity(feedback);
                    // Set after the extras were copied, so the started feedback screen keeps the
                    // original session id, while any later Feedback notice from this screen passes
                    // 0.
                    getIntent().putExtra("feedBackSessionId", 0);
                }
            }
        });
    }
}
