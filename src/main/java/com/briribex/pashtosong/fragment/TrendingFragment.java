/*
 * Shows a list of trending videos fetched from the server in pages, with pull-to-refresh and
 * load-more on scroll. onCreateView builds the list: two grid columns in landscape and one column
 * otherwise. It registers this fragment as both the refresh and the load-more listener, then
 * fetches the first page. getRecyclerviewData, used both on first load and on refresh, resets the
 * paging and replaces the adapter, while onMoreAsked appends the next page to it. Both share the
 * offset field, which counts the videos received since the last reset.
 */
package com.briribex.pashtosong.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.briribex.pashtosong.R;
import com.briribex.pashtosong.adapter.HistoryAdapter;
import com.briribex.pashtosong.adapter.HomeAdapter;
import com.briribex.pashtosong.model.Video;
import com.briribex.pashtosong.services.ApiClient;
import com.briribex.pashtosong.services.ApiService;
import com.briribex.pashtosong.util.ApplovinManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrendingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
    private ApiService apiService = null;
    private ArrayList<Video> videoArraylist;
    /**
     * Count of videos received since the last reset, sent as the offset query. For example, a
     * first page of 20 gives 20, and a next page of 15 gives 35.
     */
    private int offset = 0;
    private SuperRecyclerView recyclerView;
    /**
     * Built only from a non-empty first page; onMoreAsked appends later pages to this same
     * adapter.
     */
    private HomeAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_trending, container, false);
        ApplovinManager.getInstance().showBannerMaxFragment(requireActivity(), root);
        // Any exception during view setup is swallowed, and the first fetch below still runs.
        try {
            ImageView background = root.findViewById(R.id.background);
            Glide.with(getContext()).load(R.drawable.background).diskCacheStrategy(DiskCacheStrategy.ALL).into(background);
            recyclerView = root.findViewById(R.id.recyclerView);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
                recyclerView.setLayoutManager(manager);
            } else {
                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(manager);
            }
            recyclerView.setRefreshListener(this);
            // Registers onMoreAsked as the handler that loads further pages as the list is
            // scrolled.
            recyclerView.setupMoreListener(this, 1);
            recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
        } catch (Exception e) {

        }
        getRecyclerviewData();
        return root;
    }


    private void getRecyclerviewData() {
        // Starting again from 0 makes a refresh reload from the first page, not continue after the
        // last one.
        offset = 0;
        apiService = ApiClient.getClient().create(ApiService.class);
        Call<ArrayList<Video>> call = apiService.getTrendingVideos(offset, "");
        call.enqueue(new Callback<ArrayList<Video>>() {
            @Override
            public void onResponse(Call<ArrayList<Video>> call, Response<ArrayList<Video>> response) {
                // A fragment that the user has left has no context or activity to show the reply in.
                if (!isAdded()) {
                    return;
                }
                videoArraylist = response.body();
                // A non-empty reply sets offset to its size (0 plus size) and replaces the shown
                // list with a new adapter, so a refresh drops pages loaded earlier.
                if (videoArraylist != null && videoArraylist.size() > 0) {
                    offset += videoArraylist.size();
                    adapter = new HomeAdapter(getContext(), videoArraylist);
                    recyclerView.setAdapter(adapter);
                } else {
                    // A null or empty reply shows an empty list and stops both spinners here.
                    recyclerView.setAdapter(new HistoryAdapter(requireActivity(), new ArrayList<Video>()));
                    recyclerView.hideProgress();
                    recyclerView.setRefreshing(false);
                }

            }

            // On a network failure the offset and the list stay as they were, and the progress and
            // refresh spinners are stopped.
            @Override
            public void onFailure(Call<ArrayList<Video>> call, Throwable t) {
                recyclerView.hideProgress();
                recyclerView.setRefreshing(false);
            }
        });

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the first-page load.
        getRecyclerviewData();
    }


    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        apiService = ApiClient.getClient().create(ApiService.class);
        // Same request as the first page, but it starts after the videos already loaded.
        Call<ArrayList<Video>> call = apiService.getTrendingVideos(offset, "");
        call.enqueue(new Callback<ArrayList<Video>>() {
            @Override
            public void onResponse(Call<ArrayList<Video>> call, Response<ArrayList<Video>> response) {
                // A null body, as on an error status, leaves the list and spinners untouched.
                if (response.body() != null) {
                    if (response.body().size() > 0) {
                        // For example, offset 20 plus a page of 20 gives 40 for the next request.
                        offset += response.body().size();
                        adapter.add(response.body());
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page marks the end, so the more listener is removed; it is only
                        // registered again in onCreateView, not on refresh.
                        recyclerView.setLoadingMore(false);
                        recyclerView.removeMoreListener();
                        recyclerView.hideMoreProgress();


                    }
                }
            }

            // On a network failure the more spinner stops.
            @Override
            public void onFailure(Call<ArrayList<Video>> call, Throwable t) {
                recyclerView.hideMoreProgress();
            }
        });
    }

}
