package com.bralevo.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bralevo.R;
import com.bumptech.glide.Glide;

/**
 * One page of ImageBrowserActivity: a single image shown whole on a black background.
 */
public class ImageDetailFragment extends Fragment {

    /**
     * The one key shared by newInstance and onCreateView.
     */
    private static final String KEY_URL = "url";

    /**
     * The URL travels in the arguments, so a page the pager re-creates still knows its image.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_detail, container, false);
        ImageView imageView = view.findViewById(R.id.image_detail);
        // requireArguments throws if the fragment was made without newInstance. Glide.with(this)
        // ties the load to this page's lifecycle.
        Glide.with(this).load(requireArguments().getString(KEY_URL)).into(imageView);
        // A tap closes the browser, as the page has no title bar of its own.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole hosting activity, not just this page.
                requireActivity().finish();
            }
        });
        return view;
    }
}
