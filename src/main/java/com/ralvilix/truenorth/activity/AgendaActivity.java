/*
 * Shows a two-day event agenda: a pair of day tabs, the selected day's session list, and an HTML
 * highlights page per day, all drawn from the shared SessionServieModel singleton. initResources
 * wires the views, then setBaseValue takes the first map key as day 1 and a later key as day 2,
 * and picks which tab opens. Pull-to-refresh and a FromDashboard launch call requestAgendaData,
 * which fetches sessions with the stored auth token, hands them to the singleton (only on API N
 * and up) and runs setBaseValue again. A public static instance reference and visibility flag are
 * kept beside ToastNotify, which turns a message name into a screen or dialog.
 */
package com.ralvilix.truenorth.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvilix.truenorth.BuildConfig;
import com.ralvilix.truenorth.R;
import com.ralvilix.truenorth.adapter.AgendaAdapter;
import com.ralvilix.truenorth.helper.RecyclerViewClickListener;
import com.ralvilix.truenorth.models.Session;
import com.ralvilix.truenorth.models.SessionServieModel;
import com.ralvilix.truenorth.utility.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;


/**
 * Agenda Screen Activity
 */
public class AgendaActivity extends AppCompatActivity implements View.OnClickListener, RecyclerViewClickListener {
    private RecyclerView recyclerView;
    private LinearLayout ComingSoon;
    private AgendaAdapter mAdapter;
    private RelativeLayout day1Enabled, day2Enabled;
    /**
     * Replaced by getSessionList with the list object stored in the singleton's map for the chosen
     * day, so the adapter and the map share one list rather than a copy.
     */
    private List<Session> sessionList = new ArrayList<>();
    private TextView day1TextView, day2TextView, dec21TextView, dec22TextView, dec21DateTextView, dec22DateTextView;
    /**
     * Filled by setBaseValue from the map keys; the first three characters of a key become the
     * month label and the last two the day-of-month label.
     */
    private String day1Key = "", day2key = "";
    private Button buttonDay1, buttonDay2;
    private View mProgressView;
    private LinearLayout mTransBackView;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private SharedPreferences prefs;
    /**
     * Remembers the selected tab so that a refresh reopens the same day instead of choosing one by
     * date.
     */
    private boolean isDay1 = true;
    /**
     * Set on pull-to-refresh and cleared by setBaseValue, but only in the branch that handles a
     * second day key.
     */
    private boolean isRefreshed = false;
    private WebView AgendaWebView;
    /**
     * True from onStart/onResume until onPause or onStop.
     */
    public static Boolean isAgendaVisible = false;
    /**
     * Assigned in initResources and cleared in onDestroy only while it still points at this
     * instance, so a newer instance's reference survives an older one being destroyed.
     */
    public static AgendaActivity agendaActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda);
        initResources();
    }

    /**
     * Order matters: the adapter is created over the still-empty list, day 1 highlights are shown,
     * and only then does setBaseValue pick a tab and swap in that day's list and adapter.
     */
    private void initResources() {
        prefs = getSharedPreferences(getString(R.string.preferenceCommnon), Context.MODE_PRIVATE);
        mProgressView = findViewById(R.id.dash_progress);
        mTransBackView = findViewById(R.id.backTransViewDash);
        day1TextView = findViewById(R.id.TextViewDay1);
        day2TextView = findViewById(R.id.TextViewDay2);
        dec21TextView = findViewById(R.id.textViewDecday1);
        dec22TextView = findViewById(R.id.textViewDecday2);
        dec21DateTextView = findViewById(R.id.textViewDecdate1);
        dec22DateTextView = findViewById(R.id.textViewDecdate2);
        day1Enabled = findViewById(R.id.day1Enabled);
        day2Enabled = findViewById(R.id.day2Enabled);
        AgendaWebView = findViewById(R.id.webView1);

        // JavaScript is enabled for the HTML strings from the venue details that
        // AgendaAvailabilityCheck loads with loadData.
        AgendaWebView.getSettings().setJavaScriptEnabled(true);
        AgendaWebView.setBackgroundColor(Color.TRANSPARENT);

        buttonDay1 = findViewById(R.id.buttonDay1);
        buttonDay1.setOnClickListener(this);
        buttonDay2 = findViewById(R.id.buttonDay2);
        buttonDay2.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        mySwipeRefreshLayout = findViewById(R.id.swiperefresh);
        ComingSoon = findViewById(R.id.ComingSoon);


        // Marks the reload as a refresh so setBaseValue reopens the tab in use rather than
        // choosing one by today's date.
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        isRefreshed = true;
                        requestAgendaData();
                    }
                }
        );

        mAdapter = new AgendaAdapter(recyclerView, sessionList, AgendaActivity.this, this);
          /*
        Checking if the agenda is published for this day or not
         */
        recyclerView.setHasFixedSize(true);
        AgendaAvailabilityCheck(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(AgendaActivity.this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(AgendaActivity.this, R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);


        // With the list still empty no session matches, so this scrolls to position 0.
        moveToCurrentSession();

        agendaActivity = this;
        // Runs after agendaActivity is set; it loads the chosen day's sessions and replaces the
        // adapter set above.
        setBaseValue();


    }


    public void AgendaAvailabilityCheck(boolean isDay1) {
        // Runs only when there is a day key. Every key rewrites the same web view and
        // visibility, so the venue details of the first session under the last key yielded decide
        // the result. That list must not be empty.
        if (SessionServieModel.getInstance().sessionMap.size() > 0) {
            for (String key : SessionServieModel.getInstance().sessionMap.keySet()) {
                ArrayList<Session> sessions = (ArrayList) SessionServieModel.getInstance().sessionMap.get(key);
                if (isDay1) {
                    AgendaWebView.loadData(sessions.get(0).getVenueDetails().getDay1HlAgenda(), "text/html; charset=utf-8", "UTF-8");
                    // The day's enabled flag switches between the refreshable list and the
                    // ComingSoon panel; exactly one of the two is visible afterwards.
                    if (sessions.get(0).getVenueDetails().getDay1Enabled()) {
                        mySwipeRefreshLayout.setVisibility(View.VISIBLE);
                        ComingSoon.setVisibility(View.INVISIBLE);
                    } else {
                        mySwipeRefreshLayout.setVisibility(View.INVISIBLE);
                        ComingSoon.setVisibility(View.VISIBLE);
                    }
                } else {
                    AgendaWebView.loadData(sessions.get(0).getVenueDetails().getDay2HlAgenda(), "text/html; charset=utf-8", "UTF-8");
                    if (sessions.get(0).getVenueDetails().getDay2Enabled()) {
                        mySwipeRefreshLayout.setVisibility(View.VISIBLE);
                        ComingSoon.setVisibility(View.INVISIBLE);

                    } else {
                        mySwipeRefreshLayout.setVisibility(View.INVISIBLE);
                        ComingSoon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Called from both the success and error paths of requestAgendaData; stops the spinner only if
     * a pull gesture started it.
     */
    private void removeRefreshing() {
        if (mySwipeRefreshLayout != null && mySwipeRefreshLayout.isRefreshing()) {
            mySwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onResume() {
        isAgendaVisible = true;
        // The extra is reset before fetching, so later resumes of the same intent, such as
        // returning from a session screen, do not fetch again.
        if (getIntent().getExtras() != null && getIntent().getBooleanExtra("FromDashboard", false)) {
            getIntent().putExtra("FromDashboard", false);
            requestAgendaData();
        }
        // Rebinds the visible rows against the current list on every resume.
        mAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Each tab runs its callDay method first and the availability check last, so the web view
        // and visibility reflect the newly selected day.
        switch (v.getId()) {
            case R.id.buttonDay1:
                isDay1 = true;
                callDayOne();
                AgendaAvailabilityCheck(isDay1);
                break;

            case R.id.buttonDay2:
                isDay1 = false;
                callDayTwo();
                AgendaAvailabilityCheck(isDay1);
                break;
        }
    }

    /**
     * Highlights the day 1 labels and background in orange and dims day 2, then loads the day 1
     * list.
     */
    private void callDayOne() {
        day1Enabled.setBackground(getResources().getDrawable(R.color.orangeClr));
        day2Enabled.setBackground(getResources().getDrawable(R.color.dayBackDullColor));
        day1TextView.setTextColor(getResources().getColor(R.color.orangeClr));
        dec21DateTextView.setTextColor(getResources().getColor(R.color.orangeClr));
        dec21TextView.setTextColor(getResources().getColor(R.color.orangeClr));
        dec22DateTextView.setTextColor(getResources().getColor(R.color.white));
        dec22TextView.setTextColor(getResources().getColor(R.color.white));
        day2TextView.setTextColor(getResources().getColor(R.color.white));
        getSessionList(day1Key);
    }

    /**
     * Mirror of callDayOne: day 2 in orange, day 1 dimmed, then the day 2 list.
     */
    private void callDayTwo() {
        dec21DateTextView.setTextColor(getResources().getColor(R.color.white));
        dec21TextView.setTextColor(getResources().getColor(R.color.white));
        day1TextView.setTextColor(getResources().getColor(R.color.white));
        day1Enabled.setBackground(getResources().getDrawable(R.color.dayBackDullColor));
        day2Enabled.setBackground(getResources().getDrawable(R.color.orangeClr));
        dec22DateTextView.setTextColor(getResources().getColor(R.color.orangeClr));
        dec22TextView.setTextColor(getResources().getColor(R.color.orangeClr));
        day2TextView.setTextColor(getResources().getColor(R.color.orangeClr));
        getSessionList(day2key);
    }

    /**
     * If sessionMap is null the previous sessionList is kept and shown again; otherwise the day's
     * list replaces it.
     */
    private void getSessionList(String key) {
        if (SessionServieModel.getInstance().sessionMap != null) {
            try {
                // A day with no sessions gets an empty list, so the rows of the day shown before
                // are not left bound to this tab.
                sessionList = (SessionServieModel.getInstance().sessionMap.get(key));
                if (sessionList == null) sessionList = new ArrayList<>();
            } catch (Exception ex) {
                Log.e("Tag", "exception");
                sessionList = new ArrayList<>();
            }
        }
        // Called on every tab load, including when sessionMap is null.
        SessionServieModel.getInstance().sessionRunningStatus();
        if (sessionList == null)
            return;


        // A fresh adapter is needed because the old one still holds the previous list object,
        // which sessionList no longer refers to.
        mAdapter = new AgendaAdapter(recyclerView, sessionList, AgendaActivity.this, this);
        recyclerView.setAdapter(mAdapter);
        moveToCurrentSession();
    }

    /**
     * getCurrentSessionIndex returns -1 when nothing matches; both -1 and 0 scroll to the top,
     * while a match at index 3 scrolls to row 3.
     */
    private void moveToCurrentSession() {
        int position = getCurrentSessionIndex();
        if (position > 0) {
            recyclerView.smoothScrollToPosition(position);
        } else {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Linear scan of the shown day's list comparing session ids with equals; the first match wins,
     * and -1 means no current session or none in this day.
     */
    private int getCurrentSessionIndex() {
        Session s = SessionServieModel.getInstance().currentSession();
        int position = -1;

        for (int i = 0; i < sessionList.size(); i++) {
            if (s != null && s.getSessionId().equals(sessionList.get(i).getSessionId())) {
                position = i;
                break;
            }
        }

        return position;
    }


    /**
     * The tapped session is stored in the singleton's selectedSession before any screen starts,
     * even when the tag matches no case.
     */
    @Override
    public void onItemButtonClick(View view, int position) {
        Log.w("taga", position + "");
        Session session = sessionList.get(position);
        SessionServieModel.getInstance().selectedSession = session;
        // The view tag must be a numeric String or this throws; for example "1150" and "1000" both
        // open SessionDetails, with ASK_QUESTION true and false respectively.
        int tag = Integer.valueOf((String) view.getTag());
        switch (tag) {
            case 1200:
                startActivity(new Intent(AgendaActivity.this, ProfileActivity.class));
                break;

            case 1150:
                Intent intent = new Intent(AgendaActivity.this, SessionDetails.class);
                intent.putExtra("ASK_QUESTION", true);
                startActivity(intent);
                break;

            case 1100:
                startActivity(new Intent(AgendaActivity.this, FeedbackActivity.class));
                break;

            case 1000:
                Intent i = new Intent(AgendaActivity.this, SessionDetails.class);
                i.putExtra("ASK_QUESTION", false);
                startActivity(i);
                break;
        }

    }

    /**
     * Keys are read in the map's iteration order: the first sets day 1, and every later key
     * overwrites day 2, so with three keys the last one becomes day 2.
     */
    private void setBaseValue() {
        Calendar calendar = Calendar.getInstance();
        int todaysDate = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so it indexes monthName directly (0 is January).
        int currentMonth = calendar.get(Calendar.MONTH);
        if (SessionServieModel.getInstance().sessionMap != null) {
            try {
                if (SessionServieModel.getInstance().sessionMap.size() > 0) {
                    Iterator<String> it = SessionServieModel.getInstance().sessionMap.keySet().iterator(); // Get an iterator
                    boolean blnTodays = false;

                    while (it.hasNext()) {
                        String sessionKey = it.next();
                        if (!blnTodays) {
                            day1Key = sessionKey;
                            dec21TextView.setText(sessionKey.substring(0, 3));
                            dec21DateTextView.setText(sessionKey.substring(sessionKey.length() - 2));
                            blnTodays = true;
                        } else {
                            day2key = sessionKey;
                            try {
                                String[] monthName = {"January", "February",
                                        "March", "April", "May",
                                        "June", "July", "August", "September",
                                        "October", "November", "December"};
                                char[] dateArray = sessionKey.toCharArray();
                                // Joins the key's last two characters; trim lets a space-padded
                                // day parse, so " 5" gives 5, while non-digits throw and are
                                // caught below, leaving the tab unchosen in this pass.
                                String dateText = String.valueOf(dateArray[dateArray.length - 2] + "" + dateArray[dateArray.length - 1]);
                                int date = Integer.parseInt(dateText.trim());
                                // A pending refresh takes priority: the tab in use is reloaded and
                                // the date test is skipped.
                                if (isRefreshed) {
                                    isRefreshed = false;
                                    if (isDay1) {
                                        callDayOne();
                                    } else {
                                        callDayTwo();
                                    }
                                } else if (monthName[currentMonth].substring(0, 3).equalsIgnoreCase(sessionKey.substring(0, 3)) && todaysDate == date) {
                                    // performClick goes through onClick, so day 2 is loaded and
                                    // its availability check runs exactly as for a tap.
                                    buttonDay2.performClick();
                                } else {
                                    isDay1 = true;
                                    callDayOne();
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            dec22TextView.setText(sessionKey.substring(0, 3));
                            dec22DateTextView.setText(sessionKey.substring(sessionKey.length() - 2));
                        }
                    }
                    // With a single day there is no day 2 to choose between, so day 1 is loaded.
                    if (SessionServieModel.getInstance().sessionMap.size() == 1) {
                        isDay1 = true;
                        callDayOne();
                    }
                }
            } catch (NullPointerException e) {
                Log.d("NoSession", "No More session");
            } catch (Exception e) {
                Log.d("Common", "No More session");
            }
        }
    }

    /**
     * Builds a dialog from layout_rating with a fixed title and smile icon; both buttons only show
     * a toast.
     */
    private void rateSession() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View promptView = inflater.inflate(R.layout.layout_rating, null);
        TextView titleView = promptView.findViewById(R.id.titleALertIn);
        ImageButton imageButton = promptView.findViewById(R.id.imageButtonHappy);

        titleView.setText("Hello There!");
        imageButton.setImageResource(R.mipmap.icon_smile);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(AgendaActivity.this, "Thank you", Toast.LENGTH_SHORT).show();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(AgendaActivity.this, "Never Mind!", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setView(promptView);
        builder.show();
    }

    private void requestAgendaData() {
        // Instantiate the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        String url = BuildConfig.SERVER_URL + "sessions";

        // Request a JSON array response from the provided URL.
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.w("Responce", response.toString());
                SessionServieModel.getInstance();
                // Below API N the response is not converted, so the map keeps its earlier content
                // and setBaseValue redraws from that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    SessionServieModel.getInstance().convertToGSONObject(AgendaActivity.this, response);
                }
                showProgress(false);
                setBaseValue();
                removeRefreshing();
                // Rebuilt after setBaseValue so the adapter holds whichever list that call left in
                // sessionList.
                mAdapter = new AgendaAdapter(recyclerView, sessionList, AgendaActivity.this, AgendaActivity.this);
                recyclerView.setAdapter(mAdapter);
                // A null map after the response is reported to the user as a credentials problem.
                if (SessionServieModel.getInstance().sessionMap == null)
                    Toast.makeText(AgendaActivity.this, "Invalid UserId (or) Password", Toast.LENGTH_LONG).show();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w("error", "error");
                showProgress(false);
                removeRefreshing();
                // On a failed request, data already in the map is redrawn; with no map, the
                // credentials message is shown.
                if (SessionServieModel.getInstance().sessionMap != null)
                    setBaseValue();
                else
                    Toast.makeText(AgendaActivity.this, "Invalid UserId (or) Password", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // The stored token is sent as the whole header value, or an empty value if none is
                // stored.
                params.put("Authorization", prefs.getString(getResources().getString(R.string.authTokenPref), ""));
                return params;
            }

        };

        // 20-second timeout with one retry; Volley grows the timeout by timeout times the
        // multiplier, so the retry waits 40 seconds.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                1,
                1f));

        // Add the request to the RequestQueue.
        queue.add(jsonObjReq);
    }

    //region Progress
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean showProgress) {
        // Blocks touches on the window while loading and restores them when hidden.
        if (showProgress) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mTransBackView.setVisibility(showProgress ? View.VISIBLE : View.GONE);

            // The view's visibility changes only when the fade ends, so it stays visible while
            // fading out.
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    showProgress ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(showProgress ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            mTransBackView.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        }
    }

    //endregion
    @Override
    protected void onStart() {
        super.onStart();
        isAgendaVisible = true;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause as well as stop, so the flag is true only while the screen is in the
        // foreground.
        isAgendaVisible=false;
    }
    @Override
    protected void onStop() {
        super.onStop();
        isAgendaVisible=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (agendaActivity == this) {
            agendaActivity = null;
        }
    }


    /**
     * Posts to the UI thread, so it can be called from any thread; names match case-insensitively
     * and any other name does nothing.
     */
    public void ToastNotify(final String notificationMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(notificationMessage.equalsIgnoreCase("poll"))
                {
                    Intent intent = new Intent(AgendaActivity.this, PollActivity.class);
                    startActivity(intent);
                }
                else if (notificationMessage.equalsIgnoreCase("Announcement"))
                {
                    // The stored Id and message are shown, then both are cleared so the same
                    // announcement is not shown twice.
                    Utils.showAlertDialog(AgendaActivity.this, true, prefs.getString("Id", ""), true, prefs.getString("message", ""), true, R.drawable.ic_announcement);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("message", "");
                    editor.putString("Id", "");
                    editor.apply();
                }

                else if (notificationMessage.equalsIgnoreCase("Feedback"))
                {
                    Intent intent = new Intent(AgendaActivity.this, FeedbackActivity.class);
                    // The extras on this activity's intent at this moment are passed on;
                    // feedBackSessionId is then set to 0 on this intent so a later forward does
                    // not carry the same session id.
                    intent.putExtras(getIntent());
                    startActivity(intent);
                    getIntent().putExtra("feedBackSessionId", 0);
                }


            }
        });
    }
}
