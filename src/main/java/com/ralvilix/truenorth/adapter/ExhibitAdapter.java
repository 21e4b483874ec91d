/*
 * Feeds a RecyclerView of exhibits from a list of VotedExhibition items. Each item is bound into
 * an exhibit_list_row with its name, description, thumbnail and a voted stamp. getItemViewType
 * always returns TYPE_ROW, so onCreateViewHolder always builds a RowViewHoler and onBindViewHolder
 * always takes its default branch. Whether an exhibit counts as voted depends on two sources: the
 * item's user id and a string kept in the SharedPreferences passed to the constructor.
 */
package com.ralvilix.truenorth.adapter;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvilix.truenorth.R;
import com.ralvilix.truenorth.helper.round.RoundedImageView;
import com.ralvilix.truenorth.models.VotedExhibition;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ExhibitAdapter extends RecyclerView.Adapter<ExhibitAdapter.MyViewHolder> {

    private List<VotedExhibition> votedExhibitionList;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ROW = 2;
    private SharedPreferences prefs;


    @Override
    public int getItemViewType(int position) {
        return TYPE_ROW;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView exhibitDescription, exhibitTitle, exhibitName;
        public RoundedImageView exhibitImage, exhibitVotedOverImage;

        public MyViewHolder(View view) {
            super(view);
            this.exhibitName = view.findViewById(R.id.exhibitlistName);
        }
    }

    /**
     * Looks up exhibitlistName again after super, then finds the description, thumbnail and
     * voted-stamp views that the base holder leaves null.
     */
    public class RowViewHoler extends MyViewHolder {
        public RowViewHoler(View view) {
            super(view);
            this.exhibitName = view.findViewById(R.id.exhibitlistName);
            this.exhibitDescription = view.findViewById(R.id.exhibitlistTitle);
            this.exhibitImage = view.findViewById(R.id.exhibitListImage);
            this.exhibitVotedOverImage = view.findViewById(R.id.exhibitvotedImage);
        }
    }

    private ViewGroup viewGroup;

    public ExhibitAdapter(ViewGroup viewGroup, List<VotedExhibition> votedExhibitionList, SharedPreferences prefs) {
        this.votedExhibitionList = votedExhibitionList;
        this.viewGroup = viewGroup;
        this.prefs = prefs;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
            default:

                View vRow = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.exhibit_list_row, parent, false);

                return new RowViewHoler(vRow);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                VotedExhibition exhibit = votedExhibitionList.get(position);

                holder.exhibitName.setText(exhibit.getExhibitName());

                break;
            default:

                RowViewHoler rowViewHoler = ((RowViewHoler) holder);
                VotedExhibition votedExhibition = votedExhibitionList.get(position);

                rowViewHoler.exhibitName.setText(votedExhibition.getExhibitName());

                // A null description is replaced with empty text so a recycled row does not show
                // the previous exhibit's description.
                if (votedExhibition.getDescription() != null) {
                    String descStr = votedExhibition.getDescription();
                    rowViewHoler.exhibitDescription.setText(descStr);
                } else {
                    rowViewHoler.exhibitDescription.setText("");
                }

                // The stamp image is loaded on every bind; the check below only decides whether it
                // is visible.
                Picasso.get().load(R.mipmap.voted_stamp).into(rowViewHoler.exhibitVotedOverImage);
                // The stamp is hidden only when the item has no user id and the preference named
                // "voteExhibit" plus the exhibit id is missing or stored as an empty string. For
                // example, an exhibit with id 42 checks the key "voteExhibit42".
                if (votedExhibition.getUserId() == null && prefs.getString("voteExhibit" + votedExhibition.getExhibitId(), "").length() <= 0) {
                    rowViewHoler.exhibitVotedOverImage.setVisibility(View.GONE);
                } else {
                    rowViewHoler.exhibitVotedOverImage.setVisibility(View.VISIBLE);
                }

                // Glide.with(viewGroup) ties the request to that view's lifecycle. exhibit_holder
                // is shown while the image loads and if it fails, and a null URL loads
                // exhibit_holder through Picasso instead.
                if (votedExhibition.getThumbImageUrl() != null) {
                    String ThumbImageURL = votedExhibition.getThumbImageUrl().toString();
                    Glide.with(viewGroup)
                            .load(ThumbImageURL)
                            .error(R.mipmap.exhibit_holder)
                            .placeholder(R.mipmap.exhibit_holder)
                            .into(rowViewHoler.exhibitImage);
                }
                else {
                    Picasso.get().load(R.mipmap.exhibit_holder).into(rowViewHoler.exhibitImage);
                }

                break;
        }
    }

    /**
     * The list must not be null, because its size is read directly.
     */
    @Override
    public int getItemCount() {
        return votedExhibitionList.size();
    }

}
