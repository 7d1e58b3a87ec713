/*
 * Lists every video on the device in a single-column RecyclerView once the fragment becomes
 * visible to the user. Becoming visible triggers a storage permission check. When the check
 * passes, or when the permission request returns, an AsyncTask reads the saved sort type and
 * fetches videos on a background thread, then builds a fresh adapter on the main thread. Each run
 * replaces the public videos field, so every load starts from scratch.
 */
package com.video.player.videoplayer.sxyvideoplayer.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.video.player.videoplayer.sxyvideoplayer.R;
import com.video.player.videoplayer.sxyvideoplayer.adapter.VideoAllListAdapter;
import com.video.player.videoplayer.sxyvideoplayer.model.Video;
import com.video.player.videoplayer.sxyvideoplayer.utils.VideoandFoldersUtility;

import java.util.ArrayList;
import java.util.List;

public class AllvideoFragment extends Fragment {

    private static final String SORT_TYPE_PREFERENCE_KEY = "sort_type";
    public List<Video> videos = new ArrayList<>();
    Activity activity;
    RecyclerView rvVideo;
    public int mSortingType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.frg_popular, null);
        activity = getActivity();
        rvVideo = view.findViewById(R.id.rvVideo);

        GridLayoutManager gridLayoutManager;

        // A span count of 1 puts one item in each row, so the grid acts as a plain vertical list.
        gridLayoutManager = new GridLayoutManager(activity, 1);
        rvVideo.setLayoutManager(gridLayoutManager);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the page turns visible, and each such change starts a new fetch.
        if (isVisibleToUser) {
            if (check_write_Permission()) {
                new getAllVideos().execute();
            }

        }
    }

    /**
     * Below API 23 storage access is granted at install, so this returns true at once. Otherwise
     * it returns false and requests the permission with request code 1 when it is not yet granted.
     */
    boolean check_write_Permission() {
        int result;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Runs the load for request code 1 without inspecting grantResults.
        if (requestCode == 1) {
            new getAllVideos().execute();
        }
    }

    private class getAllVideos extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Falls back to sort type 3 when nothing is stored under "sort_type".
            mSortingType = PreferenceManager.getDefaultSharedPreferences(activity).getInt(SORT_TYPE_PREFERENCE_KEY, 3);

            videos = new VideoandFoldersUtility(activity).fetchAllVideos(mSortingType);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Appends one null entry after the last video, but only when at least one video was
            // found. For 5 videos the adapter gets 6 items; an empty result stays empty.
            if (videos.size() > 0) {
                videos.add(videos.size(), null);
            }
            VideoAllListAdapter adapter = new VideoAllListAdapter(activity, videos);
            rvVideo.setAdapter(adapter);

            super.onPostExecute(aVoid);
        }
    }
}
