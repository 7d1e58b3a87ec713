/*
 * Shows a two-column grid of videos that are fetched page by page from a remote JSON endpoint.
 * Each video is marked liked when its video string matches an entry in the favourites stored in
 * shared preferences. The video list and the page counter are static, so they outlive any single
 * fragment instance. onCreateView fetches only when the list is empty; otherwise it binds the grid
 * to the videos already held. GetVideo loads the first page behind a blocking dialog and sets up
 * the adapter and scroll listener when it adds its first item. From then on, the listener's
 * load-more callback drives GetVideoMore, which appends later pages until an empty reply or a
 * failure clears isPageNext.
 */
package com.video.player.videoplayer.sxyvideoplayer.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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

public class PopularFragment extends Fragment {

    /**
     * Shared by every instance of the fragment and only ever appended to. The adapter is built
     * over this same list, so calling notifyDataSetChanged after an add is what makes the new rows
     * appear.
     */
    public static ArrayList<Videoitem> arrayVideo = new ArrayList<>();
    /**
     * Captured in onCreateView and used later by the network callbacks to build the dialog and the
     * adapter and to open shared preferences.
     */
    Activity activity;
    /**
     * Footer spinner that is shown before GetVideoMore runs and hidden again in each of its
     * callbacks.
     */
    AVLoadingIndicatorView aviLoadMOre;
    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    /**
     * Stays null until onCreateView finds cached videos or the first page delivers an item.
     * GetVideoMore calls it without a null check; this holds because only the scroll listener,
     * which is built alongside the adapter, calls that method.
     */
    VideoAppAdapter videoAppAdapter;
    RecyclerView rvVideo;
    /**
     * Page index put into the request path; it starts at 0 and only goes up, by one per load-more
     * callback. Static like the list, so a new instance goes on after the pages already loaded.
     */
    public static int page = 0;
    /**
     * Per instance, so it starts true on each new fragment. An empty page or a failed load-more
     * sets it false; after that, scrolling still advances page but fetches nothing.
     */
    boolean isPageNext = true;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.frg_popular, null);
        activity = getActivity();
        rvVideo = view.findViewById(R.id.rvVideo);
        aviLoadMOre = view.findViewById(R.id.aviLoadMOre);

        // An empty shared list means no videos are held yet, so the current page is fetched.
        // Otherwise the held videos are reused and no request is made.
        if (arrayVideo.size() <= 0) {
            arrayVideo.clear();
            GetVideo();
        } else {

            // The same grid and load-more wiring that GetVideo builds after its first item, done
            // here at once because the data is already in hand.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
            rvVideo.setLayoutManager(gridLayoutManager);
            videoAppAdapter = new VideoAppAdapter(activity, arrayVideo);
            rvVideo.setAdapter(videoAppAdapter);

            endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    PopularFragment.page++;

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
     * Requests the current page. On a JSON array reply, it turns each element into a Videoitem
     * through Gson, sets the item's like flag and appends it to the shared list. The dialog cannot
     * be cancelled, and every callback here dismisses it, so a reply of any shape frees the
     * screen.
     */
    public void GetVideo() {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("oklol", "U0VkTFFWaENTa1kyOXRMbTEyMzQ1WjFibTV1ZVM1MGFXdDBiMnN1YlhWemFXTmhiR3g1TG5acFpHVnZjdz09U0VkTFFWaENTazFK");
        // The page value is read when the request is built, so the path names whatever page the
        // static counter holds at that moment.
        client.post("http://videostatus.example/api/status/by/random/video/" + page + "/YOUR_API_KEY/no/", requestParams
                , new JsonHttpResponseHandler() {
                    // Only a JSON array carries videos; a reply that is a single object only
                    // closes the dialog.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        dialog.dismiss();

                        try {
                            // Favourites are read once per reply, not once per item. They are
                            // stored under MyFave as a JSON list of Videoitem.
                            SharedPreferences preferences = activity.getSharedPreferences("Like", Context.MODE_PRIVATE);
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<Videoitem>>() {
                            }.getType();
                            ArrayList<Videoitem> favouriteList = gson.fromJson(preferences.getString("MyFave", ""), type);
                            // Gson returns null when the stored string holds no JSON. An empty
                            // list is used instead, so no item gets marked liked.
                            if (favouriteList == null) {
                                favouriteList = new ArrayList<>();
                            }

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                Videoitem videoitem = new Gson().fromJson(jsonObject.toString(), Videoitem.class);
                                // mark videos already saved as favourites
                                boolean isFound = false;
                                for (int k = 0; k < favouriteList.size(); k++) {
                                    // Matches on the video string, ignoring case; a single match
                                    // in the favourites is enough to mark the item liked.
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
                                // The adapter and listener are created on the first item added. A
                                // reply with an empty array therefore builds neither, and no
                                // load-more can follow. Every later item only refreshes the
                                // adapter.
                                if (videoAppAdapter == null) {
                                    final GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
                                    rvVideo.setLayoutManager(gridLayoutManager);
                                    videoAppAdapter = new VideoAppAdapter(activity, arrayVideo);
                                    rvVideo.setAdapter(videoAppAdapter);

                                    endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
                                        @Override
                                        public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                                            PopularFragment.page++;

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
                            // A non-object element stops the loop; items appended before it stay
                            // in the list, and the dialog was already dismissed.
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
     * Fetches the page the counter now names and appends its videos. It shows no dialog, only the
     * footer spinner. It is called only from the load-more callback, after page has been bumped.
     */
    public void GetVideoMore() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("oklol", "U0VkTFFWaENTa1kyOXRMbTEyMzQ1WjFibTV1ZVM1MGFXdDBiMnN1YlhWemFXTmhiR3g1TG5acFpHVnZjdz09U0VkTFFWaENTazFK");
        client.post("http://videostatus.example/api/status/by/random/video/" + page + "/YOUR_API_KEY/no/", requestParams
                , new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        aviLoadMOre.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        aviLoadMOre.setVisibility(View.GONE);
                        // A non-empty array keeps loading enabled. A null or empty one marks the
                        // end, so later scrolls fetch nothing.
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
                                    // Refreshes the whole grid after each appended item, not once
                                    // per page.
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
                        // Any failure also ends paging for this instance, the same as an empty
                        // page.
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
