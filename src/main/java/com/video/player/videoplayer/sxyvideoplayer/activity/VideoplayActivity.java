/*
 * Shows a full-screen, vertically paged list of videos: the selected page plays and the page being
 * left is stopped. The list and the start index come from the launching Intent. Each item is
 * marked liked when its video URL matches, ignoring case, a URL in a JSON list kept under "MyFave"
 * in the "Like" preferences, and the like button edits that same list. The share, status and
 * download buttons write the shared url, name and Action fields and then call download_Video,
 * which either acts on a file already saved or starts DownloadFileFromURL, whose completion acts
 * on Action. GetVideoMore appends further server pages, and isPageNext stops it once a page comes
 * back empty.
 */
package com.video.player.videoplayer.sxyvideoplayer.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener;
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.video.player.videoplayer.sxyvideoplayer.R;
import com.video.player.videoplayer.sxyvideoplayer.admodel.loadads;
import com.video.player.videoplayer.sxyvideoplayer.model.Videoitem;
import com.video.player.videoplayer.sxyvideoplayer.view.EndlessRecyclerViewScrollListener;
import com.video.player.videoplayer.sxyvideoplayer.view.OnLoadMoreListener;
import com.video.player.videoplayer.sxyvideoplayer.view.Utils;
import com.wang.avi.AVLoadingIndicatorView;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inner adapter, the download task and the network callbacks all read and write this
 * activity's fields, so those fields carry state between taps, pager callbacks and background
 * work.
 */
public class VideoplayActivity extends AppCompatActivity {

    /**
     * Pager layout manager whose init, select and release callbacks are set in initListener;
     * GetVideo replaces it with a new one when it rebuilds the list.
     */
    private ViewPagerLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    private static final String TAG = "ViewPagerActivity";
    /**
     * avi is the spinner shown while the current page loads; aviLoadMOre is shown while
     * GetVideoMore fetches another page.
     */
    AVLoadingIndicatorView avi, aviLoadMOre;
    /**
     * url and name describe the video picked by the last share, status or download tap. Action
     * holds "Wp" for the status send, "Sp" for the general share, or "" for a plain download, and
     * is read both by download_Video and after a download ends.
     */
    String url = "", uri = "", name = "", Action = "share";
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Backing list for MyAdapter: onCreate replaces it with the list from the Intent, GetVideo
     * clears and refills it, and GetVideoMore appends to it.
     */
    public ArrayList<Videoitem> arrayVideo = new ArrayList<>();
    /**
     * isPagePlayed turns true once a page has been started, and onResume relies on it. isPlaying
     * follows the user's pause and play taps, so onResume restarts only playback that the user did
     * not pause.
     */
    boolean isPagePlayed = false, isPlaying = true;

    /**
     * Views of the page last started by playVideo; the tap handlers and onResume act on these.
     */
    ImageView imgPlay;
    VideoView videoView;
    /**
     * Server page number placed in the request path; each load-more event raises it by one before
     * any fetch.
     */
    int page = 0;
    /**
     * Turns false when a fetched page is empty; after that, load-more events still raise page but
     * fetch nothing.
     */
    boolean isPageNext = true;
    /**
     * Adapter index the pager opens at, read from the Intent's "position" extra, or 0 when that
     * extra is absent.
     */
    int PlayPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen hides the status bar, and keeping the screen on stops the display from
        // dimming during playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_videoplay);
        initView();

        // The "itemsList" extra is required: without it arrayVideo is null and the marking loop
        // below throws.
        arrayVideo = (ArrayList<Videoitem>) getIntent().getSerializableExtra("itemsList");
        PlayPosition = getIntent().getIntExtra("position", 0);

        // Reads the stored favourites once, so that each incoming item can be checked against them
        // before the pager is built.
        SharedPreferences sharedPreferences = getSharedPreferences("Like", MODE_PRIVATE);

        Gson gson = new Gson();
        Type type = new TypeToken<List<Videoitem>>() {
        }.getType();
        // A null result from Gson is replaced by an empty list, so no item is marked liked and the
        // loop still runs.
        ArrayList<Videoitem> arrayList = gson.fromJson(sharedPreferences.getString("MyFave", ""), type);
        if (arrayList == null)
            arrayList = new ArrayList<>();

