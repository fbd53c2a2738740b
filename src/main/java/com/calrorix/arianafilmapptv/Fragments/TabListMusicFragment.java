/*
 * Shows music items in a five-column grid, fetched from the server 12 at a time, with the request
 * chosen by the title passed in the arguments. onCreateView resets paging state, starts one of
 * three first-page loads and attaches a PaginationScrollListener. That listener's loadMoreItems
 * advances currentPageR and posts runnable or runnable1 on handler after a delay. The flags
 * scrolling, searching and filtring are shared by all loaders and decide which next-page loader
 * runs. searchQuery switches to a single search of 20 items or back to the first list, and
 * isLoading, isLastPage and TOTAL_PAGES tell the listener when to stop.
 */
package com.calrorix.arianafilmapptv.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.Adapter.MusicAdapter;
import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Model.Music;
import com.calrorix.arianafilmapptv.Model.ResultsMusic;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.App;
import com.calrorix.arianafilmapptv.Utils.DividerItemDecoration;
import com.calrorix.arianafilmapptv.Utils.PaginationScrollListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TabListMusicFragment extends Fragment {

    private static final String TAG = "فراخوانی";
    /**
     * Passed to MusicAdapter; set to "Tak" or "Album" by onCreateView, and left unchanged when the
     * title matches none of its cases.
     */
    String  Type;

    MusicAdapter adapter;

    LinearLayoutManager linearLayoutManager;
    RecyclerView rv;

    ProgressBar progressBar;
    private Handler handler;

    /**
     * True in filter mode, where later pages go through loadNextPageFilter; false for the two
     * heading lists, which use loadNextPage.
     */
    private boolean scrolling = false;
    private boolean searching = false;
    private boolean filtring = false;

    /**
     * isLoading and isLastPage are read back by the scroll listener to block or end paging; the
     * loaders set them from each response.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 0;
    private int currentPageR = 0;
    private Runnable runnable;
    private Runnable runnable1;

    String title;

    /**
     * Needs adapter, so it only works after onCreateView. An empty or null query returns to the
     * first heading list from page 0, clearing the adapter so old results are replaced; any other
     * text becomes title and is sent to Search.
     */
    public void searchQuery(String Query) {

        filtring = false;

        if (Query == null || Query.isEmpty()) {
            searching = false;
            title = "همه تک آهنگ ها";
            scrolling = false;
            isLastPage = false;
            currentPageR = 0;
            adapter.clear();
            loadMusicPage();
        }else {
            searching = true;
            title = Query;
            Search();
        }
    }

    /**
     * Fetches up to 20 items at page 0 for title and gives them to adapter.searchData. The footer
     * is added and then removed straight away, and isLastPage ends up true, so a search stops
     * after one response. While searching is true, loadMoreItems posts nothing.
     */
    private void Search() {

        Token.getApiClientSecer().getMusicx(title,0,20).enqueue(new Callback<Music>() {
            @Override
            public void onResponse(Call<Music> call, Response<Music> response) {
                if (response.isSuccessful()) {

                    List<ResultsMusic> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);

                    adapter.searchData(results);

                    if (TOTAL_PAGES >=0) adapter.addLoadingFooter();
                    else isLastPage = true;

                    adapter.removeLoadingFooter();
                    isLastPage = true;

                }
            }

            @Override
            public void onFailure(Call<Music> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * The title is stored under "filterWord", which onCreate and onCreateView read back to choose
     * the list.
     */
    public static TabListMusicFragment newInstance(String title) {

        Bundle args = new Bundle();
        args.putString("filterWord", title);
        TabListMusicFragment fragment = new TabListMusicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public TabListMusicFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString("filterWord");

        // The runnables are made once so that onDestroy can remove these same objects from
        // handler.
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

        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.recycler_item, container, false);
        rv = view.findViewById(R.id.recyclerViewItem);
        progressBar = view.findViewById(R.id.progress_bar);
        // The vertical manager is replaced at once by a five-column GridLayoutManager, a subclass
        // of LinearLayoutManager. The scroll listener is given this same instance.
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager = new GridLayoutManager(getActivity(), 5);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());

        rv.addItemDecoration(new DividerItemDecoration(getContext(), null));


        // A view made anew (back from the back stack) drops the old view's waiting page
        // loads and starts again at its tab's first page.
        handler.removeCallbacksAndMessages(null);
        title = getArguments().getString("filterWord");
        searching = filtring = isLoading = isLastPage = false;
        Token.getApiClientSecer();
        // With the first heading, Type is "Tak" and the page loader runs; with the second, Type is
        // "Album". Any other non-empty title runs the filter loader with scrolling true. An empty
        // title matches no case, so nothing loads and Type keeps its earlier value, which is null
        // on the first view.
        if (title.equals("همه تک آهنگ ها") && !scrolling && !searching && !filtring) {
            scrolling = false;
            currentPageR = 0;
            Type = "Tak";
            loadMusicPage();
        } else if (title.equals("همه آلبوم ها") && !scrolling && !searching && !filtring) {
            scrolling = false;
            currentPageR = 0;
            Type = "Album";
            loadMusicPage();
        } else if (!title.isEmpty() && !title.equals("همه تک آهنگ ها") && !searching && !filtring) {
            scrolling = true;
            currentPageR = 0;
            Type = "Tak";
            loadMusicFilter();
        }

        // Built after Type is set so the adapter gets it. Retrofit's enqueue calls back later on
        // the main thread, so the adapter exists before results arrive.
        adapter = new MusicAdapter(getActivity(), false, App.get(getActivity()).getImageDownloader(), Type);
        rv.setAdapter(adapter);

        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {

                // Search and filter modes neither mark loading nor advance the page.
                if (!searching && !filtring) {
                    isLoading = true;
                    currentPageR++;
                }

                // Waits 1000 ms before fetching the next page. isLoading stays true until that
                // page's response or failure clears it, which blocks repeated triggers.
                if (scrolling && !searching && !filtring) {
                    handler.postDelayed(runnable, 1000);
                } else {
                    if (!scrolling && !searching && !filtring) handler.postDelayed(runnable1, 1000);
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

        return view;
    }

    /**
     * Removes both delayed loads so that neither runs after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnable1);
    }


    /**
     * Loads the first page of a heading list. With currentPageR at 0, the test 0 <= TOTAL_PAGES
     * holds for any total of zero or more, so a footer is added and isLastPage stays false. For
     * example, a total of 0 still adds a footer.
     */
    private void loadMusicPage() {

        currentPageR = 0;
        callMusicsApi().enqueue(new Callback<Music>() {
            @Override
            public void onResponse(Call<Music> call, Response<Music> response) {
                if (response.isSuccessful()) {

                    List<ResultsMusic> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);

                    adapter.addAll(results);

                    // Feeds getTotalPageCount and the stop checks in the next-page loaders.
                    TOTAL_PAGES = response.body().getTotalPages();

                    if (currentPageR <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Music> call, Throwable t) {
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(progressBar.getContext(), "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called only after isSuccessful has been checked; returns the result list from the body.
     */
    private List<ResultsMusic> fetchResults(Response<Music> response) {
        return response.body().getResultsMusic();
    }

    /**
     * Requests currentPageR, which loadMoreItems has already incremented. It removes the footer
     * and clears isLoading before appending the results.
     */
    private void loadNextPage() {

        callMusicsApi().enqueue(new Callback<Music>() {
            @Override
            public void onResponse(Call<Music> call, Response<Music> response) {
                if (response.isSuccessful()) {

                    adapter.removeLoadingFooter();
                    isLoading = false;

                    List<ResultsMusic> results = fetchResults(response);

                    adapter.addAll(results);

                    TOTAL_PAGES = response.body().getTotalPages();

                    // Paging stops once the page number reaches TOTAL_PAGES. With TOTAL_PAGES=3,
                    // it stops after page 3 loads.
                    if (currentPageR < TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Music> call, Throwable t) {
                t.printStackTrace();
                // A failed page is asked again on the next scroll.
                isLoading = false;
                currentPageR--;
            }
        });
    }


    /**
     * The first heading maps to getMusicx with the filterM string, and the second to getAlbumx
     * with filterMA, each asking for 12 items at currentPageR. Any other title returns null.
     */
    private Call<Music> callMusicsApi() {

        if (title.equals("همه تک آهنگ ها")) {

            return Token.getApiClientSecer().getMusicx(getString(R.string.filterM), currentPageR, 12);

        } else if (title.equals("همه آلبوم ها")) {

            return Token.getApiClientSecer().getAlbumx(getString(R.string.filterMA), currentPageR, 12);

        }

        return null;
    }

    /**
     * Works like loadMusicPage, but sends title as the query through callMusicsApiF, and it also
     * zeroes TOTAL_PAGES before the request.
     */
    private void loadMusicFilter() {

        currentPageR = 0;
        TOTAL_PAGES = 0;
        callMusicsApiF().enqueue(new Callback<Music>() {
            @Override
            public void onResponse(Call<Music> call, Response<Music> response) {
                if (response.isSuccessful()) {

                    List<ResultsMusic> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);

                    adapter.addAll(results);

                    TOTAL_PAGES = response.body().getTotalPages();

                    if (currentPageR <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Music> call, Throwable t) {
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(progressBar.getContext(), "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Uses the same stop rule as loadNextPage: with TOTAL_PAGES=3, page 2 adds a footer and page 3
     * sets isLastPage.
     */
    private void loadNextPageFilter() {

        callMusicsApiF().enqueue(new Callback<Music>() {
            @Override
            public void onResponse(Call<Music> call, Response<Music> response) {
                if (response.isSuccessful()) {

                    adapter.removeLoadingFooter();
                    isLoading = false;

                    List<ResultsMusic> results = fetchResults(response);

                    adapter.addAll(results);

                    TOTAL_PAGES = response.body().getTotalPages();

                    if (currentPageR < TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Music> call, Throwable t) {
                t.printStackTrace();
                // A failed page is asked again on the next scroll.
                isLoading = false;
                currentPageR--;
            }
        });
    }

    /**
     * Title is the query, at page currentPageR, with 12 items per page.
     */
    private Call<Music> callMusicsApiF() {

        return Token.getApiClientSecer().getMusicx(title, currentPageR, 12);
    }
}
