/*
 * Shows either speakers or attendees as a searchable list grouped under letter headers; the
 * "isSpeaker" intent extra chooses which. onCreate sets up the views, search box and row clicks,
 * then starts one authenticated GET. The JSON array it returns is parsed with Gson into
 * tempSpeakerList. arrangeModel filters that list by the current query into speakerList, which is
 * what the adapter displays, and reruns on every query change. Clicking a non-header row hands the
 * profile to ProfileActivity through the SessionServieModel singleton, while static fields expose
 * the live instance and whether it is on screen for ToastNotify callers.
 */
package com.ralvilix.truenorth.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.ralvilix.truenorth.adapter.SpeakerAdapter;
import com.ralvilix.truenorth.helper.RecyclerTouchListener;
import com.ralvilix.truenorth.models.Session;
import com.ralvilix.truenorth.models.SessionServieModel;
import com.ralvilix.truenorth.models.SpeakerProfile;
import com.ralvilix.truenorth.utility.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeakerActivity extends AppCompatActivity {


    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the same instance, so
     * other code can reach the current screen, for example to call ToastNotify.
     */
    public static SpeakerActivity speakerActivity;
    /**
     * Rows the adapter shows, headers included; the adapter was given this same list object, so it
     * is cleared and refilled in place rather than replaced, and click positions index into it.
     */
    private List<SpeakerProfile> speakerList = new ArrayList<>();

    /**
     * Unfiltered profiles from the last response; arrangeModel rebuilds speakerList from it on
     * each search change.
     */
    private List<SpeakerProfile> tempSpeakerList = new ArrayList<>();


    private RecyclerView recyclerView;
    private RelativeLayout Content_speakers;
    private LinearLayout ComingSoon;
    private SpeakerAdapter mAdapter;
    private SharedPreferences prefs;
    private boolean isSpeaker;
    private WebView SpeakerWebView;
    private SearchView userSearchView;
    /**
     * True between onStart/onResume and onPause/onStop, letting other code tell whether this
     * screen is in the foreground.
     */
    public static Boolean isSpeakerVisible = false;
    private Gson gson;
    /**
     * Current search text; it starts empty, which keeps every named profile because contains("")
     * is true.
     */
    private String QueryVal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaker);
        speakerActivity = this;
        TextView title = findViewById(R.id.speakerTopTitle);
        prefs = getSharedPreferences(getString(R.string.preferenceCommnon), Context.MODE_PRIVATE);
        // The extra sets both the title and the isSpeaker value later sent as a URL parameter; a
        // missing extra means attendees.
        if (getIntent().getBooleanExtra("isSpeaker",false)){
            isSpeaker =true;
            title.setText("Speaker");
        }
        else{
            isSpeaker =false;
            title.setText("Attendees");
        }
        recyclerView = findViewById(R.id.recycler_view_speaker);
        Content_speakers = findViewById(R.id.content_speakers);
        ComingSoon = findViewById(R.id.ComingSoon);
        SpeakerWebView = findViewById(R.id.webView2);
        userSearchView = findViewById(R.id.searchChatUser);

        // JavaScript is enabled for the HTML that CheckSpeakerEnable loads when venue profiles are
        // disabled.
        SpeakerWebView.getSettings().setJavaScriptEnabled(true);
        SpeakerWebView.setBackgroundColor(Color.TRANSPARENT);

        mAdapter = new SpeakerAdapter(recyclerView, speakerList);
        recyclerView.setHasFixedSize(true);
        QueryVal = "";

        userSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                userSearchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every keystroke; submitting only hides the keyboard by
                // clearing focus.
                QueryVal = newText;
                arrangeModel();
                return true;
            }
        });
        userSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands the search field when any part of it is tapped, not only the icon.
                userSearchView.setIconified(false);
            }
        });
        // Only the speaker list can be switched off by venue settings; in attendee mode the
        // placeholder is simply hidden.
        if (getIntent().getBooleanExtra("isSpeaker",false))
            CheckSpeakerEnable();
        else ComingSoon.setVisibility(View.GONE);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(mDividerItemDecoration);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // The position indexes speakerList, which contains header rows, so headers are
                // skipped here.
                SpeakerProfile speaker = speakerList.get(position);
                if (!speaker.getHeader()){
                    Session session = new Session();
                    session.setSpeakerProfile(speaker);

                    // The profile is passed on wrapped in a Session in the shared singleton, not
                    // through intent extras.
                    SessionServieModel.getInstance().selectedSession = session;


                    Intent intent = new Intent(SpeakerActivity.this, ProfileActivity.class);
                    intent.putExtra("fromAgenda",false);
                    startActivity(intent);
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));



        gson = new GsonBuilder().create();
        // Called last so gson and the adapter exist before any response can arrive.
        getSpeakerorAttendeesData();
    }

    public void CheckSpeakerEnable() {
        // With no session entries, the layout's default visibility is kept. Otherwise each entry
        // overwrites the visibility in turn, so the last entry iterated decides it.
        if (SessionServieModel.getInstance().sessionMap.size() > 0) {

        Iterator<String> iterator = SessionServieModel.getInstance().sessionMap.keySet().iterator();
        while (iterator.hasNext()) {

            ArrayList<Session> session = (ArrayList<Session>) SessionServieModel.getInstance().sessionMap.get(iterator.next());
            // Only the first session of each entry is checked for the venue's profile flag.
            if (session.get(0).getVenueDetails().getProfileEnabled()) {
                recyclerView.setVisibility(View.VISIBLE);
                userSearchView.setVisibility(View.VISIBLE);
                ComingSoon.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                userSearchView.setVisibility(View.GONE);
                ComingSoon.setVisibility(View.VISIBLE);
                // The venue's disabled text is rendered as HTML inside the placeholder's WebView.
                SpeakerWebView.loadData(session.get(0).getVenueDetails().getDisabledSpeakerText(), "text/html; charset=utf-8", "UTF-8");

            }
        }
        }
    }


    private void getSpeakerorAttendeesData() {
        // A new queue is made per call, and the finished listener stops it once this single
        // request succeeds or fails.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        String url= "https://api.eventhub.example/getusers?"+"isSpeaker="+isSpeaker+"&CurrentSelection=0";
        JsonArrayRequest postRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>()
                {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.w("Responce","msg"+response);
                        try {
                            // If any element fails to parse, the catch skips arrangeModel and the
                            // rows already shown stay; tempSpeakerList keeps the elements parsed
                            // before the failure.
                            tempSpeakerList = new ArrayList<>();
                            for(int i = 0; i < response.length(); i++){

                                JSONObject jsonObj = response.getJSONObject(i);
                                SpeakerProfile speakerProfile =  gson.fromJson(jsonObj.toString(), SpeakerProfile.class);
                                tempSpeakerList.add(speakerProfile);

                            }
                            arrangeModel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error){
                        // Failures are only logged, so the list stays as it was.
                        Log.w("error","error");
                    }
                }
        )   {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                // Sends the stored auth token unchanged, or an empty value when none is saved.
                params.put("Authorization", prefs.getString(getResources().getString(R.string.authTokenPref),""));
                return params;
            }
        };
        // 20-second timeout per attempt, with Volley's default retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }


    // Rebuilds the visible list from the fetched profiles matching the query, adding a letter header per initial
    private void arrangeModel(){
        speakerList.clear();
        // Initials that already have a header, stored as the uppercased first character.
        List<String> headerNames = new ArrayList<>();

        for (int i = 0; i< tempSpeakerList.size(); i++){
            SpeakerProfile current = tempSpeakerList.get(i);
            if (current.getSpeakerName() != null && !current.getSpeakerName().isEmpty()){
                // Case-insensitive substring match; for example, query "b" keeps "Bob" and "Ben"
                // but not "Alice".
                if (current.getSpeakerName().toLowerCase().contains(QueryVal.toLowerCase())){
                  // Trace for "Bob" then "Ben": Bob adds header "B" and then itself, and Ben finds
                  // "B" already listed and is added alone. Profiles with a null or empty name
                  // never appear.
                  if (!headerNames.contains(current.getSpeakerName().substring(0,1).toUpperCase())){
                    headerNames.add(current.getSpeakerName().substring(0,1).toUpperCase());
                    SpeakerProfile header = new SpeakerProfile();
                    header.setName(current.getSpeakerName().substring(0,1).toUpperCase());
                    header.setDesignation("");
                    header.setAboutYourself("");
                    header.setHeader(true);
                    speakerList.add(header);
                      // The same profile objects are reused on every search, so their header flag
                      // is reset each time they are added.
                      current.setHeader(false);
                      speakerList.add(current);
                    } else{
                        current.setHeader(false);
                        speakerList.add(current);
                    }
                }
            }
        }
        // Rows are ordered by getName. A header's name is its single letter, and
        // compareToIgnoreCase ranks a string ahead of any longer string it prefixes, so "B" comes
        // before names starting with b.
        Collections.sort(speakerList, new Comparator<SpeakerProfile>() {
            @Override
            public int compare(SpeakerProfile speaker1, SpeakerProfile speaker2) {

                return speaker1.getName().compareToIgnoreCase(speaker2.getName());
            }
        });

        // Full refresh, since a search can both remove and insert rows.
        mAdapter.notifyDataSetChanged();
        Log.d("test","arrangeModel: ");

    }

    @Override
    protected void onStart() {
        super.onStart();
        isSpeakerVisible = true;
    }
    @Override
    protected void onPause() {
        super.onPause();
        isSpeakerVisible = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        isSpeakerVisible = true;
    }
    @Override
    protected void onStop() {
        super.onStop();
        isSpeakerVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips clearing when a newer instance has already replaced the reference.
        if (speakerActivity == this) {
            speakerActivity = null;
        }
    }


    public void ToastNotify(final String notificationMessage) {
        // Posted to the UI thread so callers on other threads can start activities and show
        // dialogs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Keywords compare case-insensitively, and any other message is ignored.
                if(notificationMessage.equalsIgnoreCase("poll")){
                    Intent intent = new Intent(SpeakerActivity.this, PollActivity.class);
                    startActivity(intent);
                }else if(notificationMessage.equalsIgnoreCase("Announcement")) {
                    Utils.showAlertDialog(SpeakerActivity.this, true, prefs.getString("Id", ""), true, prefs.getString("message", ""), true, R.drawable.ic_announcement);
                    // The stored announcement Id and message are blanked after the dialog is
                    // shown.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("message", "");
                    editor.putString("Id", "");
                    editor.apply();
                }else if(notificationMessage.equalsIgnoreCase("Feedback")) {
                    Intent intent = new Intent(SpeakerActivity.this, FeedbackActivity.class);
                    // Forwards this screen's extras, then sets feedBackSessionId in its own intent
                    // to 0, so later forwards carry 0 for that id.
                    intent.putExtras(getIntent());
                    startActivity(intent);
                    getIntent().putExtra("feedBackSessionId", 0);
                }
            }
        });
    }
}
