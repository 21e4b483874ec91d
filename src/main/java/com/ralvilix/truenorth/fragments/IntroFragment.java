/*
 * Builds one intro page from the page index and title that newInstance stored in the fragment's
 * arguments.
 */
package com.ralvilix.truenorth.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralvilix.truenorth.R;
import com.ralvilix.truenorth.utility.Constants;
import com.squareup.picasso.Picasso;

/**
 * One intro page: its banner, loaded from Constants.IntroImageUrl, and its title.
 */
public class IntroFragment extends Fragment {

    private static final String ARG_PAGE = "page";
    private static final String ARG_TITLE = "title";

    /**
     * Keeps page and title in the arguments bundle, which the framework restores when it recreates
     * the fragment, rather than in fields that would be lost.
     */
    public static IntroFragment newInstance(int page, String title) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        // The page index is zero-based, so page 0 loads intro1.png from Constants.IntroImageUrl.
        // exhibit_holder shows while loading and when the load fails.
        ImageView image = view.findViewById(R.id.introImage);
        TextView title = view.findViewById(R.id.introTitle);
        title.setText(getArguments().getString(ARG_TITLE));
        // Banners are named by page: intro1.png for the first page up to intro5.png.
        Picasso.get().load(Constants.IntroImageUrl + "intro" + (getArguments().getInt(ARG_PAGE) + 1) + ".png")
                .placeholder(R.mipmap.exhibit_holder).error(R.mipmap.exhibit_holder).into(image);
        return view;
    }
}
