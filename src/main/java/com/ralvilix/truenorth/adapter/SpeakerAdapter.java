/*
 * Feeds a RecyclerView of speakers from a list of SpeakerProfile items, where entries whose
 * getHeader flag is set act as section headers. getItemViewType maps each item to TYPE_HEADER or
 * TYPE_ROW. onCreateViewHolder then inflates either speaker_list_header into a plain MyViewHolder
 * or speaker_list_row into a RowViewHoler. onBindViewHolder fills only the name for a header, or
 * the name, title, description and photo for a row.
 */
package com.ralvilix.truenorth.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvilix.truenorth.R;
import com.ralvilix.truenorth.helper.round.RoundedImageView;
import com.ralvilix.truenorth.models.SpeakerProfile;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SpeakerAdapter extends RecyclerView.Adapter<SpeakerAdapter.MyViewHolder> {

    private List<SpeakerProfile> speakerProfileList;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ROW = 2;

    @Override
    public int getItemViewType(int position) {
        return speakerProfileList.get(position).getHeader() ? TYPE_HEADER : TYPE_ROW;
    }

    /**
     * Used alone for header rows, where only speakerHeadName is looked up and the other fields
     * stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView speakerDescription, speakerTitle, speakerName;
        public RoundedImageView speakerImage;

        public MyViewHolder(View view) {
            super(view);
            this.speakerName = view.findViewById(R.id.speakerHeadName);
        }
    }

    /**
     * super first looks up speakerHeadName; speakerName is then replaced with the row layout's own
     * name view before the remaining row views are found.
     */
    public class RowViewHoler extends MyViewHolder {

        public RowViewHoler(View view) {
            super(view);
            this.speakerName = view.findViewById(R.id.speakerlistName);
            this.speakerTitle = view.findViewById(R.id.speakerlistTitle);
            this.speakerDescription = view.findViewById(R.id.speakerlistTopic);
            this.speakerImage = view.findViewById(R.id.speakerListImage);
        }
    }

    private ViewGroup viewGroup;

    public SpeakerAdapter(ViewGroup viewGroup, List<SpeakerProfile> speakerProfileList) {
        this.speakerProfileList = speakerProfileList;
        this.viewGroup = viewGroup;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.speaker_list_header, parent, false);

                return new MyViewHolder(v);

            default:

                View vRow = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.speaker_list_row, parent, false);

                return new RowViewHoler(vRow);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:

                SpeakerProfile speaker = speakerProfileList.get(position);

                holder.speakerName.setText(speaker.getName());
                break;
            default:

                // The cast holds because every non-header type is created as a RowViewHoler in
                // onCreateViewHolder.
                RowViewHoler rowViewHoler = ((RowViewHoler) holder);
                SpeakerProfile speakerProfile = speakerProfileList.get(position);

                rowViewHoler.speakerName.setText(speakerProfile.getName());

                // A null designation or about text is set as empty text so recycled rows do not
                // keep the previous speaker's text; non-null values are shown through toString.
                if (speakerProfile.getDesignation() != null) {
                    rowViewHoler.speakerTitle.setText(speakerProfile.getDesignation().toString());
                } else {
                    rowViewHoler.speakerTitle.setText("");
                }

                if (speakerProfile.getAboutYourself() != null) {
                    rowViewHoler.speakerDescription.setText(speakerProfile.getAboutYourself().toString());
                } else {
                    rowViewHoler.speakerDescription.setText("");
                }

                // user_photo serves as both the placeholder and the error image, so a failed
                // download still shows the default photo, and a null URL loads it directly.
                if (speakerProfile.getImageURL() != null) {
                    String speakerImageURL = speakerProfile.getImageURL().toString();
                    Picasso.get().load(speakerImageURL).error(R.mipmap.user_photo).placeholder(R.mipmap.user_photo).into(rowViewHoler.speakerImage);

                } else {
                    Picasso.get().load(R.mipmap.user_photo).into(rowViewHoler.speakerImage);
                }
                break;
        }
    }


    /**
     * The list must not be null, because its size is read directly.
     */
    @Override
    public int getItemCount() {
        return speakerProfileList.size();
    }
}
