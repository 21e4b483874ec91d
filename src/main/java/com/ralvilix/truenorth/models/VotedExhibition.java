/*
 * Describes one exhibit returned as voted on, filled by Gson through the @SerializedName keys and
 * reached through plain accessors that neither copy nor validate.
 */
package com.ralvilix.truenorth.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VotedExhibition {

    /**
     * Declared as Object, so Gson stores whatever JSON type arrives: a String for text, a Double
     * for any number (7 becomes 7.0), a map for a nested object, or null.
     */
    @SerializedName("userId")
    @Expose
    private Object userId;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("LargeImageUrl")
    @Expose
    private String largeImageUrl;
    @SerializedName("ImageUrl")
    @Expose
    private Object imageUrl;
    /**
     * Boxed Integer, so it is null when the key is missing, and unboxing it for a comparison then
     * throws NullPointerException.
     */
    @SerializedName("ExhibitId")
    @Expose
    private Integer exhibitId;
    @SerializedName("ExhibitName")
    @Expose
    private String exhibitName;
    /**
     * Like userId and imageUrl, this is typed as Object, so callers must check the runtime type
     * before treating it as a URL string.
     */
    @SerializedName("ThumbImageUrl")
    @Expose
    private Object thumbImageUrl;

    public Integer getExhibitId() {
        return exhibitId;
    }

    public void setExhibitId(Integer exhibitId) {
        this.exhibitId = exhibitId;
    }

    public String getExhibitName() {
        return exhibitName;
    }

    public void setExhibitName(String exhibitName) {
        this.exhibitName = exhibitName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getThumbImageUrl() {
        return thumbImageUrl;
    }

    public void setThumbImageUrl(Object thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    public void setLargeImageUrl(String largeImageUrl) {
        this.largeImageUrl = largeImageUrl;
    }

    public Object getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(Object imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Object getUserId() {
        return userId;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }
}
