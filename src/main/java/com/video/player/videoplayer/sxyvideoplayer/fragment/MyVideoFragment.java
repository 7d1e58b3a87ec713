package com.video.player.videoplayer.sxyvideoplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.video.player.videoplayer.sxyvideoplayer.R;
import com.video.player.videoplayer.sxyvideoplayer.activity.VideoplayMyActivity;
import com.video.player.videoplayer.sxyvideoplayer.adapter.VideoMyAppAdapter;

/**
 * The videos saved in the app's folder, in a two-column grid that is read again each time the
 * page resumes, so that a new download shows.
 */
public class MyVideoFragment extends Fragment {
    RecyclerView rvVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the frg_popular layout for its rvVideo list, inflated without a parent.
        View view = View.inflate(getContext(), R.layout.frg_popular, null);
        rvVideo = view.findViewById(R.id.rvVideo);
        rvVideo.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter on every resume rereads the folder. A pause and resume after a file lands
        // makes it appear. onCreateView has always set rvVideo by now.
        rvVideo.setAdapter(new VideoMyAppAdapter(getActivity(), VideoplayMyActivity.GetSavedVideos(getActivity())));
    }
}
