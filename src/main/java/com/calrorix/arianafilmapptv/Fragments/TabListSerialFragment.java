/*
 * Shows one tab's series as a paged five-column grid and fills it through asynchronous Retrofit
 * calls in four modes: the plain series list, a category list keyed by the tab title, a typed
 * filter, and a one-page search. The mode flags, the title and the two page counters are shared by
 * every loader. Scrolling lets the pagination listener advance a counter and post a delayed
 * runnable on a single handler. Each later load removes the adapter's loading footer, appends
 * items and adds the footer back until the page cap is reached. Switching modes clears pending
 * posts before loading again.
 */
package com.calrorix.arianafilmapptv.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.Adapter.SerialAdapter;
import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Model.ResultsSerial;
import com.calrorix.arianafilmapptv.Model.Serial;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.App;
import com.calrorix.arianafilmapptv.Utils.DividerItemDecoration;
import com.calrorix.arianafilmapptv.Utils.PaginationScrollListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TabListSerialFragment extends Fragment {
    RecyclerView rv;
    String title;
    LinearLayoutManager linearLayoutManager;
    private Handler handler;
    /**
     * Each runnable starts one next-page load: runnable for category pages, runnable1 for plain
     * pages, runnable2 for filter pages.
     */
    private Runnable runnable, runnable1, runnable2;
    SerialAdapter adapter;
    ProgressBar progressBar;
    /**
     * scrolling chooses category mode over the plain list; searching and filtring override both
     * and decide which counter a scroll advances.
     */
    private boolean scrolling = false;
    private boolean searching = false;
    private boolean filtring = false;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Cap checked against the current counter: a next-page load that lands exactly on 500 sets
     * isLastPage instead of re-adding the footer.
     */
    private int TOTAL_PAGES = 500;
    /**
     * Page index shared by plain and category loads; it starts at 0 and moves back by one when a
     * next-page call fails.
     */
    private int currentPageR = 0;
    /**
     * Page index used only in filter mode, reset to 0 whenever searchQuery or filterQuery runs.
     */
    private int pageSearch = 0;
    private static final String TAG = "فراخوانی";

    /**
     * An empty or null query drops back to the tab's own list (the plain list, or its category)
     * from page 0 with a cleared adapter. Any other text replaces the list with search results.
     */
    public void searchQuery(String Query) {
        filtring = false;
        pageSearch = 0;
        isLastPage = false;
        isLoading = false;
        // Drops delayed next-page loads from the previous mode so they cannot append old-mode
        // pages onto the new list.
        handler.removeCallbacksAndMessages(null);
        if (Query == null || Query.isEmpty()) {
            searching = false;
            title = getArguments().getString("filterWord");
            // Any tab other than the all-series one goes back to its category list, paged by
            // currentPageR.
            scrolling = !title.equals("همه سریال ها");
            currentPageR = 0;
            adapter.clear();
            if (scrolling) loadSerialFilter();
            else loadSerialPage();
        } else {
            searching = true;
            title = Query;
            Search();
        }
    }

    /**
     * An empty query always returns to the plain list, even on a category tab, because title is
     * blanked and scrolling cleared; other text starts a filter from pageSearch 0.
     */
    public void filterQuery(String Query) {
        pageSearch = 0;
        searching = false;
        isLastPage = false;
        isLoading = false;
        handler.removeCallbacksAndMessages(null);
        if (Query == null || Query.isEmpty()) {
            filtring = false;
            title = "";
            scrolling = false;
            currentPageR = 0;
            adapter.clear();
            loadSerialPage();
        } else {
            filtring = true;
            title = Query;
            Filter();
        }
    }

    /**
     * Fetches a single page: 20 items at page 0. isLastPage ends up true, and loadMoreItems posts
     * nothing while searching is set, so results never grow by scrolling.
     */
    private void Search() {
        Token.getApiClientSecer().getFilterSerialx(title,  20, 0).enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(@NonNull Call<Serial> call, @NonNull Response<Serial> response) {
                if (response.isSuccessful()) {
                    List<ResultsSerial> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.searchData(results);
                    if (TOTAL_PAGES >= 0) adapter.addLoadingFooter();
                    else isLastPage = true;
                    adapter.removeLoadingFooter();
                    isLastPage = true;
                }
            }

            @Override
            public void onFailure(@NonNull Call<Serial> call, @NonNull Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * First filter page at pageSearch, which is 0 after filterQuery; later pages come from
     * runnable2 once loadMoreItems advances pageSearch.
     */
    private void Filter() {
        Token.getApiClientSecer().getFilterSerialx(title,  20, pageSearch).enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(@NonNull Call<Serial> call, @NonNull Response<Serial> response) {
                if (response.isSuccessful()) {
                    List<ResultsSerial> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.searchData(results);
                    if (pageSearch <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(@NonNull Call<Serial> call, @NonNull Throwable t) {
                t.printStackTrace();
            }
        });

    }

    /**
     * The title is stored under "filterWord" and read again in onCreate, onCreateView and
     * searchQuery, so these arguments must be set before the fragment is attached.
     */
    public static TabListSerialFragment newInstance(@NonNull String title) {
        Bundle args = new Bundle();
        args.putString("filterWord", title);
        TabListSerialFragment fragment = new TabListSerialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString("filterWord");
        // The runnables are built once and kept in fields, so the same instances can be posted
        // repeatedly and removed by reference in onDestroy.
        runnable = new Runnable() {
            public void run() {
                loadNextPageFilter();
            }
        };
        runnable1 = new Runnable() {
            public void run() {
                loadNextPage();
            }
        };
        runnable2 = new Runnable() {
            public void run() {
                loadNextPageFilterF();
            }
        };
        // A no-argument Handler binds to the looper of the thread running onCreate, so the delayed
        // loads run on that thread.
        handler = new Handler();
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_item, container, false);
        rv = view.findViewById(R.id.recyclerViewItem);
        progressBar = view.findViewById(R.id.progress_bar);
        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        // GridLayoutManager extends LinearLayoutManager, so the five-column grid fits the field's
        // type and is what the recycler and scroll listener use.
        linearLayoutManager = new GridLayoutManager(getActivity(), 5);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.addItemDecoration(new DividerItemDecoration(getContext(), null));
        adapter = new SerialAdapter(getActivity(), false, App.get(getActivity()).getImageDownloader());
        rv.setAdapter(adapter);
        // The overrides below give the listener this fragment's isLoading and isLastPage flags and
        // the TOTAL_PAGES cap.
        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Plain and category modes advance currentPageR, filter mode advances pageSearch,
                // and search mode advances nothing. For example, after page 0 of the plain list, a
                // scroll sets currentPageR to 1 and loads page 1 after 1000 ms.
                if (!searching && !filtring) {
                    isLoading = true;
                    currentPageR += 1;
                }
                if (scrolling && !searching && !filtring) {
                    handler.postDelayed(runnable, 1000);
                } else if (!scrolling && !searching && !filtring) {
                    handler.postDelayed(runnable1, 1000);
                } else {
                    if (!searching && filtring) {
                        isLoading = true;
                        pageSearch += 1;
                        handler.postDelayed(runnable2, 1000);
                    }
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
        // loads and starts again at its tab's first page.
        handler.removeCallbacksAndMessages(null);
        title = getArguments().getString("filterWord");
        // The chained assignment sets all four flags to false, so only title and scrolling choose
        // the first load.
        searching = filtring = isLoading = isLastPage = false;
        Token.getApiClientSecer();
        // The "all series" tab loads the plain list; any other title loads a filtered list
        if (title.equals("همه سریال ها") && !scrolling && !searching && !filtring) {
            scrolling = false;
            currentPageR = 0;
            loadSerialPage();
        } else if (!title.isEmpty() && !searching && !filtring) {
            scrolling = true;
            currentPageR = 0;
            loadSerialFilter();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes only this fragment's three runnables, so no delayed page load runs after the
        // fragment is destroyed.
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnable1);
        handler.removeCallbacks(runnable2);
    }

    /**
     * Loads the first plain page at currentPageR, hides the spinner, appends the items and adds a
     * footer while currentPageR is at most 500.
     */
    private void loadSerialPage() {
        callSerialsApi().enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(@NonNull Call<Serial> call, @NonNull Response<Serial> response) {
                if (response.isSuccessful()) {
                    List<ResultsSerial> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addAll(results);
                    if (currentPageR <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(@NonNull Call<Serial> call, @NonNull Throwable t) {
                t.printStackTrace();
                Log.d(TAG, "خطا" + t.getMessage() + "میده");
            }
        });
    }

    /**
     * Assumes a successful response has a body; its series list is what every loader appends.
     */
    private List<ResultsSerial> fetchResults(Response<Serial> response) {
        return response.body().getResultsSerial();
    }

    /**
     * The footer is removed before appending so new items follow the last real item, and isLoading
     * is cleared so the next scroll can fire. Failure decrements currentPageR so a retry asks for
     * the same page: page 3 failing sets the counter to 2, and the next scroll requests 3 again.
     */
    private void loadNextPage() {
        callSerialsApi().enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(@NonNull Call<Serial> call, @NonNull Response<Serial> response) {
                if (response.isSuccessful()) {
                    adapter.removeLoadingFooter();
                    isLoading = false;
                    List<ResultsSerial> results = fetchResults(response);
                    adapter.addAll(results);
                    if (currentPageR != TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(@NonNull Call<Serial> call, @NonNull Throwable t) {
                t.printStackTrace();
                isLoading = false;
                currentPageR -= 1;
            }
        });
    }

    /**
     * The series id comes from a string resource; the request takes 20 items per page at
     * currentPageR.
     */
    private Call<Serial> callSerialsApi() {
        return Token.getApiClientSecer().getSerialx(getString(R.string.serialID),  20, currentPageR);
    }

    /**
     * Category first page: the tab title is the filter word and currentPageR, reset to 0 by the
     * caller, is the page.
     */
    private void loadSerialFilter() {
        callSerialsApiF().enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(@NonNull Call<Serial> call, @NonNull Response<Serial> response) {
                if (response.isSuccessful()) {
                    List<ResultsSerial> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addAll(results);
                    if (currentPageR <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(@NonNull Call<Serial> call, @NonNull Throwable t) {
                t.printStackTrace();
                Log.d(TAG, "خطا" + t.getMessage() + "میده");
            }
        });

    }

    /**
     * Category counterpart of loadNextPage: same footer handling, and the same rollback of
     * currentPageR on failure.
     */
    private void loadNextPageFilter() {
        callSerialsApiF().enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(@NonNull Call<Serial> call, @NonNull Response<Serial> response) {
                if (response.isSuccessful()) {
                    adapter.removeLoadingFooter();
                    isLoading = false;
                    List<ResultsSerial> results = fetchResults(response);
                    adapter.addAll(results);
                    if (currentPageR != TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(@NonNull Call<Serial> call, @NonNull Throwable t) {
                t.printStackTrace();
                isLoading = false;
                currentPageR -= 1;
            }
        });

    }

    /**
     * Filter-mode next page, keyed by title and pageSearch. On failure it rolls back pageSearch,
     * not currentPageR, so the plain and category position stays untouched.
     */
    private void loadNextPageFilterF() {
        Token.getApiClientSecer().getFilterSerialx(title, 20, pageSearch).enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(@NonNull Call<Serial> call, @NonNull Response<Serial> response) {
                if (response.isSuccessful()) {
                    adapter.removeLoadingFooter();
                    isLoading = false;
                    List<ResultsSerial> results = fetchResults(response);
                    adapter.addAll(results);
                    if (pageSearch != TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(@NonNull Call<Serial> call, @NonNull Throwable t) {
                t.printStackTrace();
                isLoading = false;
                pageSearch -= 1;
            }
        });

    }

    /**
     * Uses the same filter endpoint as Search and Filter, but pages by currentPageR, so category
     * pages and filter pages keep separate positions.
     */
    private Call<Serial> callSerialsApiF() {
        return Token.getApiClientSecer().getFilterSerialx(title, 20, currentPageR);
    }

}
