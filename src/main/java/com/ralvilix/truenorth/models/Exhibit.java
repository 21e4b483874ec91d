/*
 * Holds a maximum-vote value, kept as a string, and a list of voted exhibitions, each bound to the
 * JSON key in its @SerializedName.
 */
package com.ralvilix.truenorth.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Exhibit {
    @SerializedName("MaximumVote")
    @Expose
    private String maximumVote;

    @SerializedName("VotedExhibition")
    @Expose
    private List<VotedExhibition> votedExhibition = null;

    public String getMaximumVote() {
        return maximumVote;
    }

    public void setMaximumVote(String maximumVote) {
        this.maximumVote = maximumVote;
    }

    public List<VotedExhibition> getVotedExhibition() {
        return votedExhibition;
    }

    public void setVotedExhibition(List<VotedExhibition> votedExhibition) {
        this.votedExhibition = votedExhibition;
    }

}
