/*
 * Shows the exhibition stored in the shared session model as the current selection, with how many
 * votes the user has left, and lets the user vote after confirming in a dialog. onCreate reads the
 * selection, the vote limit and the vote count once, then sets up the name, description, image and
 * vote button. An exhibition counts as voted if the server record has a userId or a local
 * preference "voteExhibit"+id is set. The preference covers votes made on this device that the
 * list has not reloaded yet. Confirming the dialog calls postExhibitVote. When the server answers
 * "1", it increments the shared count, stores the preference and switches the views to the voted
 * state.
 */
package com.ralvilix.truenorth.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvilix.truenorth.R;
import com.ralvilix.truenorth.helper.round.RoundedImageView;
import com.ralvilix.truenorth.models.SessionServieModel;
import com.ralvilix.truenorth.models.VotedExhibition;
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

public class ExhibitDetailActivity extends Activity {
    private SharedPreferences prefs;
    /**
     * Both values are snapshots taken in onCreate. postExhibitVote computes the remaining votes
     * from these snapshots, not from the shared model.
     */
    private int votedCount = 0, maxVoteAllowed;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance.
     */
    public static ExhibitDetailActivity exhibitDetailActivity;
    /**
     * True from onStart or onResume until onPause or onStop.
     */
    public static Boolean isExhibitVisible = false;
    private RelativeLayout votedLayout;
    private TextView exhibitName, exhibitDesc, voteRemInfo;
    private RoundedImageView exhibitImage;
    private Dialog dialog;
    private Button voteButton,chatButton;
    /**
     * Assigned at the end of onCreate. The vote button's handler reads this field when clicked, so
     * it gets the listener even though the handler is registered first.
     */
    private View.OnClickListener dialogClickListener;
    private VotedExhibition votedExhibition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibit_details);
        exhibitDetailActivity = this;
        prefs = this.getSharedPreferences(getString(R.string.preferenceCommnon), Context.MODE_PRIVATE);
        votedLayout = findViewById(R.id.votedLayout);
        exhibitName = findViewById(R.id.exhibitDeatilsName);
        exhibitDesc = findViewById(R.id.exhibitDetailDescription);
        exhibitImage = findViewById(R.id.exhibitImageProfile);
        voteRemInfo = findViewById(R.id.remVoteText);
        voteButton = findViewById(R.id.voteButtonExhibit);
        voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept so the confirm listener can dismiss it before voting.
                dialog = Utils.showTwoActionAlertDialog(exhibitDetailActivity, true,
                        getString(R.string.vote_alert), false,
                        getString(R.string.vote_text), false,
                        null, dialogClickListener);
            }
        });
        // A missing selection in the shared model surfaces here as a NullPointerException. It is
        // logged, the views keep their layout defaults, and the vote button is turned off.
        try {
            votedExhibition = SessionServieModel.getInstance().selectedExhibition;
            maxVoteAllowed = SessionServieModel.getInstance().maxVoteAllowed;
            votedCount = SessionServieModel.getInstance().votedCount;
            exhibitName.setText(votedExhibition.getExhibitName());
            exhibitDesc.setText(votedExhibition.getDescription());
            exhibitDesc.setMovementMethod(new ScrollingMovementMethod());
            // Example: a limit of 3 with 1 vote used gives "2 votes remaining", 2 used gives "1
            // vote remaining", and 3 used gives 0, which takes the completed branch.
            int votesRem = maxVoteAllowed - votedCount;
            if (votesRem > 0) {
                if (votesRem == 1) {
                    voteRemInfo.setText(votesRem + " vote remaining");
                } else if (votesRem > 1) {
                    voteRemInfo.setText(votesRem + " votes remaining");
                }
                // The preference check only needs a non-empty value.
                if (votedExhibition.getUserId() != null || prefs.getString("voteExhibit"+votedExhibition.getExhibitId(),"").length() > 0) {
                    votedLayout.setVisibility(View.VISIBLE);
                    voteButton.setText(R.string.voted_text);
                    voteButton.setBackground(getDrawable(R.drawable.button_selected));
                    voteButton.setClickable(false);
                } else {
                    votedLayout.setVisibility(View.GONE);
                    voteButton.setText(R.string.vote_text);
                    voteButton.setBackground(getDrawable(R.drawable.button_orange));
                    voteButton.setClickable(true);
                }
            } else {
                // With no votes left the button is disabled and greyed in both cases. Only the
                // voted badge differs.
                if (votedExhibition.getUserId() != null || prefs.getString("voteExhibit" + votedExhibition.getExhibitId(), "").length() > 0) {
                    votedLayout.setVisibility(View.VISIBLE);
                    voteButton.setText(R.string.voted_text);
                    voteButton.setBackground(getDrawable(R.drawable.button_selected));
                    voteButton.setClickable(false);
                } else {
                    votedLayout.setVisibility(View.GONE);
                    voteButton.setText(R.string.vote_text);
                    voteButton.setBackground(getDrawable(R.drawable.button_selected));
                    voteButton.setClickable(false);
                }
                voteRemInfo.setText(" You have completed the voting process");
            }
            // A null URL skips the network load and shows the placeholder image directly.
            if(votedExhibition.getLargeImageUrl() != null) {
                String largeImage = votedExhibition.getLargeImageUrl();
                Picasso.get()
                        .load(largeImage)
                        .placeholder(R.mipmap.exhibit_holder)
                        .into(exhibitImage);
            }else{
                Picasso.get()
                        .load(R.mipmap.exhibit_holder)
                        .into(exhibitImage);
            }
        } catch (NullPointerException e) {
            // Only NullPointerException is caught. Views set before the failure keep their new
            // values, and the rest keep their layout defaults.
            Log.e("Tst", e.getMessage());
            voteButton.setClickable(false);
        }
        dialogClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("dialogClickListener","dialogClickListener");
                // The dialog is null only if the button was never pressed.
                if(dialog != null){
                    dialog.dismiss();
                }
                postExhibitVote();
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        isExhibitVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isExhibitVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isExhibitVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isExhibitVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exhibitDetailActivity == this) {
            exhibitDetailActivity = null;
        }
    }

    private void postExhibitVote() {
        // A new queue is made for each vote and is stopped once its request finishes.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        // Both ids travel as query parameters of a GET request. The user id is empty if none is
        // stored.
        String url = "https://events-api.example/UserExhibitionVote?ExhibitId="+votedExhibition.getExhibitId()
                +"&userId=" + prefs.getString(getResources().getString(R.string.LoggedUserIdPref),"");
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    Log.w("Responce", "msg");
                    // Only a body of "1", ignoring case, counts as success. Any other body or an
                    // error leaves the screen unchanged.
                    if(response.equalsIgnoreCase("1")) {
                        // Increments the shared count. ExhibitActivity overwrites it with its own
                        // tally the next time it rebuilds its list.
                        SessionServieModel.getInstance().votedCount = SessionServieModel.getInstance().votedCount + 1;
                        SharedPreferences.Editor editor = prefs.edit();
                        // Any non-empty value marks the vote, because the checks in onCreate test
                        // only the length.
                        editor.putString("voteExhibit"+votedExhibition.getExhibitId(),"s");
                        editor.apply();
                        // Example: a limit of 3 with a snapshot of 1 gives 3 - 2 = 1, so "1 vote
                        // remaining" is shown. A result of zero or less shows the completed
                        // message.
                        int votesRemaining = maxVoteAllowed - (votedCount + 1);
                        if (votesRemaining == 1) {
                            voteRemInfo.setText(votesRemaining + " vote remaining");
                        } else if (votesRemaining > 1) {
                            voteRemInfo.setText(votesRemaining + " votes remaining");
                        }else{
                            voteRemInfo.setText(" You have completed the voting process");
                        }
                        votedLayout.setVisibility(View.VISIBLE);
                        voteButton.setText(R.string.voted_text);
                        voteButton.setBackground(getDrawable(R.drawable.button_selected));
                        voteButton.setClickable(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.w("error","error");
                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The stored token is sent as-is. It is an empty string if none is saved.
                params.put("Authorization",prefs.getString(getResources().getString(R.string.authTokenPref),""));
                return params;
            }
        };
        // Same policy as the list fetch: a 20-second timeout and one retry.
        postRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),1,1));
        queue.add(postRequest);
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. The message is matched ignoring
     * case, and any other message is ignored.
     */
    public void ToastNotify(final String notificationMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(notificationMessage.equalsIgnoreCase("poll")){
                    Intent intent = new Intent(ExhibitDetailActivity.this,PollActivity.class);
                    startActivity(intent);
                }else if(notificationMessage.equalsIgnoreCase("Announcement")){
                    // Shows the announcement saved in preferences, then blanks the saved Id and
                    // message so it is not shown again.
                    Utils.showAlertDialog(ExhibitDetailActivity.this,true,prefs.getString("Id",""),
                            true,prefs.getString("message",""),true
                            ,R.drawable.ic_announcement);
                    SharedPreferences.Editor mShreEditor = prefs.edit();
                    mShreEditor.putString("message","");
                    mShreEditor.putString("Id","");
                    mShreEditor.apply();
                }
                else if(notificationMessage.equalsIgnoreCase("Feedback")){
                    Intent intent = new Intent(ExhibitDetailActivity.this,FeedbackActivity.class);
                    // Passes this screen's extras on to the feedback screen, then sets
                    // feedBackSessionId to 0 on this screen's own intent.
                    intent.putExtras(getIntent());
                    startActivity(intent);
                    getIntent().putExtra("feedBackSessionId",0);
                }
            }
        });
    }
}
