/*
 * Shows videos in a grid with a name, duration and MediaStore thumbnail, and opens the tapped
 * video in OffLineVideoPlayer by file path. No ad comes before playback here. `filter` narrows the
 * shown list by name, using a snapshot taken in the constructor as its source. The list passed in
 * is shared with the caller and changed in place.
 */
package com.video.player.videoplayer.sxyvideoplayer.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.video.player.videoplayer.sxyvideoplayer.R;
import com.video.player.videoplayer.sxyvideoplayer.activity.OffLineVideoPlayer;
import com.video.player.videoplayer.sxyvideoplayer.model.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Copy of the constructor's list; every `filter` call starts from this, so no query loses
     * videos for later ones.
     */
    private final List<Video> allVideos = new ArrayList<>();
    Activity activity;
    /**
     * The caller's list itself; `filter` clears and refills it, so its contents always match what
     * the grid shows.
     */
    List<Video> AdapterList;

    public VideoGridAdapter(Activity activity, List<Video> list) {
        this.AdapterList = list;
        this.activity = activity;
        this.allVideos.addAll(this.AdapterList);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only view type 0 exists, since `getItemViewType` returns 0 for every position.
        switch (viewType) {
            case 0:
                return new ViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.row_video_grid, parent, false));
            default:
                return null;
        }
    }


    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == 0) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Entries are used without a null check, both here and in `filter`, so the list must
            // not hold nulls.
            Video video = this.AdapterList.get(position);
            viewHolder.tvName.setText(video.getName());
            viewHolder.tvDuration.setText(video.getDuration());
            setThumbs(video.get_ID(), viewHolder.ivImage);
            viewHolder.llMainView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The player gets the video's file path under the "url" key. The path is read
                    // at tap time, using the position captured when the row was bound.
                    Intent intent = new Intent(activity, OffLineVideoPlayer.class);
                    intent.putExtra("url", AdapterList.get(position).getPath());
                    activity.startActivity(intent);
                }
            });
        }
    }



    @Override
    public int getItemCount() {
        return this.AdapterList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llMainView;
        TextView tvDuration;
        TextView tvName;
        ImageView ivImage;
        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvName = itemView.findViewById(R.id.tvName);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            llMainView = itemView.findViewById(R.id.llMainView);
        }
    }
    class ViewHolder2 extends RecyclerView.ViewHolder {
         public LinearLayout linearNative;

        public ViewHolder2(View itemView) {
            super(itemView);
        }
    }

    /**
     * MediaStore mini thumbnail for the given video ID, decoded at full size.
     */
    private void setThumbs(long id, ImageView imageView) {
        ContentResolver contentResolver = this.activity.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        imageView.setImageBitmap(MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Video.Thumbnails.MINI_KIND, options));
    }

    // Filter Class
    public void filter(String charText) {
        // Query and names are both lower-cased in the device locale, so "CLIP" matches "Holiday
        // clip.mp4". An empty query shows every snapshot video again. A null query throws.
        charText = charText.toLowerCase(Locale.getDefault());
        AdapterList.clear();
        if (charText.length() == 0) {
            AdapterList.addAll(allVideos);
        } else {
            for (Video video : allVideos) {
                if (video.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    AdapterList.add(video);
                }
            }
        }
        notifyDataSetChanged();
    }
}
