/*
 * Runs the conference home screen. Each resume blocks touches behind a progress overlay, looks up
 * the signed-in user's id by stored email, then fetches the session list into the
 * SessionServieModel singleton. From that list it fills the dates, venue, in-progress banner and
 * the optional idea and exhibit cards. A separate version request runs on create, and again on
 * resume while a forced update is pending; it compares the installed versionName with the server's
 * and may show an update dialog. Four navigation cards highlight themselves before opening their
 * screens, and onResume resets them. Push data arrives through intent extras checked on resume,
 * through ToastNotify, and through a broadcast receiver that refills the screen from the
 * singleton's cached map.
 */
package com.ralvilix.truenorth.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.ralvilix.truenorth.R;
import com.ralvilix.truenorth.models.ForceUpdateModel;
import com.ralvilix.truenorth.models.Session;
import com.ralvilix.truenorth.models.SessionServieModel;
import com.ralvilix.truenorth.service.AgendaIntentService;
import com.ralvilix.truenorth.service.LoggedUserIntentService;
import com.ralvilix.truenorth.service.MyHandler;
import com.ralvilix.truenorth.service.RegistrationIntentService;
import com.ralvilix.truenorth.utility.CustomHelpAlertActivity;
import com.ralvilix.truenorth.utility.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.microsoft.windowsazure.notifications.NotificationsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends CustomHelpAlertActivity, whose callMobile the help card uses. Apart from the two static
 * fields, all state below belongs to the instance.
 */
public class DashBoardActivity extends CustomHelpAlertActivity {

    /**
     * Set true in onStart and onResume and false in onPause and onStop. Because it is static, it
     * reflects whichever instance changed state last, not one particular activity.
     */
    public static Boolean isVisible = false;
    private static final String TAG = "DashBoardActivity";
    /**
     * Request code handed to the Play Services resolution dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private TextView datesTv;
    private TextView tokenTv;
    private TextView regIdTv;
    private TextView locationTv;
    private TextView progresssessionText;
    private TextView dateDetail1Text;
    private TextView agendaText,pollText,attendeesText, speakerText, suggestionText, exhibitText;
    private TextView dateDetail2Text;
    private CardView agendaCard,progressLayout;
    private CardView pollCard;
    private CardView attendeesCard;
    private CardView speakerCard;
    private CardView suggestionCard;
    private CardView exhibitCard;
    private CardView helpCard;
    private DashBoard_ServiceRequestReceiver receiver;
    private DashBoard_UserServiceRequestReceiver userReceiver;
    private WebView comingSoonWebView;
    private LinearLayout comingSoonView;
    private RelativeLayout mainLayout;
    private LinearLayout dataLayout;
    /**
     * Session that SessionServieModel reports as in progress; when null, setBaseValue hides the
     * progress card.
     */
    private Session currentSession;
    /**
     * Venue coordinates from the first date's details, kept as text and parsed only when the
     * location label is tapped.
     */
    private String LatitudeString;
    private String LongitudeString;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy.
     */
    public static DashBoardActivity dashBoardActivity;
    private Gson gson;
    private SharedPreferences prefs;
    private List<Session> sessionList;
    private LinearLayout mTransBackView;
    private View mProgressView;
    /**
     * Set true on each resume. The agenda error handler and the receivers hide the overlay only
     * while it is true and then clear it, so they hide it at most once per resume. The agenda
     * success path hides it without checking.
     */
    private boolean isProgressRunning;
    /**
     * Installed versionName, compared by exact string equality with the server's. It stays empty
     * if the package lookup fails.
     */
    private String AppVersion = "";
    /**
     * True while a forced update dialog is pending; onResume re-runs the version check only in
     * that case.
     */
    private Boolean isForceUpdate = false;
    private ForceUpdateModel forceUpdateModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        // The request methods reopen this same preference file to read the email and auth token
        // and to store the user id.
        prefs = getSharedPreferences(getString(R.string.preferenceCommnon), MODE_PRIVATE);
        locationTv = findViewById(R.id.locationTv);
        regIdTv = findViewById(R.id.regIdTv);
        tokenTv = findViewById(R.id.tokenTv);
        datesTv = findViewById(R.id.datesTv);
        dateDetail1Text = findViewById(R.id.dateDetail1Text);
        dateDetail2Text = findViewById(R.id.dateDetail2Text);
        progresssessionText = findViewById(R.id.progresssessionText);
        comingSoonWebView = findViewById(R.id.webView);
        comingSoonView = findViewById(R.id.comingSoon);
        dataLayout = findViewById(R.id.dataLayout);
        mainLayout = findViewById(R.id.mainLayout);
        // JavaScript is enabled for the coming-soon HTML that setBaseValue loads from the venue
        // details.
        comingSoonWebView.getSettings().setJavaScriptEnabled(true);
        comingSoonWebView.setBackgroundColor(Color.TRANSPARENT);
        agendaCard = findViewById(R.id.agendCard);
        speakerCard = findViewById(R.id.speakerCard);
        attendeesCard = findViewById(R.id.attendeesCard);
        pollCard = findViewById(R.id.pollCard);
        progressLayout = findViewById(R.id.progressLayout);
        pollText = findViewById(R.id.pollText);
        agendaText = findViewById(R.id.agendaText);
        speakerText = findViewById(R.id.speakerText);
        attendeesText = findViewById(R.id.attendeesText);
        suggestionCard = findViewById(R.id.postSuggestions);
        suggestionText = findViewById(R.id.suggestionText);
        exhibitCard =  findViewById(R.id.postExhibit);
        exhibitText =  findViewById(R.id.exhibitText);
        helpCard = findViewById(R.id.postHelp);


