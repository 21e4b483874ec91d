/*
 * Carries one venue configuration record that Gson fills from JSON, with each field bound to a
 * fixed, capitalised JSON key by @SerializedName. The getters and setters only read or replace
 * their field, with no checks or conversions. Venue, themes, agenda headlines and coordinates are
 * kept as strings, while feature switches use Boolean objects that stay null when the JSON omits
 * them. Gson reads and writes the fields directly, so renaming a field or accessor leaves the JSON
 * mapping unchanged, but editing a @SerializedName value changes which key is read.
 */
package com.ralvilix.truenorth.models;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VenueDetails {

    @SerializedName("Venue")
    @Expose
    private String venue;
    @SerializedName("Theme1")
    @Expose
    private String theme1;
    @SerializedName("Theme2")
    @Expose
    private String theme2;
    /**
     * Coordinates arrive as text, so code that needs a number must parse them, e.g.
     * Double.parseDouble on a value like "-79.38", and must handle a missing or malformed value
     * itself.
     */
    @SerializedName("Longitude")
    @Expose
    private String longitude;
    @SerializedName("Latitude")
    @Expose
    private String latitude;
    /**
     * Boxed flag that is null when the key is absent, so unboxing it directly, as in if
     * (getDay1Enabled()), throws NullPointerException, while Boolean.TRUE.equals(...) treats null
     * as false.
     */
    @SerializedName("Day1Enabled")
    @Expose
    private Boolean Day1Enabled;

    @SerializedName("Day2Enabled")
    @Expose
    private Boolean Day2Enabled;

    @SerializedName("IsProfileEnabled")
    @Expose
    private Boolean IsProfileEnabled;

    @SerializedName("Day1HlAgenda")
    @Expose
    private String Day1HlAgenda;

    @SerializedName("Day2HlAgenda")
    @Expose
    private String Day2HlAgenda;

    @SerializedName("IdeasEnabled")
    @Expose
    private Boolean IdeasEnabled;

    @SerializedName("IdeasLink")
    @Expose
    private
    @Nullable
    String IdeasLink;

    @SerializedName("IdeasTitle")
    @Expose
    private
    @Nullable
    String IdeasTitle;

    @SerializedName("DisabledSpeakerText")
    @Expose
    private String DisabledSpeakerText;

    @SerializedName("ExhibitsEnabled")
    @Expose
    private Boolean ExhibitsEnabled;

    @SerializedName("ExhibitsTitle")
    @Expose
    private
    @Nullable
    String ExhibitsTitle;

    /**
     * The vote limit is a string, so a caller that wants a count such as 3 must parse "3" and
     * handle null when the key is missing.
     */
    @SerializedName("MaxExhibitionVote")
    @Expose
    private
    @Nullable
    String MaxExhibitionVote;

    /**
     * Primitive flag: when the key is absent, Gson leaves it at Java's default of false rather
     * than null.
     */
    @SerializedName("IsConferenceActive")
    @Expose
    private
    @Nullable
    boolean isConferenceActive;

    @SerializedName("ConferenceActiveTitle")
    @Expose
    private
    @Nullable
    String conferenceActiveTitle;

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getTheme1() {
        return theme1;
    }

    public void setTheme1(String theme1) {
        this.theme1 = theme1;
    }

    public String getTheme2() {
        return theme2;
    }

    public void setTheme2(String theme2) {
        this.theme2 = theme2;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public Boolean getDay1Enabled() {
        return Day1Enabled;
    }

    public void setDay1Enabled(Boolean day1Enabled) {
        this.Day1Enabled = day1Enabled;
    }

    public Boolean getDay2Enabled() {
        return Day2Enabled;
    }

    public void setDay2Enabled(Boolean day2Enabled) {
        this.Day2Enabled = day2Enabled;
    }

    /**
     * Reads the IsProfileEnabled field; the accessor name drops the Is prefix, which has no effect
     * on the JSON key.
     */
    public Boolean getProfileEnabled() {
        return IsProfileEnabled;
    }

    public void setProfileEnabled(Boolean profileEnabled) {
        IsProfileEnabled = profileEnabled;
    }

    public String getDay1HlAgenda() {
        return Day1HlAgenda;
    }

    public void setDay1HlAgenda(String day1HlAgenda) {
        this.Day1HlAgenda = day1HlAgenda;
    }

    public String getDay2HlAgenda() {
        return Day2HlAgenda;
    }

    public void setDay2HlAgenda(String day2HlAgenda) {
        this.Day2HlAgenda = day2HlAgenda;
    }

    public Boolean getIdeasEnabled() {
        return IdeasEnabled;
    }

    public void setIdeasEnabled(Boolean ideasEnabled) {
        this.IdeasEnabled = ideasEnabled;
    }

    public
    @Nullable
    String getIdeasLink() {
        return IdeasLink;
    }

    public void setIdeasLink(@Nullable String ideasLink) {
        this.IdeasLink = ideasLink;
    }

    public
    @Nullable
    String getIdeasTitle() {
        return IdeasTitle;
    }

    public void setIdeasTitle(@Nullable String ideasTitle) {
        this.IdeasTitle = ideasTitle;
    }

    public String getDisabledSpeakerText() {
        return DisabledSpeakerText;
    }

    public void setDisabledSpeakerText(String disabledSpeakerText) {
        this.DisabledSpeakerText = disabledSpeakerText;
    }

    public Boolean getExhibitsEnabled() {
        return ExhibitsEnabled;
    }

    public void setExhibitsEnabled(Boolean exhibitsEnabled) {
        this.ExhibitsEnabled = exhibitsEnabled;
    }

    public
    @Nullable
    String getExhibitsTitle() {
        return ExhibitsTitle;
    }

    public void setExhibitsTitle(@Nullable String exhibitsTitle) {
        this.ExhibitsTitle = exhibitsTitle;
    }

    public
    @Nullable
    String getMaxExhibitionVote() {
        return MaxExhibitionVote;
    }

    public void setMaxExhibitionVote(@Nullable String maxExhibitionVote) {
        this.MaxExhibitionVote = maxExhibitionVote;
    }

    /**
     * The accessor shares its name with the field, which Java allows because methods and fields
     * live in separate namespaces.
     */
    public boolean isConferenceActive() {
        return isConferenceActive;
    }

    public void setConferenceActive(boolean conferenceActive) {
        isConferenceActive = conferenceActive;
    }

    public
    @Nullable
    String getConferenceActiveTitle() {
        return conferenceActiveTitle;
    }

    public void setConferenceActiveTitle(
            @Nullable String conferenceActiveTitle) {
        this.conferenceActiveTitle = conferenceActiveTitle;
    }
}
