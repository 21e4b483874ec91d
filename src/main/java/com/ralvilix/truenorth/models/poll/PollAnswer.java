/*
 * Holds one poll answer option and its reply text, bound by Gson to the Answer1, Reply and
 * AnswerID keys.
 */
package com.ralvilix.truenorth.models.poll;

import com.google.gson.annotations.SerializedName;

public class PollAnswer {

    @SerializedName("Answer1")
    private String answer1;
    @SerializedName("Reply")
    private String reply;
    /**
     * Kept as a string; Gson also accepts a JSON number here, turning 12 into "12".
     */
    @SerializedName("AnswerID")
    private String answerID;

    public String getAnswer1() {
        return answer1;
    }

    public void setAnswer1(String answer1) {
        this.answer1 = answer1;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getAnswerID() {
        return answerID;
    }

    public void setAnswerID(String answerID) {
        this.answerID = answerID;
    }

}
