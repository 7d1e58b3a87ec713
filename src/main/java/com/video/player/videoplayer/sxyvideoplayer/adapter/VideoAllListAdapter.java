/*
 * Displays a list of videos as rows, each with a name, resolution, optional duration and a
 * MediaStore thumbnail, and opens the tapped video in whatever app handles video. Tapping a row
 * first asks fullads to show an ad, and the view intent is built only inside its completion
 * callback. `filter` rebuilds the shown list from the snapshot taken in the constructor, so the
 * adapter and its caller share one mutable list. A null entry in the list is shown as the
 * alternate `llMainViews` layout instead of a video row.
 */
package com.video.player.videoplayer.sxyvideoplayer.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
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
import com.video.player.videoplayer.sxyvideoplayer.admodel.fullads;
import com.video.player.videoplayer.sxyvideoplayer.model.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoAllListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Snapshot of the list as given to the constructor; `filter` always rebuilds from this copy,
     * so videos hidden by one query come back with the next.
     */
    private final List<Video> allVideos = new ArrayList<>();
    Activity activity;
    /**
     * The caller's own list, not a copy: `filter` clears and refills it in place, so the caller
     * sees the filtered contents too.
     */
    List<Video> AdapterList;

    public VideoAllListAdapter(Activity activity, List<Video> list) {
        this.AdapterList = list;
        this.activity = activity;
        this.allVideos.addAll(this.AdapterList);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // `getItemViewType` always returns 0, so only the first case is ever reached.
        switch (viewType) {
            case 0:
                return new ViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.row_all_video, parent, false));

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
            // A null entry hides the video row and shows the `llMainViews` layout in its place.
            if (video != null) {
                viewHolder.llMainView.setVisibility(View.VISIBLE);
                viewHolder.llMainViews.setVisibility(View.GONE);

                viewHolder.tvName.setText(video.getName());
                viewHolder.tvSize.setText(video.getResolution());
                // The "duration" preference is read again on each bind and defaults to true, so
                // durations show until the setting is turned off.
                if (this.activity.getSharedPreferences("duration", Context.MODE_PRIVATE).getBoolean("duration", true)) {
                    viewHolder.tvDuration.setVisibility(View.VISIBLE);
                    viewHolder.tvDuration.setText(video.getDuration());
                } else {
                    viewHolder.tvDuration.setVisibility(View.GONE);
                }
                // The thumbnail query runs on the calling thread while the row is bound.
                setThumbs(video.get_ID(), viewHolder.ivImage);
                viewHolder.llMainView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The player launch waits for the ad's callback, so no video opens until
                        // `showad` calls `callbackCallfinal`.
                        fullads.getInstance().showad(activity, new fullads.MyCallbackfinal() {
                            @Override
                            public void callbackCallfinal() {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                // The position captured at bind time is read again when the ad
                                // callback fires; if the list was filtered in between, it can
                                // point to a different video or be out of range. The viewer gets
                                // the video's media store URI, which it may read.
                                intent.setDataAndType(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, AdapterList.get(position).get_ID()), "video/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // If no installed app can view video, the exception is caught and
                                // the tap has no visible effect.
                                try {
                                    activity.startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                }
                            }
                        });


                    }
                });
            } else {
                viewHolder.llMainView.setVisibility(View.GONE);
                viewHolder.llMainViews.setVisibility(View.VISIBLE);
            }
        }
    }



    @Override
    public int getItemCount() {
        return this.AdapterList.size();
    }

    /**
     * Holds both layouts of one row: `llMainView` for a video and `llMainViews` for a null entry;
     * only one is visible at a time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llMainView, llMainViews;
        TextView tvDuration, tvName, tvSize;
        ImageView ivImage;
        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvName = itemView.findViewById(R.id.tvName);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            tvSize = itemView.findViewById(R.id.tvSize);
            llMainView = itemView.findViewById(R.id.llMainView);
            llMainViews = itemView.findViewById(R.id.llMainViews);
        }
    }
    class ViewHolder2 extends RecyclerView.ViewHolder {
         public LinearLayout linearNative;

        public ViewHolder2(View itemView) {
            super(itemView);
        }
    }

    /**
     * Asks MediaStore for the mini thumbnail of the video with that ID; inSampleSize 1
     * keeps full decoded size.
     */
    private void setThumbs(long id, ImageView imageView) {
        ContentResolver contentResolver = this.activity.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        imageView.setImageBitmap(MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Video.Thumbnails.MINI_KIND, options));
    }

    // Filter Class
    public void filter(String charText) {
        // Both the query and each name are lower-cased with the device locale, so matching ignores
        // case; for example "BEACH" matches "Beach trip.mp4". An empty query restores the whole
        // snapshot. A null query throws.
        charText = charText.toLowerCase(Locale.getDefault());
        AdapterList.clear();
        if (charText.length() == 0) {
            AdapterList.addAll(allVideos);
        } else {
            for (Video video : allVideos) {
                // Null entries never match a non-empty query, so they come back only when the
                // query is empty.
                if (video != null && video.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    AdapterList.add(video);
                }
            }
        }
        notifyDataSetChanged();
    }
}