        mTransBackView = findViewById(R.id.backTransViewDash);
        mProgressView = findViewById(R.id.dash_progress);

        isProgressRunning = false;
        // Each of the four navigation cards paints itself selected (white text, white icon,
        // selected background) and the other three unselected, then opens its screen. onResume
        // undoes the highlight when the user comes back.
        agendaCard.setOnClickListener(view -> {
            agendaText.setTextColor(getResources().getColor(R.color.white));
            pollText.setTextColor(getResources().getColor(R.color.home_blue_label));
            attendeesText.setTextColor(getResources().getColor(R.color.home_blue_label));
            speakerText.setTextColor(getResources().getColor(R.color.home_blue_label));

            agendaText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_agenda_white, 0, 0);
            pollText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.poll_icon, 0, 0);
            attendeesText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.attendees_icon, 0, 0);
            speakerText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.speaker_icon, 0, 0);

            agendaCard.setBackground(getDrawable(R.drawable.home_btn_selected));
            attendeesCard.setBackground(getDrawable(R.drawable.home_btn_unselected));
            speakerCard.setBackground(getDrawable(R.drawable.home_btn_unselected));
            pollCard.setBackground(getDrawable(R.drawable.home_btn_unselected));
            Intent intent = new Intent(DashBoardActivity.this, AgendaActivity.class);
            intent.putExtra("FromDashboard", true);
            startActivity(intent);
        });
        // The speaker and attendee cards open the same SpeakerActivity; only the isSpeaker extra,
        // true here and false below, tells them apart.
        speakerCard.setOnClickListener(view -> {
            agendaText.setTextColor(getResources().getColor(R.color.home_blue_label));
            pollText.setTextColor(getResources().getColor(R.color.home_blue_label));
            attendeesText.setTextColor(getResources().getColor(R.color.home_blue_label));
            speakerText.setTextColor(getResources().getColor(R.color.white));

            agendaText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.agenda_icon, 0, 0);
            pollText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.poll_icon, 0, 0);
            attendeesText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.attendees_icon, 0, 0);
            speakerText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_speakers_white, 0, 0);

            speakerCard.setBackground(getDrawable(R.drawable.home_btn_selected));
            attendeesCard.setBackground(getDrawable(R.drawable.home_btn_unselected));
            agendaCard.setBackground(getDrawable(R.drawable.home_btn_unselected));
            pollCard.setBackground(getDrawable(R.drawable.home_btn_unselected));
            Intent intent = new Intent(DashBoardActivity.this, SpeakerActivity.class);
            intent.putExtra("isSpeaker",true);
            startActivity(intent);
        });
        attendeesCard.setOnClickListener(view -> {
            agendaText.setTextColor(getResources().getColor(R.color.home_blue_label));
            pollText.setTextColor(getResources().getColor(R.color.home_blue_label));
            attendeesText.setTextColor(getResources().getColor(R.color.white));
            speakerText.setTextColor(getResources().getColor(R.color.home_blue_label));

            agendaText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.agenda_icon, 0, 0);
            pollText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.poll_icon, 0, 0);
            attendeesText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_attendees_white, 0, 0);
            speakerText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.speaker_icon, 0, 0);

            attendeesCard.setBackground(getDrawable(R.drawable.home_btn_selected));
            speakerCard.setBackground(getDrawable(R.drawable.home_btn_unselected));
            agendaCard.setBackground(getDrawable(R.drawable.home_btn_unselected));
            pollCard.setBackground(getDrawable(R.drawable.home_btn_unselected));
            Intent intent = new Intent(DashBoardActivity.this, SpeakerActivity.class);
            intent.putExtra("isSpeaker", false);
            startActivity(intent);
        });
        // Starts PollActivity with no extras.
        pollCard.setOnClickListener(view -> {
            agendaText.setTextColor(getResources().getColor(R.color.home_blue_label));
            pollText.setTextColor(getResources().getColor(R.color.white));
            attendeesText.setTextColor(getResources().getColor(R.color.home_blue_label));
            speakerText.setTextColor(getResources().getColor(R.color.home_blue_label));

            agendaText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.agenda_icon, 0, 0);
            pollText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_poll_white, 0, 0);
            attendeesText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.attendees_icon, 0, 0);
            speakerText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.speaker_icon, 0, 0);

            pollCard.setBackground(getDrawable(R.drawable.home_btn_selected));
            speakerCard.setBackground(getDrawable(R.drawable.home_btn_unselected));
            agendaCard.setBackground(getDrawable(R.drawable.home_btn_unselected));
            attendeesCard.setBackground(getDrawable(R.drawable.home_btn_unselected));
            Intent intent = new Intent(DashBoardActivity.this, PollActivity.class);
            startActivity(intent);
        });

        suggestionCard.setOnClickListener(view -> {
            // The link comes from the tag set in setBaseValue. The card is visible only when ideas
            // are enabled.
            // An empty link opens nothing.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(suggestionCard.getTag().toString())));
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, e.toString());
            }
        });

        // The exhibit card is not part of the highlight group; it opens ExhibitActivity with
        // isSpeaker set to true.
        exhibitCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashBoardActivity.this, ExhibitActivity.class);
                intent.putExtra("isSpeaker",true);
                startActivity(intent);
            }
        });

        // Delegates to callMobile, inherited from CustomHelpAlertActivity.
        helpCard.setOnClickListener(view->{
            callMobile(DashBoardActivity.this);
        });

        gson = new GsonBuilder().create();
        sessionList = new ArrayList<>();
        // The user-service receiver is registered here for its PROCESS_RESPONSE action and
        // released in onDestroy, so it keeps listening for the whole life of the activity,
        // including while stopped.
        IntentFilter filter = new IntentFilter(DashBoard_UserServiceRequestReceiver.PROCESS_RESPONSE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        userReceiver = new DashBoard_UserServiceRequestReceiver();
        registerReceiver(userReceiver, filter);
        dashBoardActivity = this;
        // Routes incoming notifications to MyHandler and creates its channel before registering
        // the device. Registration is skipped when checkPlayServices fails.
        NotificationsManager.handleNotifications(this, MyHandler.class);
        MyHandler.createChannelAndHandleNotifications(this);
        registerWithNotificationHubs();

        if (savedInstanceState == null)
            getIntent().getExtras();

        // versionName is read once here and checked right after. On NameNotFoundException
        // AppVersion stays empty, which differs from any non-empty server version and so leads to
        // the update dialog.
        PackageManager manager = getPackageManager();
        String packagename = getPackageName();
        try {
            PackageInfo info = manager.getPackageInfo(
                    packagename, PackageManager.GET_ACTIVITIES);
            AppVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppVersion ="";
            e.printStackTrace();
        }
        // Shows the overlay and starts the version request. onResume then shows the overlay again
        // and begins the user lookup, so both requests can be in flight together.
        VersionCheck();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes the new extras visible to onResume, which reads getIntent() for the push
        // and feedback flags. Without it, getIntent() would keep returning the earlier intent.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Acts only on intents tagged isPushNotification. Each flag is written back as false after
     * use, so the same intent does not trigger it again on the next resume.
     */
    private void checkPushNotificationIntent() {
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("isPushNotification")){
            // Poll
            if(getIntent().getExtras().containsKey("showPoll") && getIntent().getExtras().getBoolean("showPoll")){
                getIntent().putExtra("showPoll",false);
                // performClick runs the poll card's own handler, so a poll push gets the same
                // highlight and navigation as a tap.
                pollCard.performClick();
            }
            // Annoucement
            if(getIntent().getExtras().containsKey("showAnnouncement") && getIntent().getExtras().getBoolean("showAnnouncement")){
                getIntent().putExtra("showAnnouncement",false);
                // The announcement text and title come from the same extras; a missing key yields
                // null.
                Utils.showAlertDialog(DashBoardActivity.this,true,getIntent().getExtras().getString("announcementText"),true,getIntent().getExtras().getString("announcementTitle"),true,R.drawable.ic_announcement);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A forced dialog leaves isForceUpdate true. Returning without updating therefore runs the
        // check again and the dialog reappears.
        if (isForceUpdate) {
            VersionCheck();
        }
        isVisible = true;
        // Re-arms the once-per-resume overlay hide used by the agenda error handler and the
        // receivers.
        isProgressRunning = true;
        checkPushNotificationIntent();
        // A positive feedBackSessionId opens FeedbackActivity with every extra of the current
        // intent; a missing extra reads as 0. Resetting it to 0 stops later resumes from reopening
        // the screen.
        if (getIntent().getIntExtra("feedBackSessionId", 0) > 0) {
            Intent intent = new Intent(DashBoardActivity.this, FeedbackActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            getIntent().putExtra("feedBackSessionId", 0);
        }
        // Touches stay blocked until some showProgress(false). The version check response, the
        // user lookup's failures, the agenda response, its error handler and the receivers all
        // call it, and whichever finishes first unblocks the screen.
        showProgress(true);
        // Starts the user lookup, which chains to the agenda request on success.
        requestLoggedUserData();
        // Clears whatever highlight a navigation card set before the user left for its screen.
        agendaText.setTextColor(getResources().getColor(R.color.home_blue_label));
        pollText.setTextColor(getResources().getColor(R.color.home_blue_label));
        attendeesText.setTextColor(getResources().getColor(R.color.home_blue_label));
        speakerText.setTextColor(getResources().getColor(R.color.home_blue_label));

        agendaText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.agenda_icon, 0, 0);
        pollText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.poll_icon, 0, 0);
        attendeesText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.attendees_icon, 0, 0);
        speakerText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.speaker_icon, 0, 0);

        attendeesCard.setBackground(getDrawable(R.drawable.home_btn_unselected));
        speakerCard.setBackground(getDrawable(R.drawable.home_btn_unselected));
        agendaCard.setBackground(getDrawable(R.drawable.home_btn_unselected));
        pollCard.setBackground(getDrawable(R.drawable.home_btn_unselected));
    }

    /**
     * Starts AgendaIntentService with an intent that carries no extras.
     */
    private void getAgendaData() {
        Intent intent = new Intent(DashBoardActivity.this, AgendaIntentService
                .class);
        startService(intent);
    }

    /**
     * Starts LoggedUserIntentService with an intent that carries no extras.
     */
    private void getLogedUserData() {
        Intent intent = new Intent(DashBoardActivity.this, LoggedUserIntentService
                .class);
        startService(intent);
    }

    /**
     * Fills the dashboard from the SessionServieModel singleton and does nothing while its
     * sessionMap is null. Any exception inside, such as get(0) on a null or empty date list or a
     * null venue field, is logged and ends the fill. Views already set keep their new values.
     */
    private void setBaseValue() {
        if (SessionServieModel.getInstance().sessionMap != null) {
            try {
                mainLayout.setVisibility(View.VISIBLE);
                // currentSession() decides the in-progress banner, which slides in from the right
                // each time this method runs.
                currentSession = SessionServieModel.getInstance().currentSession();
                if (currentSession != null) {
                    progresssessionText.setText(currentSession.getSessionName());
                    progressLayout.setVisibility(View.VISIBLE);
                    progressLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.right_to_left));
                } else {
                    progresssessionText.setText(getString(R.string.noProgress));
                    progressLayout.setVisibility(View.GONE);
                }
                if (SessionServieModel.getInstance().sessionMap.size() > 0) {
                    int i = 0;
                    String dateStr = "";
                    // Walks the dates in the map's iteration order. The first date sets the venue,
                    // day-one text, coordinates and feature cards. Later dates only extend the
                    // range text and overwrite the day-two text, so with three dates the third
                    // date's theme2 is what shows.
                    for (String dateString : SessionServieModel.getInstance().sessionMap.keySet()) {
                        // This local shadows the sessionList field. The cast needs the map to hold
                        // ArrayList values; otherwise a ClassCastException ends the fill.
                        ArrayList<Session> sessionList = (ArrayList<Session>) SessionServieModel.getInstance().sessionMap.get(dateString);
                        // This check runs for every date, and each pass overwrites the visibility.
                        // So the last date's first session decides between the HTML page and the
                        // data layout. Example: if the last date's conference is inactive and has
                        // a non-empty title, the page is shown even when earlier dates are active.
                        if (!(sessionList == null || sessionList.isEmpty()) && !sessionList.get(0).getVenueDetails().isConferenceActive() &&
                                sessionList.get(0).getVenueDetails().getConferenceActiveTitle() != null &&
                                !sessionList.get(0).getVenueDetails().getConferenceActiveTitle().isEmpty()) {
                            comingSoonWebView.loadData(sessionList.get(0).getVenueDetails().getConferenceActiveTitle(), "text/html; charset=utf-8",
                                    "UTF-8");
                            comingSoonWebView.setVisibility(View.VISIBLE);
                            comingSoonView.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.GONE);
                        } else {
                            comingSoonWebView.setVisibility(View.GONE);
                            comingSoonView.setVisibility(View.GONE);
                            dataLayout.setVisibility(View.VISIBLE);
                        }
                        // Day-one fields are set only when Day1HlAgenda is non-null; the venue
                        // label and dateStr are set either way.
                        if (i == 0) {
                            if (sessionList.get(0).getVenueDetails().getDay1HlAgenda() != null) {
                                dateDetail1Text.setText(dateString + " - " + sessionList.get(0).getVenueDetails().getTheme1());
                                LatitudeString = sessionList.get(0).getVenueDetails().getLatitude();
                                LongitudeString = sessionList.get(0).getVenueDetails().getLongitude();
                                if (sessionList.get(0).getVenueDetails().getIdeasEnabled()) {
                                    suggestionCard.setVisibility(View.VISIBLE);
                                    // The tag carries the ideas link to the click handler. A null
                                    // link becomes an empty tag, and a null title an empty label.
                                    suggestionCard.setTag(sessionList.get(0).getVenueDetails().getIdeasLink() == null ? "" : sessionList.get(0).getVenueDetails().getIdeasLink());
                                    suggestionText.setText(sessionList.get(0).getVenueDetails().getIdeasTitle() == null ? "" : sessionList.get(0).getVenueDetails().getIdeasTitle());

                                } else {
                                    suggestionCard.setVisibility(View.GONE);
                                }
                                // A null exhibits flag leaves the card's visibility as the layout
                                // or an earlier call left it.
                                if(sessionList.get(0).getVenueDetails().getExhibitsEnabled() !=null) {
                                    if(sessionList.get(0).getVenueDetails().getExhibitsEnabled()){
                                        exhibitCard.setVisibility(View.VISIBLE);
                                        exhibitText.setText(sessionList.get(0).getVenueDetails().getExhibitsTitle() == null ? "" : sessionList.get(0).getVenueDetails().getExhibitsTitle());
                                        // A missing or empty maximum counts as 0 votes. Otherwise the
                                        // value goes through getInt, which keeps only its digits.
                                        SessionServieModel.getInstance().maxVoteAllowed = getInt(TextUtils.isEmpty(sessionList.get(0).getVenueDetails().getMaxExhibitionVote()) ? "0" : sessionList.get(0).getVenueDetails().getMaxExhibitionVote());
                                    }else {
                                        exhibitCard.setVisibility(View.GONE);
                                    }
                                }

                                // The listener reads the coordinate fields at tap time. Example:
                                // "12.5" and "77.25" give q=loc:12.5,77.25 followed by the label
                                // (12.577.25), which is the two strings joined. A non-numeric
                                // value throws NumberFormatException and a null one another
                                // exception; both are logged and nothing opens.
                                locationTv.setOnClickListener(v -> {

                                    try {
                                        String geoUri = "http://maps.google.com/maps?q=loc:" + Float.valueOf(LatitudeString) + "," + Float.valueOf(LongitudeString) + " (" + LatitudeString + LongitudeString + ")";
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri)));
                                    } catch (NumberFormatException e) {
                                        Log.e("Num Exceprtiomn", e.toString());
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                });
                            }
                            // The venue label comes from the first date's details.
                            locationTv.setText(sessionList.get(0).getVenueDetails().getVenue());
                            // The first date starts the range text unchanged.
                            dateStr = dateString;
                        } else {
                            // Each later date appends its last two characters. Example: "March 10"
                            // then "March 11" gives "March 10 - 11", and a third key "March 12"
                            // gives "March 10 - 11 - 12". Keys of two characters or fewer add
                            // nothing.
                            if (dateString.length() > 2) {
                                String paramval = dateString.substring(dateString.length() - 2);
                                dateStr = dateStr + " - " + paramval;
                            }
                            dateDetail2Text.setText(dateString + " - " + sessionList.get(0).getVenueDetails().getTheme2());
                        }
                        // Marks the first date as handled, so every later key takes the else
                        // branch.
                        i = 1;
                    }

                    // Written after the loop, so the label holds every appended date.
                    datesTv.setText(dateStr);
                }

            } catch (NullPointerException ex) {
                Log.d("NoSession", "No More session");
            } catch (Exception e) {
                Log.d("Common", "No More session");
            }

        }
    }

    /**
     * Device registration runs in RegistrationIntentService, and only after the Play Services
     * check passes.
     */
    public void registerWithNotificationHubs() {
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Returns true only when Play Services reports SUCCESS. A user-resolvable problem shows the
     * library's own dialog; any other problem shows a toast and finishes this activity. Both cases
     * return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode))
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            else {
                Log.i(TAG, "This device is not supported by Google Play Services.");
                Toast.makeText(this, "This device is not supported by Google Play Services.", Toast.LENGTH_LONG).show();
                finish();

            }
            return false;
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
    }

    /**
     * Invoked when this activity loses the focus.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    /*
   * Invoked when the activity is no longer visible.
   */
    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(userReceiver);
        // The handle is cleared only while it still points here, so destroying an older instance
        // does not wipe a newer one's handle.
        if (dashBoardActivity == this) {
            dashBoardActivity = null;
        }
    }

    /**
     * Can be called from any thread, because the label updates are posted to the UI thread.
     */
    public void setToken(final String notificationMessage, final String regId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tokenTv.setText("Token :: " + notificationMessage);
                regIdTv.setText("Reg Id  :: " + regId);
            }
        });
    }

    /**
     * Runs on the UI thread and matches the message case-insensitively. "poll" opens PollActivity.
     * "Announcement" shows the stored "Id" and "message" preferences in a dialog, then blanks both
     * so the same one is not shown again. "Feedback" opens FeedbackActivity with the current
     * intent's extras and resets feedBackSessionId. Any other text does nothing.
     */
    public void ToastNotify(final String notificationMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (notificationMessage.equalsIgnoreCase("poll")) {
                    Intent intent = new Intent(DashBoardActivity.this, PollActivity.class);
                    startActivity(intent);
                } else if (notificationMessage.equalsIgnoreCase("Announcement")) {
                    Utils.showAlertDialog(DashBoardActivity.this, true, prefs.getString("Id", ""), true,
                            prefs.getString("message", ""), true, R.drawable.ic_announcement);
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putString("message", "");
                    ed.putString("Id", "");
                    ed.apply();
                } else if (notificationMessage.equalsIgnoreCase("Feedback")) {

                    Intent intent = new Intent(DashBoardActivity.this, FeedbackActivity.class);
                    intent.putExtras(getIntent());
                    startActivity(intent);
                    getIntent().putExtra("feedBackSessionId", 0);
                }
            }
        });
    }

    /**
     * Shows or hides the progress UI and blocks touches while it is shown.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (show) {
            // FLAG_NOT_TOUCHABLE makes the whole window ignore touches until a later
            // showProgress(false) clears it.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // The backdrop switches at once. The spinner fades over the platform's short animation
            // time, and its visibility changes only when the fade ends.
            mTransBackView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE
                            : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mTransBackView.setVisibility(show ? View.VISIBLE : View.GONE);

        }
    }

    //#Volley Request For User Loged In
    private void requestLoggedUserData() {
        // Each request gets its own queue, which the finished listener stops once the request
        // completes or fails.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        SharedPreferences prefs = getSharedPreferences(getString(R.string.preferenceCommnon), MODE_PRIVATE);
        String url = "https://api.events.example/getUserRegistered" + "?EmailID=" + Uri.encode(prefs.getString("emailPref",
                ""));
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.w("Responce", "msg");
                        try {
                            SharedPreferences.Editor ed = prefs.edit();
                            // A response without "UserId" throws JSONException. The agenda is then
                            // never requested, because it is requested only after the id is
                            // stored, and the overlay is hidden below.
                            ed.putString(getString(R.string.LoggedUserIdPref), response.get("UserId").toString());
                            ed.apply();
                            // The agenda fetch follows only a successful lookup, and on this path
                            // the overlay stays up until that fetch returns.
                            requestAgendaData();
                        } catch (JSONException e) {
                            Log.e("JsonException Error", e.toString());
                            showProgress(false);
                        }
                    }
                }, error -> {
                    Log.w("error", "error");
                    showProgress(false);
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Sends the stored auth token as the raw Authorization value, or an empty string
                // when none is stored.
                params.put("Authorization", prefs.getString(getResources().getString(R.string.authTokenPref), ""));
                return params;
            }
        };
        // 20-second timeout with one retry. Volley grows the timeout by the 1.0 multiplier, so the
        // retry waits 40 seconds and an unresponsive server fails after about a minute.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                1, 1.0f));
        queue.add(jsObjRequest);
    }

    //#Volley Request For Agenda Data
    private void requestAgendaData() {
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        SharedPreferences prefs = getSharedPreferences(getString(R.string.preferenceCommnon), MODE_PRIVATE);
        String url = "https://api.events.example/sessions";
        // Inside the anonymous listener, this would name the listener itself, so finalDash holds
        // the activity for showProgress and setBaseValue.
        final DashBoardActivity finalDash = this;
        JsonArrayRequest jsObjRequest = new JsonArrayRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.w("Responce", response.toString());
                        SessionServieModel.getInstance();
                        // The response is converted into sessionMap only on API 24 and up; on
                        // older versions sessionMap keeps whatever it held before.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            SessionServieModel.getInstance().convertToGSONObject(finalDash, response);
                        }
                        // Success hides the overlay without checking isProgressRunning.
                        finalDash.showProgress(false);
                        // If the map is still null after conversion, the credentials toast shows
                        // instead of the screen filling.
                        if (SessionServieModel.getInstance().sessionMap != null) {
                            finalDash.setBaseValue();
                        } else {
                            Toast.makeText(finalDash, "Invalid UserId (or) Password", Toast.LENGTH_LONG).show();
                        }

                    }
                }, error -> {
                    Log.w("error", "error");
                    // On failure the screen still fills from any sessionMap left by an earlier
                    // load, so cached sessions appear when the request fails.
                    if (isProgressRunning) {
                        finalDash.showProgress(false);
                        isProgressRunning = false;
                    }
                    if (SessionServieModel.getInstance().sessionMap != null) {
                        finalDash.setBaseValue();
                    } else {
                        Toast.makeText(finalDash, "Invalid UserId (or) Password", Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", prefs.getString(getResources().getString(R.string.authTokenPref), ""));
                return params;
            }
        };
        // Same timeout and retry as the user lookup.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                1, 1.0f));
        queue.add(jsObjRequest);
    }


    //Volley Request for call Force Update
    public void VersionCheck() {
        try {
            synchronized (this) {
                // Touches stay blocked until the version response or error arrives. This request
                // uses Volley's default retry policy.
                showProgress(true);
                RequestQueue rQueue = Volley.newRequestQueue(this);
                rQueue.addRequestFinishedListener(finished -> rQueue.stop());
                JsonObjectRequest jsObjRequest = new JsonObjectRequest
                        (Request.Method.GET, "https://versions.events.example/version/Android/App/Prod", null, new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                // Cleared first, so only a fresh forced response re-arms the check
                                // in onResume.
                                isForceUpdate = false;
                                showProgress(false);
                                Gson gson = new Gson();
                                if (response != null) {
                                    // Gson maps the response onto ForceUpdateModel. A missing
                                    // Version leaves the field null, which AppVersion never
                                    // equals, so the dialog opens.
                                    forceUpdateModel = gson.fromJson(response.toString(), ForceUpdateModel.class);
                                    // Exact string comparison: any difference opens the dialog,
                                    // including an installed version newer than the server's, or
                                    // 1.5 against 1.5.0. The ForceUpdate flag then picks which
                                    // kind of dialog.
                                    if (!AppVersion.equals(forceUpdateModel.Version))
                                        ForceUpdateAlert(forceUpdateModel.ForceUpdate);
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showProgress(false);
                            }
                        });

                rQueue.add(jsObjRequest);
            }

        } catch (Exception e) {
            ;
        }

    }

    //Show Alert for Check Force Update is available
    public void ForceUpdateAlert(boolean isForce) {
        // The forced dialog cannot be cancelled and has no Cancel button. Its button opens the
        // store and closes the dialog, and because isForceUpdate is now true, onResume checks
        // again.
        if (isForce) {
            isForceUpdate = true;
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle("TrueNorth")
                    .setMessage("New version of the app is available now.")
                    .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                            try {
                                // The market URI needs a store app to handle it; when none exists,
                                // ActivityNotFoundException falls back to the web listing.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    })
                    .show();
        } else {
            // The optional dialog can be dismissed by Cancel, Back or a tap outside, and it leaves
            // isForceUpdate false.
            new AlertDialog.Builder(this)
                    .setTitle("TrueNorth")
                    .setMessage("New version of the app is available now.")
                    .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show();
        }
    }


    //Service Receiver
    public class DashBoard_ServiceRequestReceiver extends BroadcastReceiver {
        /**
         * Broadcasts must carry this exact action string to match.
         */
        public static final String PROCESS_RESPONSE = "com" +
                ".truenorth.ralvilix.Dashboard_ServiceRequestReceiver.PROCESS_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Hides the overlay only if this resume has not hidden it already. It then refills the
            // screen from the cached sessionMap, or shows the credentials toast when the map is
            // null.
            if (isProgressRunning) {
                showProgress(false);
                isProgressRunning = false;
            }
            Log.e("on Recieve", "hehehehehhe");
            if (SessionServieModel.getInstance().sessionMap != null) {
                setBaseValue();
            } else {
                Toast.makeText(DashBoardActivity.this, "Invalid UserId (or) Password", Toast.LENGTH_LONG).show();
            }
        }
    }

    //User Service Receiver
    public class DashBoard_UserServiceRequestReceiver extends BroadcastReceiver {
        /**
         * Action string that the filter built in onCreate matches.
         */
        public static final String PROCESS_RESPONSE = "com" +
                ".truenorth.ralvilix.DashBoard_UserServiceRequestReceiver.PROCESS_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same handling as DashBoard_ServiceRequestReceiver; only the toast shown for a null
            // sessionMap differs.
            if (isProgressRunning) {
                showProgress(false);
                isProgressRunning = false;
            }
            Log.e("on Recieve", "hehehe2323232hehhe");
            if (SessionServieModel.getInstance().sessionMap != null) {
                setBaseValue();
            } else {
                Toast.makeText(DashBoardActivity.this, "Recieved", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Keeps only the digits of str and parses them. Examples: "5 votes" gives 5, "-3" gives 3 and
     * "1.5" gives 15. Text with no digits becomes "", and values above Integer.MAX_VALUE overflow;
     * both throw NumberFormatException, which setBaseValue's catch absorbs.
     */
    public int getInt(String str) {

        return Integer.parseInt(str.replaceAll("[\\D]", ""));
    }

}
