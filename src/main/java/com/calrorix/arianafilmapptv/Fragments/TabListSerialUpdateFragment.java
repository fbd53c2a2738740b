/*
 * Fetches lists of serials from the API with Retrofit and shows them in a five-column grid that
 * loads the next page as the user scrolls. It has three modes, set by shared flags. The general
 * update list calls getUpdateSerialx with the serialID string resource, and a title feed calls it
 * with the tab's filterWord. A search or filter calls getFilterSerialx with the typed query. The
 * scroll listener raises a page counter and posts a delayed runnable on the Handler, and the
 * Retrofit callbacks clear isLoading and manage the adapter's loading footer. onCreate must run
 * before searchQuery or filterQuery because it creates the handler, and onCreateView must run
 * before them because it creates the adapter.
 */
package com.calrorix.arianafilmapptv.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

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

public class TabListSerialUpdateFragment extends Fragment {

    SerialAdapter adapter;
    /**
     * Holds a GridLayoutManager, which extends LinearLayoutManager, and is the layout manager the
     * PaginationScrollListener is built with.
     */
    LinearLayoutManager linearLayoutManager;
    RecyclerView rv;
    ProgressBar progressBar;
    private static final String TAG = "فراخوانی";
    /**
     * True when the tab shows a title feed through callSerialsApiF, and false for the general list
     * through callSerialsApi.
     */
    private boolean scrolling=false;
    private boolean searching=false;
    private boolean filtring=false;
    /**
     * Raised when a next-page load is queued and cleared in that load's callback; the scroll
     * listener reads it through isLoading().
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;

    /**
     * Page bound that the page counters are compared against when deciding whether to add another
     * loading footer.
     */
    private int TOTAL_PAGES = 500;

    String title;
    /**
     * Zero-based page index that callSerialsApi and callSerialsApiF pass to getUpdateSerialx.
     */
    private int currentPageR = 0;
    /**
     * Zero-based page index for filter results, passed to getFilterSerialx.
     */
    private int pageSearch = 0;



    /**
     * Runs the next-page runnables one second after a scroll asks for more;
     * removeCallbacksAndMessages(null) drops everything still queued.
     */
    private Handler handler;
    private Runnable runnable, runnable1,runnable2;


    /**
     * Starting a search always ends filtering. An empty or null query clears the grid and restarts
     * the tab's own list from page 0: the general list, or a title-feed tab's feed.
     */
    public void searchQuery(String Query) {
        filtring=false;
        pageSearch = 0;
        isLastPage = false;
        isLoading = false;
        // Dropping queued loads keeps a next-page request from the old mode from appending to the
        // new mode's results.
        handler.removeCallbacksAndMessages(null);

        if (Query != null && !Query.isEmpty()) {
            searching = true;
            title = Query;
            Search();


        } else {
            searching = false;
            title = getArguments().getString("filterWord");
            // Only the one fixed title selects the general list; any other tab title selects that
            // title's feed.
            scrolling = !title.equals("همه سریال ها");
            currentPageR = 0;
            // Clearing first makes the reloaded page 0 replace the grid instead of adding to it.
            adapter.clear();
            if (scrolling) loadSerialFilter();
            else loadSerialPage();
        }
    }

    /**
     * Filtering ends searching and always restarts pageSearch at 0. An empty query drops back to
     * the general list.
     */
    public void filterQuery(String Query) {
        pageSearch = 0;
        searching=false;
        isLastPage = false;
        isLoading = false;
        handler.removeCallbacksAndMessages(null);
        if (Query != null && !Query.isEmpty()) {
            filtring = true;
            title = Query;
            Filter();


        } else {
            filtring = false;
            // The general list is keyed by the serialID resource, not by title, so an empty title
            // is enough here.
            title="";
            scrolling = false;
            currentPageR = 0;
            adapter.clear();
            loadSerialPage();
        }

    }

