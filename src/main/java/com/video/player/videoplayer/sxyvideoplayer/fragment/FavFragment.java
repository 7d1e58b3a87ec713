/*
 * Shows the favourite videos stored as JSON under "MyFave" in the "Like" preferences file, in a
 * two-column grid with the last stored entry first, plus a banner ad. Tapping a card opens
 * VideoplayActivity with the whole list and the tapped index. Tapping the like icon removes that
 * video from both the stored JSON and the displayed list, then writes the preferences back. The
 * error text shows whenever the displayed list is empty.
 */
package com.video.player.videoplayer.sxyvideoplayer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.video.player.videoplayer.sxyvideoplayer.R;
import com.video.player.videoplayer.sxyvideoplayer.activity.VideoplayActivity;
import com.video.player.videoplayer.sxyvideoplayer.admodel.loadads;
import com.video.player.videoplayer.sxyvideoplayer.model.Videoitem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavFragment extends Fragment {

    Activity activity;
    VideoAppAdapter videoAppAdapter;
    public ArrayList<Videoitem> arrayVideo = new ArrayList<>();
    RecyclerView rvVideo;
    TextView tvError;
    LinearLayout rl_adview;

    int page = 0;
    boolean isPageNext = true;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.frg_fav, null);
        activity = getActivity();
        rvVideo = view.findViewById(R.id.rvVideo);
        tvError = view.findViewById(R.id.tvError);
        rl_adview = view.findViewById(R.id.rl_adview);

        loadAd();

        SharedPreferences sp = getActivity().getSharedPreferences("Like", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // A missing key yields "", which Gson parses to null; the check below replaces that with
        // an empty list.
        ArrayList<Videoitem> favourites = gson.fromJson(sp.getString("MyFave", ""), new TypeToken<List<Videoitem>>() {
        }.getType());
        if (favourites == null) {
            favourites = new ArrayList<>();
        }
        arrayVideo.clear();
        arrayVideo.addAll(favourites);

        if (arrayVideo.size() > 0) {
            tvError.setVisibility(View.GONE);
            // Only the displayed copy is reversed and the stored JSON keeps its order. That is
            // workable because the like handler matches entries by video value, not by index.
            Collections.reverse(arrayVideo);
            GridLayoutManager gridLayoutManager;

            gridLayoutManager = new GridLayoutManager(activity, 2);
            rvVideo.setLayoutManager(gridLayoutManager);
            // The adapter holds arrayVideo itself, so removals from arrayVideo in the like handler
            // change what the adapter shows.
            videoAppAdapter = new VideoAppAdapter(activity, arrayVideo);
            rvVideo.setAdapter(videoAppAdapter);
        } else {
            tvError.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private void loadAd() {
        rl_adview.removeAllViews();
        rl_adview.addView(loadads.getInstance().addbanner(getActivity()));
    }

    public class VideoAppAdapter extends RecyclerView.Adapter<VideoAppAdapter.SingleItemRowHolder> {

        private Context mContext;

        private ArrayList<Videoitem> itemsList;

        public VideoAppAdapter(Context context, ArrayList<Videoitem> itemsList) {
            this.itemsList = itemsList;
            this.mContext = context;

        }

        @Override
        public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_fav_video, null);
            return new SingleItemRowHolder(v);
        }

        @Override
        public void onBindViewHolder(SingleItemRowHolder holder, int position) {
            final Videoitem singleItem = itemsList.get(position);

            Glide.with(mContext).load(singleItem.getImage()).into(holder.itemImage);

            holder.cvMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list goes as a Serializable ArrayList extra, so every Videoitem in it
                    // must be serializable at runtime.
                    mContext.startActivity(new Intent(mContext, VideoplayActivity.class).putExtra("position", position).putExtra("itemsList", itemsList));

                }
            });
            // getHaha must hold a decimal long; any other text throws NumberFormatException during
            // binding.
            holder.tvView.setText(loadads.format(Long.parseLong(itemsList.get(position).getHaha())));
            holder.ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored favourites are reread on every tap rather than taken from the
                    // displayed list, so the saved order stays as it was.
                    SharedPreferences spp = mContext.getSharedPreferences("Like", Context.MODE_PRIVATE);


                    Gson gson = new Gson();
                    ArrayList<Videoitem> favourites = gson.fromJson(spp.getString("MyFave", ""), new TypeToken<List<Videoitem>>() {
                    }.getType());

                    if (favourites == null) {
                        favourites = new ArrayList<>();
                    }
                    // Removes only the first stored entry whose video matches, ignoring case, and
                    // the displayed row at this position. With no match nothing is removed, but
                    // the list is still written back below.
                    for (int ii = 0; ii < favourites.size(); ++ii) {
                        if (favourites.get(ii).getVideo().equalsIgnoreCase(arrayVideo.get(position).getVideo())) {
                            favourites.remove(ii);
                            arrayVideo.remove(position);
                            // Rebinding every row gives each click listener its new position after
                            // the shift.
                            notifyDataSetChanged();
                            break;
                        }
                    }
                    if (arrayVideo.size() > 0) {
                        tvError.setVisibility(View.GONE);
                    } else {
                        tvError.setVisibility(View.VISIBLE);

                    }

                    SharedPreferences.Editor prefsEditor = spp.edit();
                    String json = gson.toJson(favourites);
                    prefsEditor.putString("MyFave", json);
                    // commit writes synchronously before returning, so the next reread sees the
                    // change.
                    prefsEditor.commit();

                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list is reported as zero items.
            return (null != itemsList ? itemsList.size() : 0);
        }


        public class SingleItemRowHolder extends RecyclerView.ViewHolder {

            protected TextView tvTitle, tvView;
            protected ImageView itemImage, ivLike;
            private CardView cvMain;

            public SingleItemRowHolder(View view) {
                super(view);

                this.tvTitle = view.findViewById(R.id.tvName);
                this.itemImage = view.findViewById(R.id.ivSingerName);
                this.cvMain = view.findViewById(R.id.cvMain);
                this.tvView = view.findViewById(R.id.tvView);
                this.ivLike = view.findViewById(R.id.ivLike);

            }

        }

    }

}
