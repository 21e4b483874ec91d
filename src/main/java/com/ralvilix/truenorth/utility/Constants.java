/*
 * Holds shared string and int constants: a base address, relative endpoint paths, query-parameter
 * prefixes, key names and small int codes. Paths end in "?" and prefixes end in "=", so plain
 * concatenation forms a query. For example, BaseUrl + homeUrl + emailParam + an address gives the
 * base followed by home/otp?email= and the address.
 */
package com.ralvilix.truenorth.utility;

public class Constants {
    /**
     * It ends in "/" and the relative paths below start without one, so appending them gives a
     * single separator.
     */
    public static final String BaseUrl = "https://api.service.example/";
    public static final String sessionsUrl = "sessions";
    public static final String homeUrl = "home/otp?";
    public static final String homeOTPUrl = "home/verifyotp?";
    public static final String ratingUrl = "sessions/sessionrating?";
    public static final String emailParam = "email=";
    public static final String otpParam = "otp=";
    public static final String EmailIDParam = "EmailID=";
    public static final String SessionIDParam = "SessionID=";
    public static final String RatingParam = "Rating=";
    public static final String CurrentSelectionParam = "CurrentSelection=";
    /**
     * otp and email are the int codes 1 and 0; with rsvp1 to rsvp3 (2 to 4), all five values are
     * distinct.
     */
    public static final int otp = 1;
    public static final int email = 0;
    public static final String getusersUrl = "getusers?";
    public static final String postExhibitVote = "UserExhibitionVote?";
    public static final String getExhibitWithUser = "AllExhibitionWithUserVote?";
    public static final String exhibitExhibitIdParam = "ExhibitId=";
    public static final String exhibitUserIdParam = "userId=";
    /**
     * Unlike the neighbouring paths it carries no "?", so it stands as a complete path.
     */
    public static final String createUserParam = "createusers";
    public static final String getUserRegisteredUrl = "getUserRegistered?";

    /**
     * This is an absolute address, not a path under BaseUrl; its trailing "/" lets a file name be
     * appended directly.
     */
    public static final String IntroImageUrl = "https://storage.service.example/images/profile/Banner/";

    /**
     * The poll paths sit under sessions/ like ratingUrl, and end in "?" ready for prefixes such as
     * QUESTION_ID.
     */
    public static final String LATEST_POLL = "sessions/latestpoll?";
    public static final String REQUEST_POLL = "sessions/sessionpoll?";
    public static final String SUBMIT_POLL = "sessions/sessionpollreply?";
    public static final String QUESTION_ID = "QuestionID=";
    public static final String POLL_ANSWERS = "PollAnswers=";
    public static final String UserIdParam = "UserId=";
    public static final String TEXT_ANSWER = "TextAnswer=";
    public static final String TAKE_AWAY = "takeAway=";
    public static final String askQuestionUrl = "sessions/sessionquestion?";
    public static final String QuestionParam = "Question=";
    public static final int rsvp1 = 2;
    public static final int rsvp2 = 3;
    public static final int rsvp3 = 4;
    public static final String NotifiacationType = "NotificationType";
    public static final String feedBackNotificationType = "FeedBack";
    public static final String feedbackSessionName = "feedbackSessionName";
    public static final String feedBackSessionId = "feedBackSessionId";
    public static final String feedBackSessionSpeakerName = "feedBackSessionSpeakerName";
    public static final String feedBackSessionSpeakerUrl = "feedBackSessionSpeakerUrl";
    public static final String ratedSessionID = "ratedSessionID";
    public static final String ratedSessionIndex = "ratedSessionIndex";
    /**
     * The key text ends in Test while the field name does not; only the text is seen at runtime.
     */
    public static final String ratedSessionClosedID = "ratedSessionClosedIDTest";
    public static final String ratedSessionChanged ="ratedSessionChanged";
    public static final String isSpeakerParam = "isSpeaker=";

    /**
     * These are plain key names with no trailing "=", used whole rather than as query fragments.
     */
    public static final String IS_INTRO_SHOWN = "isIntroShown";
    public static final String IS_LOGGED_INPREF = "isLoggedInPref";
    public static final String IS_PUSH_NOTIFICATION = "isPushNotification";
    public static final String IS_RSVP_COMPLETED = "isRsvpCompleted";


    public static final String SHOW_POLL = "showPoll";
    public static final String SHOW_ANNOUNCEMENT = "showAnnouncement";
    public static final String ANNOUNCEMENT_TITLE = "announcementTitle";
    public static final String ANNOUNCEMENT_TEXT = "announcementText";

    public static final String SESSION_IDS = "SESSION_IDS";

    public static final String POST_SUGGESTION_URL = "https://forms.office.com/Pages/ResponsePage.aspx?id=FORM_ID_PLACEHOLDER";
}
