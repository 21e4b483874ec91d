/*
 * Keeps one shared instance that groups parsed sessions by day and answers questions about them
 * against the current clock. Either convertToGSONObject builds sessionMap from a JSON array
 * through Session.OptionsDeserilizer and replaces any earlier map; the two-argument form also
 * schedules reminders through Utils. currentSession and sessionRunningStatus walk that map, so a
 * convert call must come first, and they visit days in BY_DAY order and sessions in array order.
 * The remaining public fields only hold values for callers of getInstance.
 */
package com.ralvilix.truenorth.models;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.ralvilix.truenorth.utility.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SessionServieModel {
    public Session selectedSession;
    /**
     * Maps each day label to its sessions, with days in BY_DAY order and each list in the order of
     * the JSON array.
     */
    public TreeMap<String, List<Session>> sessionMap;
    public VotedExhibition selectedExhibition;
    private static SessionServieModel _instance;
    // Orders the "MMMM dd" day labels by month and day.
    private static final Comparator<String> BY_DAY = Comparator.comparing((String day) -> new SimpleDateFormat("MMMM dd").parse(day, new ParsePosition(0)));
    /**
     * Held on the single instance, so every getInstance caller sees the same bitmap and vote
     * counts.
     */
    public Bitmap selectedBitmap;
    public int votedCount;
    public int maxVoteAllowed;

    private SessionServieModel() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static SessionServieModel getInstance() {
        if (_instance == null)
            _instance = new SessionServieModel();

        return _instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void convertToGSONObject(JSONArray jsonArray) {
        // Each call starts a new map, so groups from an earlier call are dropped.
        sessionMap = new TreeMap<String, List<Session>>(BY_DAY);

        try {
            GsonBuilder gsonbuilder = new GsonBuilder();
            // The adapter fills startDate, which is the grouping key, and the start and end Dates
            // that the later checks use.
            gsonbuilder.registerTypeAdapter(Session.class, new Session.OptionsDeserilizer());
            Gson gson = gsonbuilder.create();

            for (int jsonIndex = 0; jsonIndex < jsonArray.length(); jsonIndex++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(jsonIndex);
                    // Each org.json object is turned back into text so that Gson and the adapter
                    // can parse it.
                    Session obj = gson.fromJson(jsonObject.toString(), Session.class);


                    // The key is the "MMMM dd" label; days sort by month and day, not by year. A null
                    // label makes TreeMap throw, which skips that item.
                    if (!sessionMap.containsKey(obj.getStartDate())) {

                        List<Session> sessionList = new ArrayList<>();
                        sessionList.add(obj);

                        sessionMap.put(obj.getStartDate(), sessionList);
                    } else {
                        sessionMap.get(obj.getStartDate()).add(obj);
                    }
                } catch (Exception e) {
                    // A failing item is skipped; the items after it are still grouped.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Same grouping as above, and also schedules reminders for upcoming sessions that are not closed or rated.
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void convertToGSONObject(Context context,JSONArray jsonArray) {
        // Replaces sessionMap the same way as the one-argument form.
        sessionMap = new TreeMap<String, List<Session>>(BY_DAY);

        try {
            GsonBuilder gsonbuilder = new GsonBuilder();
            gsonbuilder.registerTypeAdapter(Session.class, new Session.OptionsDeserilizer());
            Gson gson = gsonbuilder.create();

            for (int jsonIndex = 0; jsonIndex < jsonArray.length(); jsonIndex++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(jsonIndex);
                    Session obj = gson.fromJson(jsonObject.toString(), Session.class);


                    if (!sessionMap.containsKey(obj.getStartDate())) {

                        List<Session> sessionList = new ArrayList<>();
                        sessionList.add(obj);

                        sessionMap.put(obj.getStartDate(), sessionList);


                    } else {
                        sessionMap.get(obj.getStartDate()).add(obj);
                    }


                    // Grouping is already done here, so if this check throws on a null IsBreak or
                    // end time, only the reminder for that session is skipped.
                    if(isSessionInFuture(obj)) {
                        // context must be an Activity; anything else throws and skips the reminder.
                        if (Utils.isSessionClosedOrRated(obj.getSessionId().toString(), (Activity) context) == false) {
                            Utils.scheduleNotification(context,Utils.getNotification(context,obj), obj);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False for breaks; otherwise true until the end time, so sessions already running count too.
     * With an end of 17:00, at 16:30 compareTo is negative and gives true, and at 17:00 it is zero
     * and gives false.
     */
    public boolean isSessionInFuture(Session session) {
        Calendar now = Calendar.getInstance();

        if(session.getBreak()==true){
            return false;
        }
        return now.getTime().compareTo(session.getEndDateTime()) < 0;
    }

    /**
     * Returns the first session whose start is strictly before now and whose end is strictly after
     * it, checking days in BY_DAY order; returns null when none matches. Needs sessionMap built
     * and both Dates set on each session it checks.
     */
    public Session currentSession(){
        Date currentSession = Calendar.getInstance().getTime();

        for (List<Session> sessions : sessionMap.values()) {

            for (Session sessionObj : sessions) {

                if (currentSession.compareTo(sessionObj.getStartWDateTime()) > 0) {
                    if (currentSession.compareTo(sessionObj.getEndDateTime()) < 0)
                    {
                        Log.d("Current Session",sessionObj.getSessionName());
                        return sessionObj;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Sets both flags on every session. For a 09:00 to 10:00 session, at 09:00 or earlier both are
     * false, at 09:30 it is in progress, and at 10:00 or later it is completed.
     */
    public void sessionRunningStatus(){
        Date currentSession = Calendar.getInstance().getTime();

        for (List<Session> sessions : sessionMap.values()) {

            for (Session sessionObj : sessions) {

                if (currentSession.compareTo(sessionObj.getStartWDateTime()) > 0) {
                    if (currentSession.compareTo(sessionObj.getEndDateTime()) < 0)
                    {
                        sessionObj.setProgress(true);
                        sessionObj.setCompleted(false);
                    }

                    else{
                        sessionObj.setProgress(false);
                        sessionObj.setCompleted(true);
                    }
                }
                else{
                    sessionObj.setProgress(false);
                    sessionObj.setCompleted(false);
                }

            }
        }
    }
}
