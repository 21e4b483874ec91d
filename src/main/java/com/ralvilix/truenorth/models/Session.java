/*
 * Model for one schedule session that Gson fills from JSON, plus derived display and timing
 * fields. The nested OptionsDeserilizer first binds the keyed fields, then parses "StartDateTime"
 * and "EndDateTime" to set the day label, the start and end Dates and the time-range text.
 * SessionServieModel groups sessions by that day label and compares the clock against the start
 * and end Dates to set the progress and completed flags.
 */
package com.ralvilix.truenorth.models;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Session{

    @SerializedName("SessionName")
    @Expose
    private String sessionName;


    @SerializedName("SessionId")
    @Expose
    private Integer sessionId;

    @SerializedName("IconURL")
    @Expose
    private String IconURL;


    /**
     * Parsed start, set only by OptionsDeserilizer; currentSession and sessionRunningStatus
     * compare the clock against it, so it must be non-null when they run.
     */
    public Date StartWDateTime;


    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    /**
     * Day label in "MMMM dd" form (full month name, two-digit day) that SessionServieModel uses as
     * the sessionMap key; it stays null when the start is not parsed.
     */
    private String startDate;

    /**
     * Time-range text: the start in "hh:mm a", then " - " and the end once EndDateTime is parsed,
     * as in "09:00 AM - 10:30 AM".
     */
    private String timeString;

    /**
     * OptionsDeserilizer does not set this string; the parsed start goes to StartWDateTime and
     * startDate instead.
     */
    private String startDateTime;

    private Date endDateTime;


    @SerializedName("Description")
    @Expose
    private String description;

    @SerializedName("VenueDetails")
    @Expose
    private VenueDetails venueDetails;

    @SerializedName("SpeakerProfile")
    @Expose
    private SpeakerProfile speakerProfile;

    public Boolean getProgress() {
        return isProgress;
    }

    public void setProgress(Boolean progress) {
        isProgress = progress;
    }

    /**
     * isProgress and isCompleted stay null until SessionServieModel.sessionRunningStatus sets
     * them; both false means the session has not started.
     */
    private Boolean isProgress;

    public Boolean getCompleted() {
        return isCompleted;
    }

    public void setCompleted(Boolean completed) {
        isCompleted = completed;
    }

    private Boolean isCompleted;

    public SpeakerProfile getSpeakerProfile() {
        return speakerProfile;
    }

    public void setSpeakerProfile(SpeakerProfile speakerProfile) {
        this.speakerProfile = speakerProfile;
    }

    public VenueDetails getVenueDetails() {
        return venueDetails;
    }

    public void setVenueDetails(VenueDetails venueDetails) {
        this.venueDetails = venueDetails;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getSessionId() {
        return sessionId;
    }

    public void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    public Date getStartWDateTime() {
        return StartWDateTime;
    }

    public void setStartWDateTime(Date startWDateTime) {
        StartWDateTime = startWDateTime;
    }

    @SerializedName("IsPanel")
    @Expose
    private Boolean IsPanel;

    /**
     * isSessionInFuture unboxes this with ==, so a missing "IsBreak" key makes that check throw.
     */
    @SerializedName("IsBreak")
    @Expose
    private Boolean IsBreak;

    public Boolean getPanel() {
        return IsPanel;
    }

    public void setPanel(Boolean panel) {
        IsPanel = panel;
    }

    public Boolean getBreak() {
        return IsBreak;
    }

    public void setBreak(Boolean aBreak) {
        IsBreak = aBreak;
    }

    public String getIconURL() {
        return IconURL;
    }

    public void setIconURL(String iconURL) {
        IconURL = iconURL;
    }

    // Fills the derived date fields (day label, start/end dates, time range) from the raw JSON timestamps.
    public static class OptionsDeserilizer implements JsonDeserializer<Session> {
        @Override
        public Session deserialize(JsonElement json, Type typeOfT,
                                   JsonDeserializationContext context) throws JsonParseException {

            // Uses a fresh Gson without this adapter, because deserializing Session through the
            // context would call this method again without end; keyed fields come from this pass
            // and the derived date fields are set on top.
            Gson gson = new Gson();
            Session session = gson.fromJson(json, Session.class);

            JsonObject jsonObject = json.getAsJsonObject();

            // Neither formatter sets a time zone, so timestamps are read and shown in the device's
            // default zone, unlike the UTC DateDeserializer; a time part of "T14:30:00" gives the
            // text "02:30 PM".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm a");


            if (jsonObject.has("StartDateTime")) {

                JsonElement elem = jsonObject.get("StartDateTime");

                // A JSON null is skipped here because getAsString would throw on it; empty text is
                // skipped next.
                if (elem != null && !elem.isJsonNull()) {
                    String dateTimeString = elem.getAsString();
                    if (!TextUtils.isEmpty(dateTimeString)) {

                        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MMMM dd");

                        Date startDateTime = null;
                        // parse runs before any setter, so a bad timestamp is logged and leaves
                        // all three start fields unset, while the session is still returned.
                        try {
                            startDateTime = sdf.parse(dateTimeString);
                            session.setStartDate(dateTimeFormat.format(startDateTime));
                            session.setStartWDateTime(startDateTime);
                            session.setTimeString(sdfTime.format(startDateTime));
                        } catch (ParseException e) {
                            Log.e("ParseException", e.toString());
                        }
                    }
                }
            }

            // Must run after the start block, because the end time is appended to the text set
            // there.
            if (jsonObject.has("EndDateTime")) {
                JsonElement elem = jsonObject.get("EndDateTime");
                if (elem != null && !elem.isJsonNull()) {
                    String dateTimeString = elem.getAsString();
                    if (!TextUtils.isEmpty(dateTimeString)) {
                        Date endDateTime = null;
                        try {
                            endDateTime = sdf.parse(dateTimeString);
                            session.setEndDateTime(endDateTime);
                            // With start text "09:00 AM" and an end of 10:30, this gives "09:00 AM
                            // - 10:30 AM".
                            session.setTimeString(session.getTimeString()+" - "+sdfTime.format(endDateTime));
                        } catch (ParseException e) {
                            Log.e("ParseException", e.toString());
                        }
                    }
                }
            }

            return session;
        }
    }

}
