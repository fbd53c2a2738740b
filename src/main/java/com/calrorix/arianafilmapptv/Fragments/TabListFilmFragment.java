/*
 * Shows films in a five-column grid, paged from the API in four modes tracked by the scrolling,
 * searching and filtring flags. A tab titled "همه فیلم ها" lists films through getFilmx with the
 * idFilm string, and any other non-empty title lists them through getFilterFilmx with that title.
 * searchQuery and filterQuery switch to a one-page search or a paged filter on a query, and an
 * empty query goes back to a list. Scrolling near the end calls loadMoreItems, which raises the
 * page counter of the active mode and posts one of three runnables a second later. Their callbacks
 * append results and move the loading footer.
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

import com.calrorix.arianafilmapptv.Adapter.FilmAdapter;
import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Model.Film;
import com.calrorix.arianafilmapptv.Model.ResultsFilm;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.App;
import com.calrorix.arianafilmapptv.Utils.DividerItemDecoration;
import com.calrorix.arianafilmapptv.Utils.PaginationScrollListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TabListFilmFragment extends Fragment {
    private static final String TAG = "فراخوانی";
    RecyclerView rv;
    FilmAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    ProgressBar progressBar;

    /**
     * True when the list is loaded through getFilterFilmx with the tab title rather than through
     * getFilmx.
     */
    private boolean scrolling = false;
    private boolean searching = false;
    private boolean filtring = false;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Fixed at 500 and never read from a response, so paging ends only when a page counter reaches
     * 500 exactly.
     */
    private int TOTAL_PAGES = 500;
    /**
     * Page index for the two list modes, starting at 0.
     */
    private int currentPageR = 0;
    /**
     * Page index for filter queries, kept apart so a filter starts at 0 without moving the list
     * page.
     */
    private int pageSearch = 0;
    String title;
    /** search **/
    public void searchQuery(String Query) {
        filtring = false;
        pageSearch = 0;
        isLastPage = false;
        isLoading = false;
        // Drops queued loads from the previous mode so they do not append into the new results.
        handler.removeCallbacksAndMessages(null);
        if (Query != null && !Query.isEmpty()) {
            searching = true;
            title = Query;
            Search();
        } else {
            searching = false;
            title = getArguments().getString("filterWord");
            scrolling = !title.equals("همه فیلم ها");
            currentPageR = 0;
            // Cleared because the list loaders append to what the adapter already holds.
            adapter.clear();
            if (scrolling) loadFilmFilter();
            else loadFilmPage();
        }
    }

    /**
     * A non-empty query starts a paged filter at pageSearch 0; an empty one always returns to the
     * getFilmx list with an empty title, whatever the tab.
     */
    public void filterQuery(String Query) {
        pageSearch = 0;
        searching = false;
        isLastPage = false;
        isLoading = false;
        handler.removeCallbacksAndMessages(null);
        if (Query != null && !Query.isEmpty()) {
            filtring = true;
            title = Query;
            Filter();
        } else {
            filtring = false;
            title = "";
            scrolling = false;
            currentPageR = 0;
            adapter.clear();
            loadFilmPage();
        }
    }


    /**
     * Asks for page 0 of the query with 20 as the second argument.
     */
    private void Search() {
        Token.getApiClientSecer().getFilterFilmx(
                title,
                20,
                0
        ).enqueue(new Callback<Film>() {
            @Override
            public void onResponse(Call<Film> call, Response<Film> response) {
                if (response.isSuccessful()) {
                    List<ResultsFilm> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.searchData(results);
                    if (response.body().getTotalPages() >= 0) adapter.addLoadingFooter();
                    else isLastPage = true;
                    // Whichever branch ran above, the footer comes off and isLastPage is set, and
                    // loadMoreItems ignores scrolling while searching, so a search shows only this
                    // page.
                    adapter.removeLoadingFooter();
                    isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Film> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Loads page pageSearch of the query, 0 right after filterQuery; with TOTAL_PAGES at 500 the
     * check adds a footer so scrolling can fetch more.
     */
    private void Filter() {
        Token.getApiClientSecer().getFilterFilmx(
                title,
                20,
                pageSearch
        ).enqueue(new Callback<Film>() {
            @Override
            public void onResponse(Call<Film> call, Response<Film> response) {
                if (response.isSuccessful()) {
                    List<ResultsFilm> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.searchData(results);
                    if (pageSearch <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Film> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }


    private Handler handler;
    /**
     * runnable loads the next title-list page, runnable1 the next getFilmx page, and runnable2 the
     * next filter-query page.
     */
    private Runnable runnable, runnable1, runnable2;

    public static TabListFilmFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("filterWord", title);
        TabListFilmFragment fragment = new TabListFilmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        runnable2 = new Runnable() {
            @Override
            public void run() {
                loadNextPageFilterF();
            }
        };
        // Bound to the looper of the thread running onCreate, the main thread, so the posted loads
        // run there.
        handler = new Handler();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_item, container, false);
        rv = view.findViewById(R.id.recyclerViewItem);
        progressBar = view.findViewById(R.id.progress_bar);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager = new GridLayoutManager(getActivity(), 5);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.addItemDecoration(new DividerItemDecoration(getContext(), null));
        adapter = new FilmAdapter(getActivity(), false, App.get(getActivity()).getImageDownloader());
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Example: in the plain list at currentPageR 3, this raises it to 4 and posts
                // runnable1. While searching, no branch runs and nothing is loaded.
                if (!searching && !filtring) {
                    isLoading = true;
                    currentPageR += 1;
                }
                if (scrolling && !searching && !filtring) {
                    handler.postDelayed(runnable, 1000);
                } else if (!scrolling && !searching && !filtring) {
                    handler.postDelayed(runnable1, 1000);
                } else if (!searching && filtring) {
                    // Filter mode counts its pages in pageSearch and leaves currentPageR
                    // unchanged.
                    isLoading = true;
                    pageSearch += 1;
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
        // Restored from the arguments because a search or filter may have replaced title; the mode
        // flags are cleared with it.
        title = getArguments().getString("filterWord");
        searching = filtring = isLoading = isLastPage = false;
        Token.getApiClientSecer();
        // The "همه فیلم ها" tab starts the getFilmx list, and any other non-empty title starts the
        // title list with scrolling set so later pages follow it.
        if (title.equals("همه فیلم ها") && scrolling == false && searching == false && filtring == false) {
            scrolling = false;
            currentPageR = 0;
            loadFilmPage();
        } else if (!title.isEmpty() && searching == false && filtring == false) {
            scrolling = true;
            currentPageR = 0;
            loadFilmFilter();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued page loads so none run after the fragment is gone.
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnable1);
        handler.removeCallbacks(runnable2);
    }

    /**
     * Loads the first getFilmx page into the adapter and hides the progress bar.
     */
    private void loadFilmPage() {
        callMoviesApi().enqueue(new Callback<Film>() {
            @Override
            public void onResponse(Call<Film> call, Response<Film> response) {
                if (response.isSuccessful()) {
                    List<ResultsFilm> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addAll(results);
                    // With TOTAL_PAGES fixed at 500, page 0 always passes, so the footer always
                    // goes on.
                    if (currentPageR <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Film> call, Throwable t) {
                t.printStackTrace();
                Log.d(TAG, "خطا" + t.getMessage() + "میده");
            }
        });
    }

    private List<ResultsFilm> fetchResults(Response<Film> response) {
        return response.body().getResultsFilm();
    }


    /**
     * Appends the page loadMoreItems counted; an unsuccessful response and a failure both lower
     * currentPageR again so the next scroll asks for the same page.
     */
    private void loadNextPage() {
        Log.d(TAG, "loadNextPagexxx: " + currentPageR);
        callMoviesApi().enqueue(new Callback<Film>() {
            @Override
            public void onResponse(Call<Film> call, Response<Film> response) {
                if (response.isSuccessful()) {
                    adapter.removeLoadingFooter();
                    isLoading = false;
                    List<ResultsFilm> results = fetchResults(response);
                    adapter.addAll(results);
                    // Example: after page 499 the footer returns; when currentPageR reaches 500,
                    // isLastPage is set and the listener stops.
                    if (currentPageR != TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                } else {
                    isLoading = false;
                    currentPageR -= 1;
                }
            }

            @Override
            public void onFailure(Call<Film> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
                currentPageR -= 1;
            }
        });
    }

    /**
     * Sends the idFilm string resource, 20 and the current page; getString needs the fragment
     * attached.
     */
    private Call<Film> callMoviesApi() {
        return Token.getApiClientSecer().getFilmx(
                getString(R.string.idFilm),
                20,
                currentPageR
        );
    }

    /**
     * Loads the first page of the title list into the adapter and hides the progress bar.
     */
    private void loadFilmFilter() {
        callMoviesApiF().enqueue(new Callback<Film>() {
            @Override
            public void onResponse(Call<Film> call, Response<Film> response) {
                if (response.isSuccessful()) {
                    List<ResultsFilm> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addAll(results);
                    if (currentPageR <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Film> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Appends the next title-list page; a failure lowers currentPageR so the page is asked again.
     */
    private void loadNextPageFilter() {
        callMoviesApiF().enqueue(new Callback<Film>() {
            @Override
            public void onResponse(Call<Film> call, Response<Film> response) {
                if (response.isSuccessful()) {
                    adapter.removeLoadingFooter();
                    isLoading = false;
                    List<ResultsFilm> results = fetchResults(response);
                    adapter.addAll(results);
                    if (currentPageR != TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Film> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
                currentPageR -= 1;
            }
        });
    }

    /**
     * Appends the next filter-query page from pageSearch; a failure lowers pageSearch so the page
     * is asked again.
     */
    private void loadNextPageFilterF() {
        Token.getApiClientSecer().getFilterFilmx(
                title,
                20,
                pageSearch
        ).enqueue(new Callback<Film>() {
            @Override
            public void onResponse(Call<Film> call, Response<Film> response) {
                if (response.isSuccessful()) {
                    adapter.removeLoadingFooter();
                    isLoading = false;
                    List<ResultsFilm> results = fetchResults(response);
                    adapter.addAll(results);
                    if (pageSearch != TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Film> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
                pageSearch -= 1;
            }
        });
    }

    /**
     * Builds the title-list request from the current title and currentPageR, read when the call is
     * built.
     */
    private Call<Film> callMoviesApiF() {
        return Token.getApiClientSecer().getFilterFilmx(
                title,
                20,
                currentPageR
        );
    }
}
