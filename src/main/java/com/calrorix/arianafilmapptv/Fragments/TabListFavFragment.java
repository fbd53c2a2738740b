/*
 * Fetches the saved user's Favorite results page by page and shows them in a three-column grid,
 * one tab per fragment. The tab title given to newInstance picks the start: "فیلم" loads with "F",
 * "سریال" loads with "S" and sets scrolling so later pages keep that type, and "آهنگ" only hides
 * the progress bar. Scrolling near the end calls loadMoreItems, which raises currentPageR, sets
 * isLoading and posts one of two runnables on the handler a second later. The callbacks append
 * results, move the loading footer and clear isLoading. The first page's response sets
 * TOTAL_PAGES, which later pages are checked against.
 */
package com.calrorix.arianafilmapptv.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.Adapter.FavListAdapter;
import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Model.Favorite;
import com.calrorix.arianafilmapptv.Model.ResultsFavorite;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.App;
import com.calrorix.arianafilmapptv.Utils.PaginationScrollListener;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TabListFavFragment extends Fragment {
    private static final String TAG = "فراخوانی";
    RecyclerView rv;
    FavListAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    ProgressBar progressBar;
    SharedPreferences shPref;

    /**
     * True only for the "سریال" tab; it picks which next-page loader the scroll listener posts, so
     * it must match the type of the first load.
     */
    private boolean scrolling = false;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Stays 0 until the first page arrives, then holds the page count from that response.
     */
    private int TOTAL_PAGES = 0;
    /**
     * Page index sent to the API, starting at 0; raised before each next-page load and lowered
     * again if that load fails.
     */
    private int currentPageR = 0;
    /**
     * Static, so every instance shares it; when the preference is absent it keeps its earlier
     * value, which is null on first use.
     */
    private static String savedUserName;
    String title;
    public static final String username = "userName";

    private Handler handler;
    private Runnable runnable, runnable1;

    /**
     * The title goes into the arguments under "filterWord" because onCreate reads it back from
     * getArguments, so the fragment must be built through here.
     */
    public static TabListFavFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("filterWord", title);
        TabListFavFragment fragment = new TabListFavFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shPref = getActivity().getSharedPreferences("com.calrorix.arianafilmapptv", Context.MODE_PRIVATE);
        if (shPref.contains(username)) {
            savedUserName = shPref.getString(username, null);
        }
        title = getArguments().getString("filterWord");
        runnable = new Runnable() {
            @Override
            public void run() {
                loadNextPageFilter();
            }
        };
        runnable1 = new Runnable() {
            @Override
            public void run() {
                loadNextPage();
            }
        };
        // Bound to the looper of the thread running onCreate, the main thread, so the posted loads
        // and their UI changes run there.
        handler = new Handler();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_item, container, false);
        rv = view.findViewById(R.id.recyclerViewItem);
        progressBar = view.findViewById(R.id.progress_bar);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // GridLayoutManager extends LinearLayoutManager, so the field can hold it; it replaces the
        // linear one, and the scroll listener below measures the grid.
        linearLayoutManager = new GridLayoutManager(getActivity(), 3);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        adapter = new FavListAdapter(getActivity(), false, App.get(getActivity()).getImageDownloader());
        rv.setAdapter(adapter);

        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before the post so the listener does not ask again during the one-second
                // delay and the request that follows.
                isLoading = true;
                currentPageR += 1;
                if (scrolling) {
                    handler.postDelayed(runnable, 1000);
                } else if (!scrolling) {
                    handler.postDelayed(runnable1, 1000);
                }
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        // A view made anew (back from the back stack) drops the old view's waiting page
        // loads and starts again at the list's first page.
        handler.removeCallbacksAndMessages(null);
        isLoading = isLastPage = false;
        Token.getApiClientSecer();
        // The first page is loaded here, not in onCreate, because the callbacks write to this
        // view's adapter and progress bar.
        if (title.equals("فیلم") && scrolling == false) {
            scrolling = false;
            currentPageR = 0;
            loadFavPage();
        } else if (!title.isEmpty() && title.equals("سریال")) {
            scrolling = true;
            currentPageR = 0;
            loadFavsFilter();
        } else if (!title.isEmpty() && title.equals("آهنگ")) {
            // This tab sends no request, so no footer is added and pagination never starts.
            progressBar.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any queued page loads so they do not run after the fragment is gone.
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnable1);
    }

    /**
     * Loads the first page of type "F" into the empty adapter and records TOTAL_PAGES for the
     * next-page checks.
     */
    private void loadFavPage() {
        callFavsApi().enqueue(new Callback<Favorite>() {
            @Override
            public void onResponse(Call<Favorite> call, Response<Favorite> response) {
                if (response.isSuccessful()) {
                    List<ResultsFavorite> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addAll(results);
                    TOTAL_PAGES = response.body().getTotalPages();
                    // Example: page 0 with TOTAL_PAGES 0 still passes 0 <= 0 and gets a footer;
                    // the first next-page load then removes it and sets isLastPage.
                    if (currentPageR <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Favorite> call, Throwable t) {
                // Only I/O failures are logged, but every failure hides the bar and shows the
                // toast.
                if (t instanceof IOException) {
                    Log.d(TAG, "خطا" + t.getMessage() + "میده");
                }
                progressBar.setVisibility(View.GONE);
                Toast.makeText(progressBar.getContext(), "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Appends the page that loadMoreItems already counted in currentPageR, then decides from
     * TOTAL_PAGES whether more can follow.
     */
    private void loadNextPage() {
        callFavsApi().enqueue(new Callback<Favorite>() {
            @Override
            public void onResponse(Call<Favorite> call, Response<Favorite> response) {
                if (response.isSuccessful()) {
                    adapter.removeLoadingFooter();
                    isLoading = false;
                    List<ResultsFavorite> results = fetchResults(response);
                    adapter.addAll(results);
                    // Example: with TOTAL_PAGES 3, pages 1 and 2 get a footer again and page 3
                    // sets isLastPage, which stops the listener.
                    if (currentPageR != TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                    // A zero page count from the first response means the footer added just above
                    // is taken off and paging stops.
                    if (TOTAL_PAGES == 0) {
                        adapter.removeLoadingFooter();
                        isLastPage = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<Favorite> call, Throwable t) {
                t.printStackTrace();
                // A failed page is asked again on the next scroll.
                isLoading = false;
                currentPageR--;
            }
        });
    }

    /**
     * Reads currentPageR when the call is built, so the page must be set before this runs.
     */
    private Call<Favorite> callFavsApi() {
        return Token.getApiClientSecer().getFavoritex(
                savedUserName,
                "F",
                currentPageR,
                12
        );
    }

    /**
     * Works as loadFavPage does, but requests type "S"; failures are not logged through Log.
     */
    private void loadFavsFilter() {
        callFavsApiF().enqueue(new Callback<Favorite>() {
            @Override
            public void onResponse(Call<Favorite> call, Response<Favorite> response) {
                if (response.isSuccessful()) {
                    List<ResultsFavorite> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addAll(results);
                    TOTAL_PAGES = response.body().getTotalPages();
                    if (currentPageR <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Favorite> call, Throwable t) {
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(progressBar.getContext(), "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called only after isSuccessful, and reads the body directly.
     */
    private List<ResultsFavorite> fetchResults(Response<Favorite> response) {
        return response.body().getResultsFavorite();
    }

    /**
     * Works as loadNextPage does, but requests type "S".
     */
    private void loadNextPageFilter() {
        callFavsApiF().enqueue(new Callback<Favorite>() {
            @Override
            public void onResponse(Call<Favorite> call, Response<Favorite> response) {
                if (response.isSuccessful()) {
                    adapter.removeLoadingFooter();
                    isLoading = false;
                    List<ResultsFavorite> results = fetchResults(response);
                    adapter.addAll(results);

                    if (currentPageR != TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                    if (TOTAL_PAGES == 0) {
                        adapter.removeLoadingFooter();
                        isLastPage = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<Favorite> call, Throwable t) {
                t.printStackTrace();
                // A failed page is asked again on the next scroll.
                isLoading = false;
                currentPageR--;
            }
        });
    }

    /**
     * Same request as callFavsApi with "S" in place of "F"; the page again comes from currentPageR
     * when the call is built.
     */
    private Call<Favorite> callFavsApiF() {
        return Token.getApiClientSecer().getFavoritex(
                savedUserName,
                "S",
                currentPageR,
                12
        );
    }
}