    private void Search() {

        // Always asks for page 0 with 20 items; pageSearch is not used here.
        Token.getApiClientSecer().getFilterSerialx(title, 20, 0).enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    List<ResultsSerial> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.searchData(results);
                    if (TOTAL_PAGES >= 0) adapter.addLoadingFooter();
                    else isLastPage = true;
                    // With the footer gone and isLastPage set, the listener gets no more pages,
                    // and loadMoreItems has no branch for searching anyway.
                    adapter.removeLoadingFooter();
                    isLastPage = true;
                }
            }
            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void Filter() {

        // pageSearch is 0 here, because filterQuery resets it before calling Filter.
        Token.getApiClientSecer().getFilterSerialx(title, 20, pageSearch).enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    List<ResultsSerial> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.searchData(results);
                    // For example, pageSearch 0 is at most 500, so a footer is added and
                    // isLastPage stays false, letting scrolling load page 1 through runnable2.
                    if (pageSearch <= TOTAL_PAGES)  adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }
            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
            }
        });


    }


    /**
     * The title is stored as the filterWord argument, which onCreate, onCreateView and searchQuery
     * read back.
     */
    public static TabListSerialUpdateFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("filterWord", title);
        TabListSerialUpdateFragment fragment = new TabListSerialUpdateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title=getArguments().getString("filterWord");
        // Each runnable is made once and kept in a field, so onDestroy can remove exactly these
        // posts: runnable loads the feed, runnable1 the general list and runnable2 the filter.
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

        runnable2 = new Runnable() {
            @Override
            public void run() {

                loadNextPageFilterF();

            }
        };


        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_item, container, false);

        rv=view.findViewById(R.id.recyclerViewItem);
        progressBar=view.findViewById(R.id.progress_bar);

        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        linearLayoutManager = new GridLayoutManager(getActivity(), 5);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.addItemDecoration(new DividerItemDecoration(getContext(), null));
        adapter = new SerialAdapter(getActivity(), false, App.get(getActivity()).getImageDownloader());
        rv.setAdapter(adapter);


        // The listener reads paging state through the overrides below, which return this
        // fragment's fields.
        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {

                // The page number is raised before the delayed load is posted, because the loaders
                // read currentPageR when they build the call. isLoading stays true until a
                // successful response clears it, or a failure clears it and steps the page back.
                if(!searching && !filtring) {
                    isLoading = true;
                    currentPageR += 1;
                }

                // Feed and general modes differ only in which loader runs. While searching, no
                // branch matches and nothing is posted.
                if(scrolling && !searching && !filtring)
                    handler.postDelayed(runnable, 1000);
                else if(!scrolling && !searching && !filtring)
                    handler.postDelayed(runnable1, 1000);

                else if(!searching && filtring) {
                    // For example, filtering at pageSearch 0 makes it 1, and a second later
                    // runnable2 asks getFilterSerialx for (title, 20, 1).
                    isLoading = true;
                    pageSearch = pageSearch + 1;
                    handler.postDelayed(runnable2, 1000);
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
        searching = filtring = isLoading = isLastPage = false;
        Token.getApiClientSecer();
        // The fixed general title loads page 0 of the update list. Any other non-empty title loads
        // page 0 of its feed, and an empty title loads nothing.
        if(title.equals("همه سریال ها") && !scrolling && !searching && !filtring) {
            scrolling = false;
            currentPageR = 0;
            loadSerialPage();



        }
        else if(!title.isEmpty() && !searching && !filtring) {
            scrolling = true;
            currentPageR = 0;
            loadSerialFilter();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the three known runnables are removed; Retrofit calls already enqueued still
        // deliver their callbacks.
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnable1);
        handler.removeCallbacks(runnable2);
    }

    private void loadSerialPage() {
        // Loads the first page. Its callback hides the progress bar and adds a footer, since 0 is
        // at most TOTAL_PAGES.
        callSerialsApi().enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if(response.isSuccessful()) {
                    List<ResultsSerial> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addAll(results);
                    if (currentPageR <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
                Log.d(TAG, "خطا" + t.getMessage() + "میده");

            }
        });
    }


    /**
     * Called only after isSuccessful() and reads the result list out of the response body.
     */
    private List<ResultsSerial> fetchResults(Response<Serial> response) {
        return response.body().getResultsSerial();
    }

    private void loadNextPage() {

        callSerialsApi().enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if(response.isSuccessful()) {
                    // The footer comes off before the new items are appended, so the footer stays
                    // the last row after it is added back.
                    adapter.removeLoadingFooter();
                    isLoading = false;
                    List<ResultsSerial> results = fetchResults(response);
                    adapter.addAll(results);
                    // The stop only happens when the counter equals TOTAL_PAGES exactly; for
                    // example, page 500 sets isLastPage and adds no footer.
                    if (currentPageR != TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
                // Stepping the page back makes the next scroll ask for the same page again.
                currentPageR -= 1;
            }
        });

    }


    /**
     * The general list is requested by the serialID string resource, 20 items per page, at
     * currentPageR.
     */
    private Call<Serial> callSerialsApi() {
        return Token.getApiClientSecer().getUpdateSerialx( getString(R.string.serialID), 20, currentPageR
        );
    }
    private void loadSerialFilter() {
        // Works like loadSerialPage, but goes through callSerialsApiF, so the tab title is the
        // key.
        callSerialsApiF().enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if(response.isSuccessful()) {
                    List<ResultsSerial> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addAll(results);
                    if (currentPageR <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
                Log.d(TAG, "خطا" + t.getMessage() + "میده");

            }
        });
    }
    private void loadNextPageFilter() {

        // The next feed page; currentPageR was already raised in loadMoreItems before this ran.
        callSerialsApiF().enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if(response.isSuccessful()) {
                    adapter.removeLoadingFooter();
                    isLoading = false;
                    List<ResultsSerial> results = fetchResults(response);
                    adapter.addAll(results);
                    if (currentPageR != TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
                // The failed feed page is stepped back so a later scroll retries it.
                currentPageR -= 1;
            }
        });

    }

    private void loadNextPageFilterF() {


        // Filter pages after the first go, like the first page in Filter(), to getFilterSerialx with
        // title and pageSearch.
        Token.getApiClientSecer().getFilterSerialx(title, 20, pageSearch).enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if(response.isSuccessful()) {
                    adapter.removeLoadingFooter();
                    isLoading = false;
                    List<ResultsSerial> results = fetchResults(response);
                    adapter.addAll(results);
                    // Stops only when pageSearch equals TOTAL_PAGES exactly.
                    if (pageSearch != TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
                // The failed filter page is stepped back so a later scroll retries it.
                pageSearch -= 1;
            }
        });

    }


    /**
     * The feed passes the tab title as the first argument of getUpdateSerialx, where the general
     * list passes the serialID resource.
     */
    private Call<Serial> callSerialsApiF() {
        return Token.getApiClientSecer().getUpdateSerialx(title, 20,  currentPageR
        );
    }
}
