/*
 * Shows the exhibitions returned by a web service for the logged-in user as a list sorted by name
 * and filtered by a search box, and opens a detail screen when a row is tapped. onCreate wires the
 * views, decides from the shared session data whether the list or a "coming soon" panel is shown,
 * then starts the fetch. The response is parsed into tempExhibitList, and arrangeModel rebuilds
 * exhibitList from it; the adapter reads exhibitList directly. The shared SessionServieModel
 * singleton carries the vote count and the tapped exhibition to the detail screen. The static
 * fields let other code check whether this screen is showing and call ToastNotify on it.
 */
package com.ralvilix.truenorth.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvilix.truenorth.R;
import com.ralvilix.truenorth.adapter.ExhibitAdapter;
import com.ralvilix.truenorth.helper.RecyclerTouchListener;
import com.ralvilix.truenorth.models.Exhibit;
import com.ralvilix.truenorth.models.Session;
import com.ralvilix.truenorth.models.SessionServieModel;
import com.ralvilix.truenorth.models.VotedExhibition;
import com.ralvilix.truenorth.utility.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ExhibitActivity extends AppCompatActivity {
    private ExhibitAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Full parsed server result; it is only replaced when a response arrives, so each search
     * keystroke can refilter it without a new request.
     */
    private List<VotedExhibition> tempExhibitList = new ArrayList<>();
    /**
     * Filtered, sorted rows. The adapter is given this exact list, so it must be cleared and
     * refilled in place and never reassigned, or the adapter would keep showing the old list.
     */
    private List<VotedExhibition> exhibitList = new ArrayList<>();
    private RelativeLayout Content_exhibit;
    private LinearLayout ComingSoon;
    private WebView ExhibitWebView;
    private SharedPreferences prefs;
    private Gson gson;
    /**
     * Current search text. The empty string matches every name, because contains("") is true.
     */
    private String QueryVal;
    private SearchView userSearchView;
    /**
     * True from onStart or onResume until onPause or onStop.
     */
    public static Boolean isExhibitVisible = false;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this instance, so a
     * newer instance's reference survives an older one's destruction.
     */
    public static ExhibitActivity exhibitActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibit);
        exhibitActivity = this;
        TextView title = findViewById(R.id.exhibitTopTitle);
        prefs = this.getSharedPreferences(getString(R.string.preferenceCommnon), Context.MODE_PRIVATE);
        recyclerView = findViewById(R.id.recycler_view_exhibit);
        Content_exhibit = findViewById(R.id.content_exhibit);
        ComingSoon = findViewById(R.id.ComingSoonExhibit);
        ExhibitWebView = findViewById(R.id.webView3);
        userSearchView = findViewById(R.id.exhibitChatUser);
        ExhibitWebView.getSettings().setJavaScriptEnabled(true);
        ExhibitWebView.setBackgroundColor(Color.TRANSPARENT);
        mAdapter = new ExhibitAdapter(recyclerView,exhibitList,prefs);
        recyclerView.setHasFixedSize(true);
        // Must be set before any arrangeModel call, which calls toLowerCase on it.
        QueryVal = "";
        // Stays hidden unless CheckSpeakerEnable finds the venue profile enabled.
        userSearchView.setVisibility(View.GONE);
        userSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                userSearchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering is local: each change rebuilds the rows from tempExhibitList without a
                // network call.
                QueryVal = newText;
                arrangeModel();
                return true;
            }
        });

        userSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userSearchView.setIconified(false);
            }
        });
        ComingSoon.setVisibility(View.GONE);
        // Runs after the views are looked up, because it changes their visibility.
        CheckSpeakerEnable();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider);
        mDividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(mDividerItemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                    // The position indexes the filtered, sorted list, which is the same list the
                    // adapter displays.
                    VotedExhibition selectedExhibit = exhibitList.get(position);
                    // The detail screen reads the selection from the singleton, not from intent
                    // extras.
                    SessionServieModel.getInstance().selectedExhibition = selectedExhibit;
                    Intent intent = new Intent(ExhibitActivity.this, ExhibitDetailActivity.class);
                    startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        gson = new GsonBuilder().create();
        getExhibitionData();
    }

    /**
     * Does nothing unless sessionMap has an entry. Each day overwrites the same
     * views, so the last key iterated decides what is shown. Every day's session list must be non-empty
     * for get(0).
     */
    public void CheckSpeakerEnable(){
        if(SessionServieModel.getInstance().sessionMap.size() > 0) {
            Set<String> days = SessionServieModel.getInstance().sessionMap.keySet();
            for (String day : days) {
                ArrayList<Session> sessions = (ArrayList<Session>) SessionServieModel.getInstance().sessionMap.get(day);
                // Only the first session of the day is checked.
                if (sessions.get(0).getVenueDetails().getProfileEnabled()) {
                    recyclerView.setVisibility(View.VISIBLE);
                    userSearchView.setVisibility(View.VISIBLE);
                    ComingSoon.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    userSearchView.setVisibility(View.GONE);
                    ComingSoon.setVisibility(View.VISIBLE);
                    // The disabled text is rendered as HTML in a WebView that has JavaScript
                    // enabled.
                    ExhibitWebView.loadData(sessions.get(0).getVenueDetails().getDisabledSpeakerText(), "text/html; charset=utf-8", "UTF-8");
                }
            }
        }
    }

    private void getExhibitionData() {
        // A new queue is made for each fetch and is stopped once its request finishes, whether it
        // succeeded or failed.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        // The user id comes from preferences and is empty if no user is stored.
        String url = "https://events-api.example/AllExhibitionWithUserVote?userId="+prefs.getString
                (getResources().getString(R.string.LoggedUserIdPref),"");
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,null,
                response -> {
                    Log.w("Responce", "msg" + response);
                    try {
                        // Any exception, including a parse failure, is only printed. The rows on
                        // screen keep their previous contents.
                        tempExhibitList = new ArrayList<>();
                        Exhibit exhibit = gson.fromJson(response.toString(), Exhibit.class);
                        tempExhibitList = exhibit.getVotedExhibition();
                        arrangeModel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    Log.w("error", "error");
                }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // The stored token is sent as-is. It is an empty string if none is saved.
                    params.put("Authorization", prefs.getString(getResources().getString(R.string.authTokenPref),""));
                    return params;
                }
            };
            // 20-second timeout, one retry, and a backoff multiplier of 1, so the retry also waits
            // 20 seconds.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 1, 1));
            queue.add(jsonObjectRequest);
    }

    private void arrangeModel(){
        // Cleared in place to keep the adapter's reference valid.
        exhibitList.clear();
        List<VotedExhibition> tempExhibits = new ArrayList<>();
        int exhibitVote = 0;
        for(int vote =0;vote < tempExhibitList.size();vote++){
            VotedExhibition data = tempExhibitList.get(vote);
            // Entries with no name are neither counted nor shown, which also keeps null names out
            // of the sort below.
            if(data.getExhibitName() != null) {
                // A non-null userId marks an exhibition this user voted for. It is counted
                // whatever the query, so the total does not depend on the search text.
                if (data.getUserId() != null) {
                    exhibitVote = exhibitVote + 1;
                }
                // Example: five named entries, two with a userId, and the query "art" matching
                // three names give votedCount 2 and three rows.
                if (data.getExhibitName().toLowerCase().contains(QueryVal.toLowerCase())) {
                    exhibitList.add(data);
                }
            }
        }
        // Published for ExhibitDetailActivity, which reads it to show the votes remaining.
        SessionServieModel.getInstance().votedCount = exhibitVote;
        Collections.sort(exhibitList, new Comparator<VotedExhibition>() {
            @Override
            public int compare(VotedExhibition o1, VotedExhibition o2) {
                // Ordering ignores case, so "art" and "Art" sort together.
                return o1.getExhibitName().compareToIgnoreCase(o2.getExhibitName());
            }
        });
        mAdapter.notifyDataSetChanged();
        Log.d("test", "arrangeModel: ");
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
        // Redraws the rows when the screen comes back into view. This is skipped while nothing has
        // loaded.
        if(exhibitList.size() > 0){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isExhibitVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exhibitActivity == this) {
            exhibitActivity = null;
        }
    }

    /**
     * Can be called from any thread, because the work is posted to the UI thread. The message is
     * matched ignoring case, and any other message does nothing.
     */
    public void ToastNotify(final String notificationMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(notificationMessage.equalsIgnoreCase("poll")){
                    Intent intent = new Intent(ExhibitActivity.this,PollActivity.class);
                    startActivity(intent);
                }else if(notificationMessage.equalsIgnoreCase("Announcement")){
                    // Shows the announcement saved in preferences under "Id" and "message", then
                    // blanks both so the same announcement is not shown again.
                    Utils.showAlertDialog(ExhibitActivity.this,true,prefs.getString("Id",""),
                            true,prefs.getString("message",""),true
                            ,R.drawable.ic_announcement);
                    SharedPreferences.Editor mShreEditor = prefs.edit();
                    mShreEditor.putString("message","");
                    mShreEditor.putString("Id","");
                    mShreEditor.apply();
                }
                else if(notificationMessage.equalsIgnoreCase("Feedback")){
                    Intent intent = new Intent(ExhibitActivity.this,FeedbackActivity.class);
                    // Forwards this screen's intent extras to the feedback screen, then sets
                    // feedBackSessionId to 0 on this screen's own intent.
                    intent.putExtras(getIntent());
                    startActivity(intent);
                    getIntent().putExtra("feedBackSessionId",0);
                }
            }
        });
    }
}
