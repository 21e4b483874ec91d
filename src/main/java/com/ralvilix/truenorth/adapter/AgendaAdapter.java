/*
 * Feeds a RecyclerView agenda from a list of Session objects, choosing per position between a
 * compact break layout and a full session layout through getItemViewType. onCreateViewHolder
 * inflates the layout for that type and wraps it in MyViewHolder or its subclass BreakViewHolder.
 * onBindViewHolder then fills in the text, loads icons with Picasso and sets each status view's
 * visibility from the session's flags. Every clickable view in a row reports to the single
 * RecyclerViewClickListener with the clicked view and the row's adapter position, so the listener
 * tells actions apart by the view it receives. The adapter keeps the list it was given, so a
 * caller that changes that list must call the RecyclerView notify methods.
 */
package com.ralvilix.truenorth.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvilix.truenorth.R;
import com.ralvilix.truenorth.helper.RecyclerViewClickListener;
import com.ralvilix.truenorth.helper.round.RoundedImageView;
import com.ralvilix.truenorth.models.Session;
import com.ralvilix.truenorth.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AgendaAdapter extends RecyclerView.Adapter<AgendaAdapter.MyViewHolder> {

    private List<Session> sessionList;
    private RecyclerViewClickListener clickListener;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; any value other than TYPE_BREAK falls through to the session layout.
     */
    private static final int TYPE_BREAK = 1;
    private static final int TYPE_SESSION = 2;
    /**
     * Needed only as the context for Utils.isSessionRated when deciding whether the rating button
     * shows.
     */
    private Activity activity;
    private ViewGroup viewGroup;

    @Override
    public int getItemViewType(int position) {
        // The layout follows each Session's break flag, so a row only changes layout if the flag
        // changes and the item is then rebound after a notify call.
        return sessionList.get(position).getBreak() ? TYPE_BREAK : TYPE_SESSION;
    }


    /**
     * Holds the views of one row. findViewById returns null for an ID the inflated layout lacks,
     * which is why each listener below is guarded by a null check.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout backlayout;
        public TextView sessionName, speakerName,sessionTime,viewProfileText, inProgressTextView;
        public RoundedImageView sessionImage;
        ImageView sessionComplete;
        public Button rateSession, questButton;
        private TextView inProgessTv;

        public MyViewHolder(View view) {
            super(view);
            this.backlayout = view.findViewById(R.id.sessionListRow);
            this.inProgressTextView = view.findViewById(R.id.status);
            this.sessionName = view.findViewById(R.id.session);
            this.speakerName = view.findViewById(R.id.speaker);
            this.viewProfileText = view.findViewById(R.id.viewProfileText);
            this.sessionTime = view.findViewById(R.id.time);
            this.inProgessTv = view.findViewById(R.id.inProgessTv);
            this.questButton = view.findViewById(R.id.questionButton);
            this.rateSession = view.findViewById(R.id.rateSession);
            this.sessionComplete = view.findViewById(R.id.sessionComplete);
            this.sessionImage = view.findViewById(R.id.sessionImage);


            // Each listener reads getAdapterPosition when the click happens rather than keeping a
            // position from construction, because one holder is rebound to many positions; during
            // layout changes the call can return RecyclerView.NO_POSITION (-1), and the listener
            // receives that value unchanged.
            if (questButton != null)
                questButton.setOnClickListener(v -> {
                    clickListener.onItemButtonClick(v, getAdapterPosition());
                });

            if (backlayout != null)
                backlayout.setOnClickListener(v -> {
                    clickListener.onItemButtonClick(v, getAdapterPosition());
                });

            if (rateSession !=null){
                rateSession.setOnClickListener(v ->{
                    clickListener.onItemButtonClick(v, getAdapterPosition());
                });
            }

            if (viewProfileText != null)
                viewProfileText.setOnClickListener(v->{
                    clickListener.onItemButtonClick(v, getAdapterPosition());
                });
            if (sessionImage != null)
                sessionImage.setOnClickListener(v -> {
                    clickListener.onItemButtonClick(v, getAdapterPosition());
                });
        }
    }

    /**
     * super(view) has already run the session-row lookups and attached listeners to whatever views
     * it found. The fields reassigned here get no new listener, so in a break row only views
     * matched by the session IDs are clickable.
     */
    public class BreakViewHolder extends MyViewHolder {
        public BreakViewHolder(View view) {
            super(view);
            this.backlayout = view.findViewById(R.id.breakListRow);
            this.sessionName = view.findViewById(R.id.sessionBreak);
            this.sessionTime = view.findViewById(R.id.timeBreak);
            this.sessionImage = view.findViewById(R.id.sessionImage);
            // R.id.sessionImage is also the ID used in the session layout, so super already
            // attached the item click listener to this icon; clearing it makes break icons ignore
            // clicks.
            this.sessionImage.setOnClickListener(null);

        }
    }
    public AgendaAdapter(ViewGroup viewGroup, List<Session> sessionList, RecyclerViewClickListener clickListener, Activity activity) {
        this.sessionList = sessionList;
        this.viewGroup = viewGroup;
        this.clickListener = clickListener;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {

            case TYPE_BREAK:
                View vBreak = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.session_break_row, parent, false);
                return new BreakViewHolder(vBreak);
            default:

                View vSession = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.session_list_row, parent, false);

                return new MyViewHolder(vSession);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Switches on the holder's own type, which is the type getItemViewType gave when this
        // holder was created. Because of that, the BreakViewHolder cast below always matches.
        switch (holder.getItemViewType()) {
            case TYPE_BREAK:
                if (!sessionList.isEmpty()) {
                    Session session = sessionList.get(position);
                    BreakViewHolder breakViewHolder = ((BreakViewHolder) holder);

                    breakViewHolder.sessionName.setText(session.getSessionName());
                    breakViewHolder.sessionTime.setText(session.getTimeString());

                    // A null or empty icon URL loads the bundled tea_break image directly. A
                    // non-empty URL shows tea_break as a placeholder until the download finishes.
                    if (session.getIconURL() != null) {
                        String mSessionImageURL = session.getIconURL();
                        if (mSessionImageURL.length() == 0) {

                            Picasso.get().load(R.mipmap.tea_break).into(breakViewHolder.sessionImage);
                        } else {
                            Picasso.get().load(mSessionImageURL).placeholder(R.mipmap.tea_break).into(breakViewHolder.sessionImage);
                        }
                    } else {
                        Picasso.get().load(R.mipmap.tea_break).into(breakViewHolder.sessionImage);
                    }

                }
                break;
            default:
                Session session = sessionList.get(position);

                holder.sessionName.setText(session.getSessionName());

                // Holders are recycled, so each visibility here is set in both branches. Otherwise
                // a row reused from a panel session would keep that session's hidden speaker name.
                if (session.getPanel()) {
                    holder.speakerName.setVisibility(View.INVISIBLE);

                    if (session.getIconURL() != null) {
                        String PanelImageURL = session.getIconURL();
                        if (PanelImageURL.length() == 0) {
                            Picasso.get().load(R.mipmap.user_photo).into(holder.sessionImage);
                        } else {
                            Picasso.get().load(PanelImageURL).placeholder(R.mipmap.user_photo).into(holder.sessionImage);
                        }
                    } else {
                        Picasso.get().load(R.mipmap.user_photo).into(holder.sessionImage);
                    }
                    // Panel rows tag the image "1000" and single-speaker rows tag it "1200", so
                    // code handling the image click can tell the two cases apart by the tag.
                    holder.sessionImage.setTag("1000");
                    holder.viewProfileText.setVisibility(View.VISIBLE);
                    // This state is provisional: the progress and completion check below sets the
                    // question button's final visibility for every session row.
                    holder.questButton.setVisibility(View.INVISIBLE);

                } else {
                    holder.speakerName.setVisibility(View.VISIBLE);
                    // Non-panel sessions must carry a speaker profile, because its name and image
                    // URL are read without a null check.
                    holder.speakerName.setText(session.getSpeakerProfile().getSpeakerName());
                    holder.sessionTime.setVisibility(View.GONE);
                    holder.questButton.setVisibility(View.INVISIBLE);

                    if (session.getSpeakerProfile().getImageURL() != null) {
                        String mSpeakerImageURL = session.getSpeakerProfile().getImageURL().toString();
                        if (mSpeakerImageURL.length() == 0) {
                            Picasso.get().load(R.mipmap.user_photo).into(holder.sessionImage);
                        } else {
                            Picasso.get().load(mSpeakerImageURL).placeholder(R.mipmap.user_photo).into(holder.sessionImage);
                        }
                    } else {
                        Picasso.get().load(R.mipmap.user_photo).into(holder.sessionImage);
                    }
                    holder.sessionImage.setTag("1200");
                    holder.viewProfileText.setVisibility(View.VISIBLE);

                }
                if (session.getCompleted()) {
                    holder.sessionComplete.setVisibility(View.VISIBLE);
                } else {
                    holder.sessionComplete.setVisibility(View.GONE);
                }
                // The question and rating buttons appear only for sessions that are in progress or
                // completed, and the rating button is hidden again once Utils.isSessionRated
                // reports the session id as rated. Example: completed true, progress false and not
                // rated gives sessionComplete, questButton and rateSession visible and inProgessTv
                // gone. The rating button uses INVISIBLE rather than GONE, so it keeps its space
                // in the row.
                if (session.getProgress()||session.getCompleted()) {
                    holder.questButton.setVisibility(View.VISIBLE);
                    if(Utils.isSessionRated(sessionList.get(position).getSessionId().toString(), activity))
                    holder.rateSession.setVisibility(View.INVISIBLE);
                    else
                        holder.rateSession.setVisibility(View.VISIBLE);

                } else {
                    holder.questButton.setVisibility(View.GONE);
                    holder.rateSession.setVisibility(View.INVISIBLE);
                }

                if (session.getProgress()) {
                    holder.inProgessTv.setVisibility(View.VISIBLE);
                } else {
                    holder.inProgessTv.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before the sessions are
        // loaded.
        if(sessionList!=null){
            return (!sessionList.isEmpty() ? sessionList.size() : 0);
        }
        else
        return 0;
    }

}
