/*
 * Shows a two-column grid of videos from a remote list endpoint whose path carries a page number
 * and a downloads segment. Each video is flagged liked when its video string matches a stored
 * favourite. The list and page counter are static, so a new instance shows what earlier ones
 * loaded and carries on from their page. onCreateView either binds the cached list or calls
 * GetVideo, which loads the first page under a dialog and wires the adapter and load-more
 * listener. Scrolling then bumps the page and calls GetVideoMore, until an empty or failed page
 * turns paging off.
 */
package com.video.player.videoplayer.sxyvideoplayer.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.video.player.videoplayer.sxyvideoplayer.R;
import com.video.player.videoplayer.sxyvideoplayer.adapter.VideoAppAdapter;
import com.video.player.videoplayer.sxyvideoplayer.model.Videoitem;
import com.video.player.videoplayer.sxyvideoplayer.view.EndlessRecyclerViewScrollListener;
import com.wang.avi.AVLoadingIndicatorView;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentFragment extends Fragment {

    /**
     * Set in onCreateView and relied on by every network callback for the dialog, the adapter and
     * shared preferences.
     */
    Activity activity;
    /**
     * Footer spinner made visible before each load-more request and hidden in each of its
     * callbacks.
     */
    AVLoadingIndicatorView aviLoadMOre;
    RecyclerView rvVideo;
    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    /**
     * Created either in onCreateView over cached videos or on the first item of the first page.
     * GetVideoMore uses it unchecked, which holds because only the listener created with it calls
     * that method.
     */
    VideoAppAdapter videoAppAdapter;
    /** Static like the list, so a new instance goes on after the pages already loaded. */
    static int page = 0;
    /**
     * Instance field, so a fresh fragment may request pages again. It goes false after an empty
     * page or any load-more failure.
     */
    boolean isPageNext = true;
    /**
     * Static and package-visible, so its contents persist across fragment instances. The adapter
     * wraps this list directly.
     */
    static ArrayList<Videoitem> arrayVideo = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the same frg_popular layout, with the same rvVideo and aviLoadMOre views, that
        // the popular list uses.
        View view = View.inflate(getContext(), R.layout.frg_popular, null);
        activity = getActivity();
        rvVideo = view.findViewById(R.id.rvVideo);
        aviLoadMOre = view.findViewById(R.id.aviLoadMOre);

        // A request is made only when no videos are held. With cached videos, the grid is rebuilt
        // from them without touching the network.
        if (arrayVideo.size() <= 0) {
            arrayVideo.clear();
            GetVideo();
        } else {

            // Mirrors the wiring GetVideo does on its first item, because here the data already
            // exists.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
            rvVideo.setLayoutManager(gridLayoutManager);
            videoAppAdapter = new VideoAppAdapter(activity, arrayVideo);
            rvVideo.setAdapter(videoAppAdapter);


            endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // The parameter named page hides the static field, so the class name is needed
                    // to reach it. Because the increment comes before the isPageNext check, page 0
                    // leads to a request for page 1, and the counter keeps rising even once paging
                    // has stopped.
                    RecentFragment.page++;

                    if (isPageNext) {
                        aviLoadMOre.setVisibility(View.VISIBLE);
                        GetVideoMore();
                    }
                }
            };
            rvVideo.addOnScrollListener(endlessRecyclerViewScrollListener);


        }


        return view;
    }


    /**
     * Loads the first page under a non-cancellable dialog that each callback dismisses. On a JSON
     * array reply, it parses every element with Gson, sets its like flag from the stored
     * favourites and appends it to the shared list.
     */
    public void GetVideo() {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        // Logs the full request path at error level before sending.
        Log.e("Url", "http://videostatus.example/api/status/all/" + page + "/downloads/0/YOUR_API_KEY/no/");
        requestParams.put("oklol", "UWtWTlMxTlBURVkyOXRMbTEyMzQ1WjFibTV1ZVM1MGFXdDBiMnN1YlhWemFXTmhiR3g1TG5acFpHVnZjdz09UWtWTlMxTlBURWxY");
        // page is read at call time, so the request uses the counter's current value, which need
        // not be 0 if a cached list was cleared elsewhere.
        client.post("http://videostatus.example/api/status/all/" + page + "/downloads/0/YOUR_API_KEY/no/", requestParams
                , new JsonHttpResponseHandler() {
                    // A single-object reply only closes the dialog; only a JSON array is read as a
                    // list of videos.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        dialog.dismiss();


                        try {
                            // Favourites are stored as a JSON list of Videoitem under MyFave and
                            // are parsed once per reply.
                            SharedPreferences preferences = activity.getSharedPreferences("Like", Context.MODE_PRIVATE);
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<Videoitem>>() {
                            }.getType();
                            ArrayList<Videoitem> favouriteList = gson.fromJson(preferences.getString("MyFave", ""), type);
                            // When the stored string holds no JSON, Gson returns null. An empty
                            // list is used instead, so every item gets a false like flag.
                            if (favouriteList == null) {
                                favouriteList = new ArrayList<>();
                            }

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                Videoitem videoitem = new Gson().fromJson(jsonObject.toString(), Videoitem.class);
                                // mark videos already saved as favourites
                                boolean isFound = false;
                                for (int k = 0; k < favouriteList.size(); k++) {
                                    // A case-insensitive match on the video string marks the item
                                    // liked; the scan runs to the end even after a hit.
                                    if (favouriteList.get(k).getVideo().equalsIgnoreCase(videoitem.getVideo())) {
                                        isFound = true;
                                    }
                                }

                                if (isFound) {
                                    videoitem.setLike(true);
                                } else {
                                    videoitem.setLike(false);
                                }

                                arrayVideo.add(videoitem);

                                // The first appended item builds the adapter and the load-more
                                // listener; each item after it only refreshes the grid. An empty
                                // array builds neither, so scrolling can never trigger
                                // GetVideoMore.
                                if (videoAppAdapter == null) {
                                    final GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
                                    rvVideo.setLayoutManager(gridLayoutManager);

                                    videoAppAdapter = new VideoAppAdapter(activity, arrayVideo);
                                    rvVideo.setAdapter(videoAppAdapter);

                                    endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
                                        @Override
                                        public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                                            RecentFragment.page++;

                                            if (isPageNext) {
                                                aviLoadMOre.setVisibility(View.VISIBLE);
                                                GetVideoMore();
                                            }
                                        }
                                    };
                                    rvVideo.addOnScrollListener(endlessRecyclerViewScrollListener);

                                } else {
                                    videoAppAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            // A non-object element ends the loop early. Items added before it
                            // remain, and the dialog has already been closed.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        dialog.dismiss();
                    }

                    // A failure whose body is not JSON, such as an error page.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        dialog.dismiss();
                    }


                });

    }


    /**
     * Appends the page the counter names, showing only the footer spinner. It is reached only
     * through the load-more callback, after page has been incremented.
     */
    public void GetVideoMore() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("oklol", "UWtWTlMxTlBURVkyOXRMbTEyMzQ1WjFibTV1ZVM1MGFXdDBiMnN1YlhWemFXTmhiR3g1TG5acFpHVnZjdz09UWtWTlMxTlBURWxY");
        // Logs the request path at error level before the request, as GetVideo does.
        Log.e("Url", "http://videostatus.example/api/status/all/" + page + "/downloads/0/YOUR_API_KEY/no/");
        client.post("http://videostatus.example/api/status/all/" + page + "/downloads/0/YOUR_API_KEY/no/", requestParams
                , new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        aviLoadMOre.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        aviLoadMOre.setVisibility(View.GONE);
                        // A non-empty array keeps paging on. A null or empty reply turns it off,
                        // so further scrolls bump the page without requesting it.
                        if (response != null && response.length() > 0) {
                            try {
                                isPageNext = true;
                                SharedPreferences preferences = activity.getSharedPreferences("Like", Context.MODE_PRIVATE);
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<Videoitem>>() {
                                }.getType();
                                ArrayList<Videoitem> favouriteList = gson.fromJson(preferences.getString("MyFave", ""), type);

                                if (favouriteList == null) {
                                    favouriteList = new ArrayList<>();
                                }

                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    Videoitem videoitem = new Gson().fromJson(jsonObject.toString(), Videoitem.class);
                                    boolean isFound = false;
                                    for (int k = 0; k < favouriteList.size(); k++) {
                                        if (favouriteList.get(k).getVideo().equalsIgnoreCase(videoitem.getVideo())) {
                                            isFound = true;
                                        }
                                    }
                                    if (isFound) {
                                        videoitem.setLike(true);
                                    } else {
                                        videoitem.setLike(false);
                                    }
                                    arrayVideo.add(videoitem);
                                    // Notifies the adapter after every single append, not once
                                    // after the loop.
                                    videoAppAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            isPageNext = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // Either failure turns paging off for this instance, as an empty page
                        // does.
                        isPageNext = false;
                        aviLoadMOre.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        isPageNext = false;
                        aviLoadMOre.setVisibility(View.GONE);
                    }


                });

    }


}
