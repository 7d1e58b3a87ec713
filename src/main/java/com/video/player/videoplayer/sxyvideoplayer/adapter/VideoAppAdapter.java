/*
 * Shows a list of online video items as cards, each with an image loaded by Glide and a count
 * text. Tapping a card first asks fullads to show an ad, and its callback starts
 * VideoplayActivity. The tapped position and the whole item list are passed to that activity. The
 * list is held by reference and not copied.
 */
package com.video.player.videoplayer.sxyvideoplayer.adapter;

import android.app.Activity;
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
import com.video.player.videoplayer.sxyvideoplayer.activity.VideoplayActivity;
import com.video.player.videoplayer.sxyvideoplayer.admodel.fullads;
import com.video.player.videoplayer.sxyvideoplayer.admodel.loadads;
import com.video.player.videoplayer.sxyvideoplayer.model.Videoitem;

import java.util.ArrayList;

public class VideoAppAdapter extends RecyclerView.Adapter<VideoAppAdapter.SingleItemRowHolder> {

    private ArrayList<Videoitem> itemsList;
    private Activity mContext;

    public VideoAppAdapter(Activity context, ArrayList<Videoitem> itemsList) {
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

        final Videoitem singleItem = itemsList.get(position);

        // Glide loads the item's image off the main thread and places it into the card when it is
        // ready.
        Glide.with(mContext)
                .load(singleItem.getImage())
                .into(holder.itemImage);
        holder.cvMain
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity starts only inside the ad callback. The list goes as an
                        // `ArrayList` extra, which resolves to the Serializable overload, so its
                        // items are written into the intent.
                        fullads.getInstance().showad(mContext, new fullads.MyCallbackfinal() {
                            @Override
                            public void callbackCallfinal() {
                                if (position == 0) {
                                    mContext.startActivity(new Intent(mContext, VideoplayActivity.class).
                                            putExtra("position", position)
                                            .putExtra("itemsList", itemsList));
                                } else {
                                    mContext.startActivity(new Intent(mContext, VideoplayActivity.class).
                                            putExtra("position", position)
                                            .putExtra("itemsList", itemsList));
                                }
                            }
                        });

                    }
                });
        // `getHaha()` is parsed as a long before formatting; a null or non-numeric value throws
        // here and the bind fails.
        holder.tvView.setText(loadads.format(Long.parseLong(itemsList.get(position).getHaha())));
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero items rather than throwing.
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