        for (int i = 0; i < arrayVideo.size(); i++) {
            String url = arrayVideo.get(i).getVideo();
            boolean isChecked = false;
            for (int j = 0; j < arrayList.size(); j++) {
                if (url.equalsIgnoreCase(arrayList.get(j).getVideo())) {
                    isChecked = true;
                    break;
                }
            }

            if (isChecked) {
                arrayVideo.get(i).setLike(true);
            }
        }

        /**
         * 竖向滑动
         */
        mLayoutManager = new ViewPagerLayoutManager(this, RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MyAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        // Opens the pager on the item that was tapped in the launching screen rather than at the
        // top of the list.
        mRecyclerView.scrollToPosition(PlayPosition);

        // On each load-more event the activity's page counter is raised, and the next page is
        // fetched only while isPageNext is true.
        scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.e("LoadData", "yes");
                VideoplayActivity.this.page++;
                if (isPageNext) {
                    aviLoadMOre.setVisibility(View.VISIBLE);
                    GetVideoMore();
                }
            }
        };


        // Listeners are wired after the adapter is attached, because their callbacks look up child
        // views of mRecyclerView.
        initListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mRecyclerView = findViewById(R.id.recycler);
        avi = findViewById(R.id.avi);
        aviLoadMOre = findViewById(R.id.aviLoadMOre);
    }

    /**
     * 监听
     */
    private void initListener() {
        // The spinner starts visible and is hidden by playVideo's prepared or info callback once
        // the first video is ready.
        avi.setVisibility(View.VISIBLE);
        // onInitComplete fires for the first page and onPageSelected for each later one; both
        // start playback through playVideo, while onPageRelease stops the page being left.
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                isPagePlayed = true;
                Log.e(TAG, "onInitComplete");
                //第一次进入，展示当前视频
                playVideo(0);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e(TAG, "释放位置:" + position + " 下一页:" + isNext);
                // Moving forward releases child 0 of the RecyclerView and moving back releases
                // child 1; releaseVideo picks the view by that child index.
                int index = 0;
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }
                releaseVideo(index);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                avi.setVisibility(View.VISIBLE);
                isPagePlayed = true;
                Log.e(TAG, "选中位置:" + position + "  是否是滑动到底部:" + isBottom);
                // Hides the play icon so a newly selected page does not start with the paused
                // look.
                imgPlay.animate().alpha(0f).start();
                playVideo(0);
            }
        });

    }

    /**
     * 播放视频
     */
    private void playVideo(int position) {
        // Acts on the first attached child, which the pager shows as the current page. The fields
        // videoView and imgPlay are rebound to that child so later taps and onResume reach the
        // current page.
        View itemView = mRecyclerView.getChildAt(0);
        videoView = itemView.findViewById(R.id.video_view);
        imgPlay = itemView.findViewById(R.id.img_play);
        final ImageView imgThumb = itemView.findViewById(R.id.img_thumb);
        final ImageView ivCricler = itemView.findViewById(R.id.ivCricler);
        RelativeLayout rootView = itemView.findViewById(R.id.root_view);

        // The URI was set in onBindViewHolder, so start here begins loading and playing it; the
        // listeners below react once the player is ready.
        videoView.start();

        // A playback info event hides the spinner, turns on looping and fades the thumbnail out
        // over 200 ms. Returning false leaves the event marked as not handled.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                avi.setVisibility(View.GONE);
                mp.setLooping(true);
                imgThumb.animate().alpha(0).setDuration(200).start();
                return false;
            }
        });
        // On prepare the spinner goes and the round user image starts its rotate animation; pause
        // taps stop that animation and play taps restart it.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                avi.setVisibility(View.GONE);
                Animation aniRotate = AnimationUtils.loadAnimation(VideoplayActivity.this, R.anim.rotate);
                ivCricler.startAnimation(aniRotate);
            }
        });

        // Tapping anywhere on the page toggles playback. Pausing shows the play icon and stops the
        // spin; playing hides the icon and restarts the spin. isPlaying records the choice for
        // onResume.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    imgPlay.animate().alpha(1f).start();
                    videoView.pause();
                    ivCricler.clearAnimation();
                    isPlaying = false;
                } else {
                    imgPlay.animate().alpha(0f).start();
                    videoView.start();
                    Animation aniRotate = AnimationUtils.loadAnimation(VideoplayActivity.this, R.anim.rotate);
                    ivCricler.startAnimation(aniRotate);
                    isPlaying = true;
                }
            }
        });

        // Same toggle as the page tap, so a tap on the icon itself also works.
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    imgPlay.animate().alpha(1f).start();
                    videoView.pause();
                    ivCricler.clearAnimation();
                    isPlaying = false;
                } else {
                    imgPlay.animate().alpha(0f).start();
                    videoView.start();
                    Animation aniRotate = AnimationUtils.loadAnimation(VideoplayActivity.this, R.anim.rotate);
                    ivCricler.startAnimation(aniRotate);
                    isPlaying = true;
                }
            }
        });

        // If the video is already playing at this point, the spinner is hidden at once instead of
        // waiting for a listener.
        if (videoView.isPlaying()) {
            avi.setVisibility(View.GONE);
        }


    }

    /**
     * 释放视频
     */
    private void releaseVideo(int position) {
        // Stops playback on the given child, makes its thumbnail opaque again and hides its play
        // icon, so the page looks fresh when it is scrolled back into view.
        View itemView = mRecyclerView.getChildAt(position);
        VideoView videoView = itemView.findViewById(R.id.video_view);
        ImageView imgThumb = itemView.findViewById(R.id.img_thumb);
        ImageView imgPlay = itemView.findViewById(R.id.img_play);
        videoView.stopPlayback();
        imgThumb.animate().alpha(1f).start();
        imgPlay.animate().alpha(0f).start();
    }

    /**
     * Returns true when writing to external storage is allowed, and below Android 6.0 the
     * install-time grant is enough. Otherwise it asks the user with request code 1 and returns
     * false, so the tap that called it does nothing more.
     */
    boolean check_write_Permission() {
        int permissionCheck = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // permission check
            permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(VideoplayActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * The target is <external storage>/<app_name>/<app_name><name>.mp4; with app_name "App" and
     * name "clip_1" that is .../App/Appclip_1.mp4. An existing file skips the download and goes
     * straight to the action in Action. Otherwise DownloadFileFromURL fetches url and acts on
     * Action when it finishes.
     */
    void download_Video() {
        if (check_write_Permission()) {
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name), getString(R.string.app_name)  + name + ".mp4");
            if (file.exists()) {
                Uri uri = Uri.parse(Utils.html_decode(url).toString());
                // "Wp" sends to a single app package, "Sp" opens the general share sheet, and any
                // other value only reports that the file is already there.
                if (Action.equalsIgnoreCase("Wp")) {
                    set_Status_All("com.whatsapp");
                } else if (Action.equalsIgnoreCase("Sp"))
                    share_all();
                else
                    Toast.makeText(VideoplayActivity.this, "This Video Already Downloaded", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // execute runs the download off the main thread; the catch covers a failure to
                    // start the task.
                    new DownloadFileFromURL().execute(url);
                } catch (Exception e) {
                    Toast.makeText(VideoplayActivity.this, "Not able to download", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Shares the saved video plus a promo line through any app that accepts video.
     */
    void share_all() {
        String share = "Download and Share Unlimited Funny Video Status from this url: https://play" +
                ".google.com/store/apps/details?id=" + getPackageName();
        // Builds the same path that download_Video checks; ".mp4" is appended only when the path
        // does not already contain it.
        String path = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/" + getString(R.string.app_name)  + name;
        if (!(path.contains(".mp4"))) {
            path = path + ".mp4";
        }
        final File file = new File(path);
        // A missing file means the user has not downloaded this video, so only a toast is shown.
        if (file.exists()) {
            Uri videoUri = null;
            try {
                // Above API 21 a FileProvider content URI with authority <package>.provider is
                // used, and the read-permission flag lets the receiver open it. Any exception
                // falls back to a plain file URI.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { //use this if Lollipop_Mr1 (API 22) or above
                    videoUri = FileProvider.getUriForFile(VideoplayActivity.this, getPackageName() + ".provider", file);
                } else {
                    videoUri = Uri.fromFile(file);
                }
            } catch (Exception e) {
                videoUri = Uri.fromFile(file);
                e.printStackTrace();
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Example: name "clip_1" is shown as "clip 1", followed by a blank line and the promo
            // text.
            sendIntent.putExtra(Intent.EXTRA_TEXT, name.replace("_", " ") + "\n\n" + share);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            sendIntent.setType("video/*");
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // If no app can take the send, the exception is caught and nothing is shown.
            try {
                startActivity(sendIntent);
            } catch (ActivityNotFoundException ex) {
            }
        } else
            Toast.makeText(VideoplayActivity.this, "Video Not yet Downloaded", Toast.LENGTH_LONG).show();
    }

    /**
     * Works like share_all, but setPackage limits the send to the package named by app. If that
     * send cannot start, a toast asks the user to check that the app is installed.
     */
    void set_Status_All(String app) {
        String share = "Download and Share Unlimited Video Status from this url: https://play" +
                ".google.com/store/apps/details?id=" + getPackageName();
        String path = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/" + getString(R.string.app_name)  + name;
        if (!(path.contains(".mp4"))) {
            path = path + ".mp4";
        }
        final File file = new File(path);
        if (file.exists()) {
            Uri videoUri = null;
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { //use this if Lollipop_Mr1 (API 22) or above
                    videoUri = FileProvider.getUriForFile(VideoplayActivity.this, getPackageName() + ".provider", file);
                } else {
                    videoUri = Uri.fromFile(file);
                }
            } catch (Exception e) {
                videoUri = Uri.fromFile(file);
                e.printStackTrace();
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setPackage(app);
            sendIntent.putExtra(Intent.EXTRA_TEXT, name.replace("_", " ") + "\n\n" + share);
            sendIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            sendIntent.setType("video/*");
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(sendIntent);
            } catch (Exception ex) {
                Toast.makeText(VideoplayActivity.this, "Please make sure the shared app is installed or not?", Toast.LENGTH_SHORT).show();
            }
        } else
            Toast.makeText(VideoplayActivity.this, "Video Not Yet Downloaded", Toast.LENGTH_LONG).show();
    }



    /**
     * Downloads the URL in args[0] to the same path that download_Video checks. Once the download
     * ends, the pending Action is carried out; a failed download only says so.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Horizontal dialog on a 0 to 100 scale, fed by onProgressUpdate.
         */
        private ProgressDialog pDialog;
        /**
         * Set to the target file just before writing starts. A null value after the task means the
         * download failed, which onPostExecute checks.
         */
        File file;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(VideoplayActivity.this);
            pDialog.setMessage("Downloading.....");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setProgress(0);
            pDialog.setMax(100);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {

                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                // This first connection is used to read the content length that the progress
                // figures are computed from.
                connection.setRequestProperty("Accept", "application/xml,text/xml,application/xhtml+xml");
                connection.connect();


                String targetFileName = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name);


                // Creates <external storage>/<app_name> and any missing parents before the output
                // file is opened inside it.
                File folder = new File(targetFileName);
                try {
                    folder.mkdirs();
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

                int lengthOfFile = connection.getContentLength();


                // The data itself is read from a new stream on the same URL through an 8 KB buffer
                // and copied 1 KB at a time.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                file = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name), getString(R.string.app_name)  + name + ".mp4");
                OutputStream output = new FileOutputStream(file);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent done: 512000 of 1024000 bytes gives (512000 * 100) / 1024000 = 50.
                    // total is a long, so total * 100 stays in range for large files.
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    output.write(data, 0, count);
                }
                // Both streams are flushed and closed only when the copy finishes normally.
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // A failed download keeps no partial file, so it is not taken as downloaded later.
                if (file != null) {
                    file.delete();
                }
                file = null;
            }
            return null;
        }


        @Override
        protected void onProgressUpdate(String... progress) {
            // Progress arrives as a decimal string and is parsed back to an int for the dialog.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {

            // The dialog is closed first. A failed download reports itself, and a saved file leads
            // to the same Action dispatch that download_Video uses for a file that already exists.
            pDialog.dismiss();
            if (file == null) {
                Toast.makeText(VideoplayActivity.this, "Not able to download", Toast.LENGTH_SHORT).show();
            } else if (Action.equalsIgnoreCase("Wp")) {
                set_Status_All("com.whatsapp");
            } else if (Action.equalsIgnoreCase("Sp")) {
                share_all();
            } else {
                Toast.makeText(VideoplayActivity.this, "Video  Downloaded", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Binds each arrayVideo item to a full-screen page with its video, thumbnail, counts, title
     * and the status, share, download and like buttons.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {


        private int lastVisibleItem, totalItemCount;
        private boolean isLoading;
        private int visibleThreshold = 5;

        private OnLoadMoreListener onLoadMoreListener;


        public MyAdapter(RecyclerView recyclerView) {
            isLoading = false;

        }

        public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        /**
         * Called by GetVideoMore after it appends a page, to clear isLoading.
         */
        public void setLoaded() {
            isLoading = false;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView adds the view to the parent
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pager, parent, false);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView img_thumb, img_play, ivCricler, tvWhatUp, ivShare, ivDownload, ivLike;
            VideoView videoView;
            RelativeLayout rootView;
            TextView tvUserName, tvTitle, tvLike, tvComment;

            public ViewHolder(View itemView) {
                super(itemView);
                img_thumb = itemView.findViewById(R.id.img_thumb);
                videoView = itemView.findViewById(R.id.video_view);
                img_play = itemView.findViewById(R.id.img_play);
                rootView = itemView.findViewById(R.id.root_view);

                ivCricler = itemView.findViewById(R.id.ivCricler);
                tvWhatUp = itemView.findViewById(R.id.tvWhatUp);
                ivShare = itemView.findViewById(R.id.ivShare);
                ivDownload = itemView.findViewById(R.id.ivDownload);
                ivLike = itemView.findViewById(R.id.ivLike);
                tvUserName = itemView.findViewById(R.id.tvUserName);
                tvTitle = itemView.findViewById(R.id.tvTitle);
                tvLike = itemView.findViewById(R.id.tvLike);
                tvComment = itemView.findViewById(R.id.tvComment);
            }
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Glide loads the thumbnail and the round user image asynchronously into the recycled
            // views.
            Glide.with(VideoplayActivity.this).load(arrayVideo.get(position).getImage()).into(holder.img_thumb);
            Glide.with(VideoplayActivity.this).load(arrayVideo.get(position).getUserimage()).into(holder.ivCricler);
            // Only the URI is set here; playVideo starts playback when the page becomes current.
            holder.videoView.setVideoURI(Uri.parse(arrayVideo.get(position).getVideo()));
            // The icon shows the like flag set in onCreate or when a page was fetched.
            if (arrayVideo.get(position).isLike())
                holder.ivLike.setImageResource(R.drawable.ic_fill_like);
            else
                holder.ivLike.setImageResource(R.drawable.ic_un_like);

            holder.tvUserName.setText(arrayVideo.get(position).getUser());
            // getLike and getHaha hold counts as strings that must parse as longs, since
            // Long.parseLong throws otherwise; loadads.format turns them into display text.
            holder.tvLike.setText(loadads.format(Long.parseLong(arrayVideo.get(position).getLike())));
            holder.tvComment.setText(loadads.format(Long.parseLong(arrayVideo.get(position).getHaha())));
            holder.tvTitle.setText(arrayVideo.get(position).getTitle() + " - " + arrayVideo.get(position).getCreated());
            // Selecting the title lets it scroll as a marquee when its layout sets that ellipsize
            // mode.
            holder.tvTitle.setSelected(true);


            // Status button: picks this item's video, derives the file name and runs
            // download_Video with Action "Wp".
            holder.tvWhatUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    url = arrayVideo.get(position).getVideo();
                    name = arrayVideo.get(position).getName();

                    // The name is the last URL segment up to its first dot: ".../v/abc_1.mp4"
                    // gives "abc_1.mp4", then "abc_1". This replaces the getName() value set just
                    // above. A segment with no dot makes substring throw.
                    String res = url.substring(url.lastIndexOf("/") + 1);
                    res = res.substring(0, res.indexOf("."));
                    Log.e("res", res);
                    name = res;


                    Action = "Wp";
                    download_Video();
                }
            });

            // Share button: same name derivation, with Action "Sp" for the general share sheet.
            holder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    url = arrayVideo.get(position).getVideo();
                    name = arrayVideo.get(position).getName();
                    String res = url.substring(url.lastIndexOf("/") + 1);
                    res = res.substring(0, res.indexOf("."));
                    Log.e("res", res);
                    name = res;

                    Action = "Sp";
                    download_Video();
                }
            });

            // Download button: same name derivation, with Action "" so the file is only
            // downloaded, or reported as already present.
            holder.ivDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    url = arrayVideo.get(position).getVideo();
                    name = arrayVideo.get(position).getName();
                    String res = url.substring(url.lastIndexOf("/") + 1);
                    res = res.substring(0, res.indexOf("."));
                    Log.e("res", res);
                    name = res;

                    Action = "";
                    download_Video();
                }
            });

            // Toggles the favourite. The stored list is reloaded, and the first entry whose URL
            // matches, ignoring case, is removed and the item is shown as unliked. If nothing was
            // removed, this item is added marked liked. The list is then written back as JSON.
            holder.ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences sharedPreferences = getSharedPreferences("Like", MODE_PRIVATE);

                    boolean isdelete = false;
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Videoitem>>() {
                    }.getType();
                    ArrayList<Videoitem> arrayList = gson.fromJson(sharedPreferences.getString("MyFave", ""), type);
                    if (arrayList == null)
                        arrayList = new ArrayList<>();

                    for (int i = 0; i < arrayList.size(); i++) {
                        if (arrayList.get(i).getVideo().equalsIgnoreCase(arrayVideo.get(position).getVideo())) {
                            isdelete = true;
                            arrayList.remove(i);

                            arrayVideo.get(position).setLike(false);
                            holder.ivLike.setImageResource(R.drawable.ic_un_like);
                            break;
                        }
                    }

                    SharedPreferences.Editor editor_sc = sharedPreferences.edit();
                    if (!isdelete) {
                        Videoitem m = arrayVideo.get(position);
                        m.setLike(true);
                        arrayList.add(m);
                        arrayVideo.get(position).setLike(true);
                        holder.ivLike.setImageResource(R.drawable.ic_fill_like);
                    }
                    editor_sc.putString("MyFave", gson.toJson(arrayList));
                    // commit writes synchronously, so the next read of "MyFave" in onCreate or a
                    // fetch sees the change.
                    editor_sc.commit();

                }
            });

        }

        @Override
        public int getItemCount() {
            // The count reads arrayVideo directly, so rows appended by GetVideoMore appear once
            // notifyDataSetChanged runs.
            return arrayVideo.size();
        }


    }

    /**
     * Fetches a page and replaces the whole list with it, behind a progress dialog that the user
     * cannot cancel. Any success or failure callback dismisses it.
     */
    public void GetVideo() {
        final ProgressDialog progressDialog = new ProgressDialog(VideoplayActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("oklol", "U0VkTFFWaENTa1kyOXRMbTEyMzQ1WjFibTV1ZVM1MGFXdDBiMnN1YlhWemFXTmhiR3g1TG5acFpHVnZjdz09U0VkTFFWaENTazFK");

        // The page counter is placed in the request path, so the same counter drives this call and
        // GetVideoMore.
        client.post("http://api.videostatus.example/api/status/by/random/video/" + page + "/YOUR_API_KEY/no/", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                progressDialog.dismiss();
                try {
                    // The old items are cleared first, so the new page replaces rather than
                    // extends the list.
                    arrayVideo.clear();

                    SharedPreferences sharedPreferences = getSharedPreferences("Like", MODE_PRIVATE);

                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Videoitem>>() {
                    }.getType();
                    ArrayList<Videoitem> arrayList = gson.fromJson(sharedPreferences.getString("MyFave", ""), type);
                    if (arrayList == null)
                        arrayList = new ArrayList<>();


                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        // Each JSON object is mapped to a Videoitem by Gson, and its like flag is
                        // set by the same case-insensitive URL match used in onCreate.
                        Videoitem m = new Gson().fromJson(jsonObject.toString(), Videoitem.class);

                        boolean isChecked = false;
                        for (int s = 0; s < arrayList.size(); s++) {
                            if (arrayList.get(s).getVideo().equalsIgnoreCase(m.getVideo())) {
                                isChecked = true;
                            }
                        }
                        if (isChecked)
                            m.setLike(true);
                        else
                            m.setLike(false);
                        arrayVideo.add(m);
                    }

                    // The fetched items are shuffled, so the display order differs from the
                    // server's order.
                    Collections.shuffle(arrayVideo);

                    // A new layout manager and adapter restart the pager at the top. A fresh
                    // scroll listener is attached, and initListener wires the pager callbacks to
                    // the new manager.
                    mLayoutManager = new ViewPagerLayoutManager(VideoplayActivity.this, RecyclerView.VERTICAL);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mAdapter = new MyAdapter(mRecyclerView);
                    mRecyclerView.setAdapter(mAdapter);

                    scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                            Log.e("LoadData", "yes");
                            VideoplayActivity.this.page++;
                            if (isPageNext) {
                                aviLoadMOre.setVisibility(View.VISIBLE);
                                GetVideoMore();
                            }
                        }
                    };
                    mRecyclerView.addOnScrollListener(scrollListener);
                    initListener();


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
            }

            // A response that is a single JSON object rather than an array only closes the dialog.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Fetches the current page and appends it. Only the small spinner is shown, so the user can
     * keep swiping while it loads.
     */
    public void GetVideoMore() {
        aviLoadMOre.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("oklol", "U0VkTFFWaENTa1kyOXRMbTEyMzQ1WjFibTV1ZVM1MGFXdDBiMnN1YlhWemFXTmhiR3g1TG5acFpHVnZjdz09U0VkTFFWaENTazFK");

        client.post("http://api.videostatus.example/api/status/by/random/video/" + page + "/YOUR_API_KEY/no/", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                aviLoadMOre.setVisibility(View.GONE);
                // A non-empty page keeps loading enabled; an empty one sets isPageNext to false so
                // load-more events stop fetching.
                if (response.length() > 0) {
                    isPageNext = true;
                    try {
                        SharedPreferences sharedPreferences = getSharedPreferences("Like", MODE_PRIVATE);

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Videoitem>>() {
                        }.getType();
                        ArrayList<Videoitem> arrayList = gson.fromJson(sharedPreferences.getString("MyFave", ""), type);
                        if (arrayList == null)
                            arrayList = new ArrayList<>();


                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            Videoitem m = new Gson().fromJson(jsonObject.toString(), Videoitem.class);

                            boolean isChecked = false;
                            for (int s = 0; s < arrayList.size(); s++) {
                                if (arrayList.get(s).getVideo().equalsIgnoreCase(m.getVideo())) {
                                    isChecked = true;
                                }
                            }
                            if (isChecked)
                                m.setLike(true);
                            else
                                m.setLike(false);
                            arrayVideo.add(m);
                        }

                        // Rebinds the adapter so the appended items become reachable by swiping.
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    isPageNext = false;
                }

            }

            // Both failure overloads only hide the spinner; page keeps its raised value, so the
            // next load-more event asks for the page after it.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                aviLoadMOre.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                aviLoadMOre.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A single-object response carries no items, so it only hides the spinner.
                aviLoadMOre.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onResume() {
        // On return to the screen the play icon is hidden, and the video restarts unless the user
        // had paused it.
        super.onResume();
        // isPagePlayed guards this method, because imgPlay and videoView are only assigned once a
        // page has been played.
        if (isPagePlayed) {
            imgPlay.animate().alpha(0f).start();
            if (isPlaying) {
                videoView.start();
            }
        }
    }
}
