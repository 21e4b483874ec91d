/*
 * Speaker record that Gson fills field by field from the key in each @SerializedName, exposed
 * through plain getters and setters with no other logic. Session holds one under "SpeakerProfile",
 * so the plain Gson pass in Session.OptionsDeserilizer fills it along with its session.
 * Wrapper-typed fields stay null when their key is absent or null.
 */
package com.ralvilix.truenorth.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpeakerProfile {

    @SerializedName("UserId")
    @Expose
    private Integer userId;

    @SerializedName("Title")
    @Expose
    private String title;

    @SerializedName("SpeakerName")
    @Expose
    private String speakerName;

    @SerializedName("Name")
    @Expose
    private String name;

    /**
     * Integer, so it is null when the key is absent, and unboxing it to int would then throw.
     */
    @SerializedName("Status")
    @Expose
    private Integer status;

    @SerializedName("SpeakerDescription")
    @Expose
    private String speakerDescription;

    /**
     * This and the other Object fields take whatever JSON type arrives: Gson gives a String, a
     * Double for any number, a Boolean, a map, a list or null, so check the type before casting.
     */
    @SerializedName("ScrafTShirt")
    @Expose
    private Object scrafTShirt;

    @SerializedName("Size")
    @Expose
    private Object size;

    @SerializedName("UserRole")
    @Expose
    private Object userRole;

    @SerializedName("AboutYourself")
    @Expose
    private Object aboutYourself;

    /**
     * imageURL and photo are Objects too, so check a URL string with instanceof before using it.
     */
    @SerializedName("ImageURL")
    @Expose
    private Object imageURL;

    @SerializedName("Designation")
    @Expose
    private Object designation;

    /**
     * The key is lowercase "isSpeaker", unlike the capitalized keys around it, and Gson matches
     * keys exactly.
     */
    @SerializedName("isSpeaker")
    @Expose
    private Boolean isSpeaker;

    public Boolean getHeader() {
        return isHeader;
    }

    public void setHeader(Boolean header) {
        isHeader = header;
    }

    private Boolean isHeader;

    /**
     * speakerId and userId come from separate keys; neither is derived from the other here.
     */
    @SerializedName("SpeakerId")
    @Expose
    private Integer speakerId;

    @SerializedName("Email")
    @Expose
    private String email;

    /**
     * chatEnabled and emailEnabled stay null when their keys are absent, so compare them with
     * Boolean.TRUE instead of unboxing.
     */
    @SerializedName("ChatEnabled")
    @Expose
    private Boolean chatEnabled;

    @SerializedName("EmailEnabled")
    @Expose
    private Boolean emailEnabled;

    @SerializedName("Photo")
    @Expose
    private Object photo;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSpeakerName() {
        return speakerName;
    }

    public void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getSpeakerDescription() {
        return speakerDescription;
    }

    public void setSpeakerDescription(String speakerDescription) {
        this.speakerDescription = speakerDescription;
    }

    public Object getScrafTShirt() {
        return scrafTShirt;
    }

    public void setScrafTShirt(Object scrafTShirt) {
        this.scrafTShirt = scrafTShirt;
    }

    public Object getSize() {
        return size;
    }

    public void setSize(Object size) {
        this.size = size;
    }

    public Object getUserRole() {
        return userRole;
    }

    public void setUserRole(Object userRole) {
        this.userRole = userRole;
    }

    public Object getAboutYourself() {
        return aboutYourself;
    }

    public void setAboutYourself(Object aboutYourself) {
        this.aboutYourself = aboutYourself;
    }

    public Object getImageURL() {
        return imageURL;
    }

    public void setImageURL(Object imageURL) {
        this.imageURL = imageURL;
    }

    public Object getDesignation() {
        return designation;
    }

    public void setDesignation(Object designation) {
        this.designation = designation;
    }

    public Boolean getIsSpeaker() {
        return isSpeaker;
    }

    public void setIsSpeaker(Boolean isSpeaker) {
        this.isSpeaker = isSpeaker;
    }

    public Integer getSpeakerId() {
        return speakerId;
    }

    public void setSpeakerId(Integer speakerId) {
        this.speakerId = speakerId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getChatEnabled() {
        return chatEnabled;
    }

    public void setChatEnabled(Boolean chatEnabled) {
        this.chatEnabled = chatEnabled;
    }

    public Boolean getEmailEnabled() {
        return emailEnabled;
    }

    public void setEmailEnabled(Boolean emailEnabled) {
        this.emailEnabled = emailEnabled;
    }

    public Object getPhoto() {
        return photo;
    }

    public void setPhoto(Object photo) {
        this.photo = photo;
    }


}
