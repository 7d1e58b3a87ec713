/*
 * Shows videos as rows with name, resolution, optional duration and a MediaStore thumbnail.
 * Tapping a row opens OffLineVideoPlayer with the video's file path, with no ad first. `filter`
 * narrows the rows by name from a snapshot taken in the constructor. The list passed in is the one
 * shown, and it is changed in place.
 */
package com.video.player.videoplayer.sxyvideoplayer.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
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

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Copy of the list at construction, used as the source on every `filter` call.
     */
    private final List<Video> allVideos = new ArrayList<>();
    Activity activity;
    /**
     * Shared with the caller: `filter` clears and refills this same list object.
     */
    List<Video> AdapterList;

    public VideoListAdapter(Activity activity, List<Video> list) {
        this.AdapterList = list;
        this.activity = activity;
        this.allVideos.addAll(this.AdapterList);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // Only view type 0 exists, since `getItemViewType` always returns 0.
                return new ViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.row_video, parent, false));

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
            Video video = this.AdapterList.get(position);
            // An exception while reading or setting the name is printed and the rest of the row is
            // still bound. A null entry would still fail on the next line.
            try {
                viewHolder.tvName.setText(video.getName());
            }catch (Exception e){
                e.printStackTrace();
            }

            viewHolder.tvSize.setText(video.getResolution());
            // The preference defaults to showing duration.
            if (!this.activity.getSharedPreferences("duration", Context.MODE_PRIVATE).getBoolean("duration", true)) {
                viewHolder.tvDuration.setVisibility(View.GONE);
            } else {
                viewHolder.tvDuration.setVisibility(View.VISIBLE);
                viewHolder.tvDuration.setText(video.getDuration());
            }
            // The thumbnail query runs on the calling thread during bind.
            setThumbs(video.get_ID(), viewHolder.ivImage);
            viewHolder.llMainView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The path is looked up at tap time from the position captured at bind, and
                    // passed under the "url" key.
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
        TextView tvDuration, tvName, tvSize;
        ImageView ivImage;
        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvName = itemView.findViewById(R.id.tvName);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            tvSize = itemView.findViewById(R.id.tvSize);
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
     * Requests the mini thumbnail; sample size 1 means no downscaling.
     */
    private void setThumbs(long id, ImageView imageView) {
        ContentResolver contentResolver = this.activity.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        imageView.setImageBitmap(MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Video.Thumbnails.MINI_KIND, options));
    }

    // Filter Class
    public void filter(String charText) {
        // Matching is case-insensitive through lower-casing with the device locale: the query
        // "Cat" keeps "cats.mp4" and drops "dog.mp4". An empty query shows every snapshot video
        // again. A null query throws.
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
