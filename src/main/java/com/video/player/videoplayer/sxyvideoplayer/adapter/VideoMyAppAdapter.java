/*
 * Shows a list of local video files as cards whose images Glide loads straight from each File.
 * Tapping a card starts VideoplayMyActivity with only the tapped index. No ad is shown first, and
 * no filtering is done. The list is held by reference and not copied.
 */
package com.video.player.videoplayer.sxyvideoplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.player.videoplayer.sxyvideoplayer.R;
import com.video.player.videoplayer.sxyvideoplayer.activity.VideoplayMyActivity;

import java.io.File;
import java.util.ArrayList;

public class VideoMyAppAdapter extends RecyclerView.Adapter<VideoMyAppAdapter.SingleItemRowHolder> {

    private ArrayList<File> itemsList;
    private Context mContext;

    public VideoMyAppAdapter(Context context, ArrayList<File> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public SingleItemRowHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_video_online, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SingleItemRowHolder holder, final int position) {

        // Glide is given the File itself and loads the image off the main thread.
        Glide.with(mContext)
                .load(itemsList.get(position))
                .into(holder.itemImage);
        holder.cvMain
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the index goes in the intent; the file list itself is not passed to
                        // the activity.
                        mContext.startActivity(new Intent(mContext, VideoplayMyActivity.class).
                                        putExtra("position", position));
                    }
                });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero items.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tvTitle, tvView;
        protected ImageView itemImage;
        private CardView cvMain;


        public SingleItemRowHolder(View view) {
            super(view);

            this.tvTitle = view.findViewById(R.id.tvName);
            this.itemImage = view.findViewById(R.id.ivSingerName);
            this.cvMain = view.findViewById(R.id.cvMain);
            this.tvView = view.findViewById(R.id.tvView);

        }

    }
}
