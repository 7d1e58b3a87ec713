/*
 * Shows a searchable set of videos and lets the user switch between a one-column list and a
 * two-column grid; the set is every video or the videos of one folder. onCreate wires the views
 * and listeners, then starts a background task that fetches the videos. When the task finishes, it
 * builds a list adapter and a grid adapter over the same list and attaches the one that matches
 * the current layout. The popup menu swaps the layout manager and adapter together. Typed search
 * text is lower-cased and passed to both adapters, so either view is already filtered when shown.
 */
package com.video.player.videoplayer.sxyvideoplayer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.video.player.videoplayer.sxyvideoplayer.R;
import com.video.player.videoplayer.sxyvideoplayer.adapter.VideoGridAdapter;
import com.video.player.videoplayer.sxyvideoplayer.adapter.VideoListAdapter;
import com.video.player.videoplayer.sxyvideoplayer.admodel.loadads;
import com.video.player.videoplayer.sxyvideoplayer.model.Video;
import com.video.player.videoplayer.sxyvideoplayer.utils.VideoandFoldersUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoActivity extends AppCompatActivity {
    /**
     * Key of the stored sort order read by the background fetch; 3 is used when nothing is stored.
     */
    private static final String SORT_TYPE_PREFERENCE_KEY = "sort_type";
    Activity activity;
    EditText edtSearch;
    ImageView ivSearch;
    RecyclerView rvFolder;
    /**
     * Set from the launching intent's extras; when either name or path is present, the fetch takes
     * its folder branch.
     */
    public String name;
    public String path;
    ImageView ivMenu;
    /**
     * Replaced wholesale by the background task; both adapters are built over whatever list it
     * holds at that moment.
     */
    public List<Video> videos = new ArrayList<>();
    public VideoListAdapter videoAdapter;
    public VideoGridAdapter videoAdapterGrid;

    /**
     * Shows a toast after any returning activity if the app still cannot write system settings;
     * Settings.System.canWrite needs API 23, hence the lint suppression.
     */
    @SuppressLint({"NewApi"})
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        if (!Settings.System.canWrite(this)) {
            Toast.makeText(this, "This permission is required.", Toast.LENGTH_SHORT).show();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        // Kept so the anonymous listeners below can use the activity as a Context.
        this.activity = this;
        loadAd();
        this.edtSearch = findViewById(R.id.edtSearch);
        this.ivSearch = findViewById(R.id.ivSearch);
        this.rvFolder = findViewById(R.id.rvFolder);
        this.ivMenu = findViewById(R.id.ivMenu);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.path = extras.getString("path");
            this.name = extras.getString("name");
        }
        // Tapping the icon only makes the search field visible; hiding it is left to the back
        // button.
        this.ivSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoActivity.this.edtSearch.setVisibility(View.VISIBLE);
            }
        });
        // Back first closes an open search field and only then leaves the screen; hiding the field
        // keeps its text, so any filter already applied stays.
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (VideoActivity.this.edtSearch.getVisibility() == View.VISIBLE) {
                    VideoActivity.this.edtSearch.setVisibility(View.GONE);
                } else {
                    VideoActivity.this.onBackPressed();
                }
            }
        });
        TextView tvTitle = findViewById(R.id.tvTitle);
        // Without a name extra the title keeps the layout's own text.
        if (this.name != null) {
            tvTitle.setText(this.name);
        }
        // The fetch runs off the main thread and its result is delivered after onCreate returns,
        // so the layout manager set next is already in place when the adapter is chosen.
        new getAllVideos().execute();
        this.rvFolder.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.ivMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(VideoActivity.this.activity, view);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        int itemId = menuItem.getItemId();
                        // Items other than the grid and list entries change nothing; returning
                        // false leaves the click unconsumed.
                        if (itemId != R.id.meGrid) {
                            if (itemId == R.id.meList) {
                                VideoActivity.this.rvFolder.setLayoutManager(new LinearLayoutManager(VideoActivity.this.activity, RecyclerView.VERTICAL, false));
                                VideoActivity.this.rvFolder.setAdapter(VideoActivity.this.videoAdapter);
                            }
                        } else {
                            // Two columns in grid mode; the grid adapter always goes with the grid
                            // manager and the list adapter with the linear one.
                            VideoActivity.this.rvFolder.setLayoutManager(new GridLayoutManager(VideoActivity.this.activity, 2));
                            VideoActivity.this.rvFolder.setAdapter(VideoActivity.this.videoAdapterGrid);
                        }
                        return false;
                    }
                });
                popupMenu.inflate(R.menu.menu_type);
                popupMenu.show();
            }
        });
        this.edtSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both adapters are null until the fetch finishes, so text typed before then
                // filters nothing until the next change.
                if (VideoActivity.this.videoAdapterGrid != null && VideoActivity.this.videoAdapter != null) {
                    // Lower-cased with the device locale, so typing "Beach" filters both adapters
                    // with "beach", and the hidden one already matches when the layout is
                    // switched.
                    String lowerCase = VideoActivity.this.edtSearch.getText().toString().toLowerCase(Locale.getDefault());
                    VideoActivity.this.videoAdapterGrid.filter(lowerCase);
                    VideoActivity.this.videoAdapter.filter(lowerCase);
                }
            }

            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Clears the banner container before adding the view returned by
     * loadads.getInstance().addbanner, so the container holds just that one view.
     */
    private void loadAd() {
        LinearLayout banner_ll = findViewById(R.id.llbanner);
        banner_ll.removeAllViews();

        banner_ll.addView(loadads.getInstance().addbanner(this));
    }

    private class getAllVideos extends AsyncTask<Void, Void, Void> {
        public Void doInBackground(Void... voids) {
            // Read on the worker thread; the stored sort type is passed only to the all-videos
            // fetch.
            int sortType = PreferenceManager.getDefaultSharedPreferences(VideoActivity.this.activity).getInt(VideoActivity.SORT_TYPE_PREFERENCE_KEY, 3);
            // All videos are fetched only when neither extra was given; a name without a path
            // still takes the folder branch, with a null path.
            if (VideoActivity.this.path == null && VideoActivity.this.name == null) {
                VideoActivity.this.videos = new VideoandFoldersUtility(VideoActivity.this).fetchAllVideos(sortType);
            } else {
                VideoActivity.this.videos = new VideoandFoldersUtility(VideoActivity.this).fetchVideosByFolder(VideoActivity.this.path);
            }
            return null;
        }

        /**
         * Runs on the main thread, so creating the adapters and touching the RecyclerView here is
         * allowed.
         */
        public void onPostExecute(Void aVoid) {
            VideoActivity.this.videoAdapter = new VideoListAdapter(VideoActivity.this, VideoActivity.this.videos);
            VideoActivity.this.videoAdapterGrid = new VideoGridAdapter(VideoActivity.this, VideoActivity.this.videos);
            // The adapter matches the layout the menu last picked, the list one until then.
            VideoActivity.this.rvFolder.setAdapter(VideoActivity.this.rvFolder.getLayoutManager() instanceof GridLayoutManager ? VideoActivity.this.videoAdapterGrid : VideoActivity.this.videoAdapter);
            super.onPostExecute(aVoid);
        }
    }
}
