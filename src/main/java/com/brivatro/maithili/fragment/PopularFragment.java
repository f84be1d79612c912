/*
 * Shows a scrolling, paged list of trending videos fetched from the server and filtered by
 * MainActivity.filterKeyword. onCreateView sets up the list and requests the first page through
 * recyclerviewData. Pull-to-refresh (onRefresh) reloads from offset 0, and scrolling near the end
 * (onMoreAsked) fetches the page after the current offset and appends it. The offset field counts
 * the videos loaded so far and is shared by all three paths, so each request continues after what
 * is already shown. Tapping a row either shows MainActivity's interstitial ad, if one is loaded,
 * or opens VideoPlayActivity for that video.
 */
package com.brivatro.maithili.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.brivatro.maithili.MainActivity;
import com.brivatro.maithili.R;
import com.brivatro.maithili.VideoPlayActivity;
import com.brivatro.maithili.adapter.ClickListener;
import com.brivatro.maithili.adapter.SuperRecyclerTouchListener;
import com.brivatro.maithili.adapter.VideoAdapter;
import com.brivatro.maithili.model.Video;
import com.brivatro.maithili.services.ApiClient;
import com.brivatro.maithili.services.ApiService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopularFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
    private static final String KEY_ID="key_id";
    private static final String KEY_IS_CATEGORY="key_is_category";
    private static final int TRENDING = 2002;
    public static final int SEARCH = 2004;
    private static final int HD = 2001;
    private static final int HISTORY = 2003;
    private static final int LATEST = 2009;
    private static final int HOME_VIDEOS = 1000;
    ApiService apiService=null;
    SuperRecyclerView recyclerView;
    VideoAdapter adapter;
    ArrayList<Video> videoArraylist;
    /**
     * Number of videos received so far, sent to the server as the offset query and grown by each
     * page's size. For example, two pages of 10 leave it at 20, so the next request starts at item
     * 20.
     */
    int offset =0;
    int id;
    public static Video currentVideo;
    public static int currentOffset=0;
    boolean isCategory;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_popular,container,false);

        // Reads the id and category flag from the fragment arguments. When the fragment has no
        // arguments, as when FragmentNavigationManager creates it, getArguments() is null, the
        // exception is swallowed, and both fields keep their defaults of 0 and false.
        try{
            id=getArguments().getInt(KEY_ID);
            isCategory=getArguments().getBoolean(KEY_IS_CATEGORY);
        }catch (Exception e){

        }
        try {
            recyclerView=view.findViewById(R.id.popular_RV);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(llm);
            recyclerView.setRefreshListener(this);
            // Registers this fragment as the load-more listener with an item threshold of 1, so
            // onMoreAsked fires as the list nears its end.
            recyclerView.setupMoreListener(this,1);
            recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                    android.R.color.holo_green_light, android.R.color.holo_red_light);
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
            recyclerView.addOnItemTouchListener(new SuperRecyclerTouchListener(getContext(), recyclerView, new ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Looks up the tapped video by position in videoArraylist, then records it and
                    // the current offset in MainActivity's static fields before choosing what to
                    // do.
                    Video video=videoArraylist.get(position);
                    MainActivity.currentVideo=video;
                    MainActivity.currentOffset=offset;
                    try {
                        // When an interstitial ad is loaded it is shown instead of starting
                        // playback here. Otherwise the video and offset are passed to
                        // VideoPlayActivity.
                        if(MainActivity.mInterstitialAd !=null && MainActivity.mInterstitialAd.isLoaded()){
                            MainActivity.mInterstitialAd.show();
                        }else {

                            if(video==null){
                                Toast.makeText(getContext(), "Video not found. It can be deleted", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Intent intent=new Intent(getActivity(), VideoPlayActivity.class);

                            intent.putExtra("Video", video);
                            intent.putExtra("offset",offset);
                            startActivity(intent);
                        }
                    }catch (Exception e){
                        Toast.makeText(getActivity(), "Video not found. It can be deleted", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        }catch (Exception e){

        }
        // Requested after setup; setup exceptions are swallowed, so the view is still returned and
        // the first page is still requested.
        recyclerviewData();

        return view;
    }
    /**
     * Loads the first page. It resets offset to 0 and creates the API service on first use. On a
     * non-null body it replaces videoArraylist, installs a new VideoAdapter and advances offset by
     * the page size. Used both on creation and on refresh.
     */
    private void recyclerviewData() {
        offset=0;
        if (apiService == null) {

            apiService = ApiClient.getClient().create(ApiService.class);
        }
        Call<ArrayList<Video>> call=apiService.getTrendingVideos(offset,MainActivity.filterKeyword);

        call.enqueue(new Callback<ArrayList<Video>>() {
            @Override
            public void onResponse(Call<ArrayList<Video>> call, Response<ArrayList<Video>> response) {
                // A null body installs no adapter and leaves offset at 0.
                videoArraylist=response.body();
                if (videoArraylist!=null) {
                    offset += videoArraylist.size();

                        adapter = new VideoAdapter(getActivity(), videoArraylist);
                        recyclerView.setAdapter(adapter);

                }
            }

            @Override
            public void onFailure(Call<ArrayList<Video>> call, Throwable t) {
                // The toast is shown only while the fragment is attached, because getActivity and
                // getResources need a host.
                if (PopularFragment.this.isAdded()&&  getActivity()!=null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Re-registers the load-more listener, which onMoreAsked removes when a page comes back
        // empty, and clears the loading state before reloading from offset 0.
        recyclerView.setupMoreListener(this,1);
        recyclerView.setLoadingMore(false);
        recyclerviewData();
    }

    /**
     * Fetches the page that starts at the current offset and appends it to the existing adapter.
     * This relies on recyclerviewData having already created the adapter.
     */
    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

        if (apiService == null) {
            apiService = ApiClient.getClient().create(ApiService.class);
        }
        Call<ArrayList<Video>> call=apiService.getTrendingVideos(offset,MainActivity.filterKeyword);

        call.enqueue(new Callback<ArrayList<Video>>() {
            @Override
            public void onResponse(Call<ArrayList<Video>> call, Response<ArrayList<Video>> response) {
                if (response.body()!=null) {
                    // An empty page marks the end of the list. The load-more listener is removed
                    // and its progress hidden, so no further pages are requested until onRefresh
                    // registers it again.
                    if(response.body().size()>0) {
                        offset+=response.body().size();
                        adapter.add(response.body());
                    } else {
                        recyclerView.removeMoreListener();
                        recyclerView.hideMoreProgress();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Video>> call, Throwable t) {
                if (PopularFragment.this.isAdded() && getActivity()!=null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
}
