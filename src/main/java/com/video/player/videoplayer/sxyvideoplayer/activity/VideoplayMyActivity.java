/*
 * Plays the entries of the app-named folder on external storage as full-screen, vertically paged
 * videos, one page per entry, newest first. onCreate asks for the storage write permission where
 * the platform requires it. SetData runs either at once or after the permission reply; it lists
 * the files, attaches a paging layout manager and adapter, and scrolls to the position passed in
 * the intent. The pager listener starts playback on the shown page and stops it on the page being
 * left, and the videoView field remembers the last started view so onResume can restart it. Each
 * page can send its file either to any app or to one named package.
 */
package com.video.player.videoplayer.sxyvideoplayer.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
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
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener;
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager;
import com.video.player.videoplayer.sxyvideoplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class VideoplayMyActivity extends AppCompatActivity {

    private static final String TAG = "ViewPagerActivity";
    private RecyclerView mRecyclerView;
    private ViewPagerLayoutManager mLayoutManager;
    private MyAdapter mAdapter;
    VideoView videoView;
    String url = "";
    String uri = "";
    String name = "";
    String Action = "share";
    /**
     * Filled by SetData; the adapter's item count and each page's file are read from it by
     * position.
     */
    public ArrayList<File> arrayVideo = new ArrayList<>();
    /**
     * Becomes true once a page has started playing; onResume relies on it because videoView stays
     * null until then.
     */
    boolean isPagePlayed = false;
    /**
     * Page to show first, taken from the intent's position extra, or 0 when that extra is absent.
     */
    int startPosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen, with the screen kept on while this activity is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_videoplay);
        initView();
        // Read before the permission check so that SetData can scroll to it, whether it runs now
        // or after the permission reply.
        startPosition = getIntent().getIntExtra("position", 0);
        // When permission must still be requested, SetData runs later from
        // onRequestPermissionsResult instead.
        if (check_write_Permission()) {
            SetData();
        }

    }

    public void SetData() {

        arrayVideo = GetSavedVideos(this);

        // With no entries the RecyclerView gets no layout manager, adapter or pager listener, so
        // nothing is shown and playback never starts.
        if (arrayVideo.size() > 0) {

            mLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
            mAdapter = new MyAdapter();
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
            // The listener is attached to the layout manager, so it can only be set after that
            // manager exists.
            initListener();
            mRecyclerView.scrollToPosition(startPosition);
        }

    }


    /**
     * Lists every entry of the folder named after the app under the external storage root, newest
     * first, with subfolders included as well. listFiles returns null when the folder is missing
     * or unreadable, which yields an empty list. For example, files last modified at 100, 300 and
     * 200 come back in the order 300, 200, 100.
     */
    public static ArrayList<File> GetSavedVideos(Context context) {
        File parentDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + context.getString(R.string.app_name) + "/");
        // Creates the parent of the listed folder if it is missing; the listed folder itself is
        // not created here.
        if (!parentDir.getParentFile().exists()) {
            parentDir.getParentFile().mkdirs();
        }
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        if (files != null) {
            // Sorting is skipped for zero or one entries, where the order cannot change.
            if (files.length > 1) {
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        // Newest first, by the time each file was last modified.
                        return Long.compare(f2.lastModified(), f1.lastModified());
                    }
                });
            }

            for (File file : files) {
                // Adds each entry once, comparing by path through File.equals.
                if (!inFiles.contains(file)) {
                    inFiles.add(file);
                }
            }
        }
        return inFiles;
    }


    private void initView() {
        mRecyclerView = findViewById(R.id.recycler);

    }

    private void initListener() {
        // Readiness of the first page and each newly selected page both start playback through
        // playVideo, and a page being left is stopped through releaseVideo.
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                isPagePlayed = true;
                Log.e(TAG, "onInitComplete");
                playVideo(0);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e(TAG, "释放位置:" + position + " 下一页:" + isNext);
                // A forward swipe releases child 0 of the RecyclerView's current children, and a
                // backward swipe releases child 1.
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
                isPagePlayed = true;
                Log.e(TAG, "选中位置:" + position + "  是否是滑动到底部:" + isBottom);
                playVideo(0);
            }
        });
    }

    /**
     * 播放视频
     */
    private void playVideo(int position) {
        // Works on child view 0 of the RecyclerView whatever position is passed, and stores its
        // VideoView in the field so onResume restarts this page.
        final View itemView = mRecyclerView.getChildAt(0);

        videoView = itemView.findViewById(R.id.video_view);
        final ImageView imgPlay = itemView.findViewById(R.id.img_play);
        final ImageView imgThumb = itemView.findViewById(R.id.img_thumb);
        final ImageView ivCricler = itemView.findViewById(R.id.ivCricler);
        RelativeLayout rootView = itemView.findViewById(R.id.root_view);
        // Playback starts before the listeners below are set; the URI was already given in
        // onBindViewHolder.
        videoView.start();

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // On any info event the player is set to loop, and the thumbnail fades out over
                // 200 ms to uncover the video.
                mp.setLooping(true);
                imgThumb.animate().alpha(0).setDuration(200).start();
                return false;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The spin on ivCricler starts once the player is prepared; the play toggle below
                // stops and restarts it.
                Animation animation = AnimationUtils.loadAnimation(VideoplayMyActivity.this, R.anim.rotate);
                ivCricler.startAnimation(animation);
            }
        });

        imgPlay.setOnClickListener(new View.OnClickListener() {

            boolean isPlaying = true;

            @Override
            public void onClick(View v) {
                // Tapping while playing pauses, shows the play icon and stops the spin; tapping
                // while paused hides the icon, resumes playback and spins again.
                if (videoView.isPlaying()) {
                    imgPlay.animate().alpha(1f).start();
                    videoView.pause();
                    ivCricler.clearAnimation();
                    isPlaying = false;
                } else {
                    imgPlay.animate().alpha(0f).start();
                    videoView.start();
                    Animation animation = AnimationUtils.loadAnimation(VideoplayMyActivity.this, R.anim.rotate);
                    ivCricler.startAnimation(animation);
                    isPlaying = true;
                }
            }
        });

    }

    /**
     * 释放视频
     */
    private void releaseVideo(int position) {
        // Stops the given child's player and restores the page's idle look: the thumbnail becomes
        // opaque again and the play icon is hidden.
        View itemView = mRecyclerView.getChildAt(position);
        VideoView videoView = itemView.findViewById(R.id.video_view);
        ImageView imgThumb = itemView.findViewById(R.id.img_thumb);
        ImageView imgPlay = itemView.findViewById(R.id.img_play);
        videoView.stopPlayback();
        imgThumb.animate().alpha(1f).start();
        imgPlay.animate().alpha(0f).start();
    }

    /**
     * One page per entry of arrayVideo, read by position at bind time.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        public MyAdapter() {
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pager_my, parent, false);
            return new MyAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyAdapter.ViewHolder holder, final int position) {

            // Glide decodes the file into ivCricler, and on success the same drawable is also set
            // on img_thumb; returning false in both callbacks lets Glide carry on with its own
            // handling, including setting the target.
            Glide.with(VideoplayMyActivity.this)
                    .load(arrayVideo.get(position))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.img_thumb.setImageDrawable(resource);
                            return false;
                        }
                    }).into(holder.ivCricler);

            // Only the URI is set here; playback begins when the page is shown through the pager
            // listener.
            holder.videoView.setVideoURI(Uri.fromFile(arrayVideo.get(position)));

            // The listeners capture the bound position to choose which file to send.
            holder.tvWhatUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    set_Status_All("com.whatsapp", arrayVideo.get(position).getAbsolutePath());
                }
            });

            holder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share_all(arrayVideo.get(position).getAbsolutePath());
                }
            });

            // The download and like buttons are hidden on every page.
            holder.ivDownload.setVisibility(View.GONE);
            holder.ivLike.setVisibility(View.GONE);

        }

        @Override
        public int getItemCount() {
            return arrayVideo.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView img_thumb;
            VideoView videoView;
            ImageView img_play, ivCricler, tvWhatUp, ivShare, ivDownload, ivLike;
            RelativeLayout rootView;

            public ViewHolder(View view) {
                super(view);
                this.img_thumb = view.findViewById(R.id.img_thumb);
                this.videoView = view.findViewById(R.id.video_view);
                this.img_play = view.findViewById(R.id.img_play);
                this.rootView = view.findViewById(R.id.root_view);
                this.ivCricler = view.findViewById(R.id.ivCricler);
                this.tvWhatUp = view.findViewById(R.id.tvWhatUp);
                this.ivShare = view.findViewById(R.id.ivShare);
                this.ivDownload = view.findViewById(R.id.ivDownload);
                this.ivLike = view.findViewById(R.id.ivLike);


            }
        }

    }

    /**
     * Below API 23 storage permission is granted at install, so true is returned. From API 23 on,
     * if the permission is missing, a request with code 1 is sent and false is returned, leaving
     * SetData to the reply.
     */
    boolean check_write_Permission() {
        boolean b = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                b = false;
            } else {
                b = true;
            }
        }
        return b;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // SetData runs on every reply to request code 1, whatever grantResults holds; if listing
        // then fails, the file list comes back empty.
        if (requestCode == 1) {
            SetData();
        }
    }


    /**
     * Sends the file with a video send intent to whichever app the user picks; if the file is
     * missing, a toast is shown instead.
     */
    void share_all(String save_url) {

        String Ad = "Download and Share Unlimited Funny Video Status from this url: https://play.google.com/store/apps/details?id=" + getPackageName();

        final File fileNew = new File(save_url);
        if (fileNew.exists()) {
            Uri videoUri = null;
            try {
                // Above Lollipop a content URI from the FileProvider with authority packageName +
                // ".provider" is used; if that throws, for example for a path outside the
                // provider's configured roots, the plain file URI is used.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    videoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", fileNew);
                } else {
                    videoUri = Uri.fromFile(fileNew);
                }

            } catch (Exception e) {
                videoUri = Uri.fromFile(fileNew);
                e.printStackTrace();
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The text is the name field with underscores turned into spaces, a blank line, then
            // the promotional text; a name of my_clip, for example, starts the text with "my
            // clip".
            sendIntent.putExtra(Intent.EXTRA_TEXT, name.replace("_", " ") + "\n\n" + Ad);
            // Read permission on the URI lets the receiving app open the content URI.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            sendIntent.setType("video/*");
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // If no app can receive the intent, the ActivityNotFoundException is caught and
            // nothing is shown.
            try {
                startActivity(sendIntent);

            } catch (ActivityNotFoundException ex) {

            }
        } else {
            Toast.makeText(this, "Video Not yet Downloaded", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Same send as share_all, but limited to the package passed in; any exception while starting
     * it, such as when that package is not installed, shows a toast.
     */
    void set_Status_All(String packagename, String url) {

        String Ad = "Download and Share Unlimited Video Status from this url: https://play.google.com/store/apps/details?id=" + getPackageName();
        File fileNew = new File(url);

        if (fileNew.exists()) {
            Uri videoUri = null;
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    videoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", fileNew);
                } else {
                    videoUri = Uri.fromFile(fileNew);
                }

            } catch (Exception e) {
                videoUri = Uri.fromFile(fileNew);
                e.printStackTrace();
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // setPackage restricts resolution to that one app.
            sendIntent.setPackage(packagename);
            sendIntent.putExtra(Intent.EXTRA_TEXT, name.replace("_", " ") + "\n\n" + Ad);
            sendIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            sendIntent.setType("video/*");
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(sendIntent);

            } catch (Exception e) {
                Toast.makeText(VideoplayMyActivity.this, "Please make sure the shared app is installed or not?",
                        Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "Video Not Yet Downloaded", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The guard keeps videoView from being used while it is still null before any page has
        // played; once set, returning to the activity resumes the last started page.
        if (isPagePlayed) {


            videoView.start();


        }
    }

}
