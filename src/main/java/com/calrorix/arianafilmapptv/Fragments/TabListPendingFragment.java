/*
 * Shows the user's pending list in a three-column grid, paged 12 items at a time through
 * getPendingx. The argument title picks the mode: one heading loads "F" pages, another loads "S"
 * pages with scrolling set true, and a third only hides the progress bar. onCreate reads the
 * username from SharedPreferences into a static field shared by all instances. A
 * PaginationScrollListener advances currentPageR and posts runnable or runnable1 after 1000 ms.
 * The next-page loaders clear isLoading and then add a footer or mark the last page.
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

public class TabListPendingFragment extends Fragment {

    private static final String TAG = "فراخوانی";
    /**
     * This is the SharedPreferences key under which the username is read.
     */
    public static final String username = "userName";

    FavListAdapter adapter;

    LinearLayoutManager linearLayoutManager;
    RecyclerView rv;

    ProgressBar progressBar;
    private Handler handler;

    /**
     * True selects the "S" loaders (runnable); false selects the "F" loaders (runnable1).
     */
    private boolean scrolling = false;

    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 0;
    private int currentPageR = 0;
    private Runnable runnable;
    private Runnable runnable1;

    String title;
    /**
     * Static, so a name read by one instance is kept for later instances whose preferences lack
     * the key.
     */
    private static String savedUserName;
    SharedPreferences shPref;

    /**
     * Stores title under "filterWord", which onCreate reads to choose the mode.
     */
    public static TabListPendingFragment newInstance(String title) {

        Bundle args = new Bundle();
        args.putString("filterWord", title);
        TabListPendingFragment fragment = new TabListPendingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public TabListPendingFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is the private preferences file that holds the username.
        shPref = getActivity().getSharedPreferences("com.calrorix.arianafilmapptv", Context.MODE_PRIVATE);

        // The username is read only when the key exists. Requests then send savedUserName as it stands,
        // which may be null.
        if (shPref.contains(username)) {
            savedUserName = shPref.getString(username, null);
        }

        title = getArguments().getString("filterWord");

        // The runnables are made once so that onDestroy can remove exactly these from handler.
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
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // A three-column GridLayoutManager replaces the vertical manager, and the scroll listener
        // is given this same instance.
        linearLayoutManager = new GridLayoutManager(getActivity(), 3);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());

        // Built before any load is enqueued, so callbacks always find an adapter.
        adapter = new FavListAdapter(getActivity(), false, App.get(getActivity()).getImageDownloader());
        rv.setAdapter(adapter);

        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {

                // Every scroll trigger advances the page. currentPageR starts at 0 for each view
                // made, and is never reset here.
                isLoading = true;
                currentPageR++;

                // The inner check repeats the negation of this test, so the else branch always
                // posts runnable1.
                if (scrolling) {
                    handler.postDelayed(runnable, 1000);
                } else {
                    if (!scrolling) handler.postDelayed(runnable1, 1000);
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
        currentPageR = 0;
        Token.getApiClientSecer();
        // The first heading loads "F" pages and the second loads "S" pages in filter mode. The
        // third heading only hides the progress bar and adds nothing, and any other or empty title
        // loads nothing and leaves the bar visible.
        if (title.equals("فیلم") && !scrolling) {
            scrolling = false;
            loadFavPage();
        } else if (!title.isEmpty() && title.equals("سریال")) {
            scrolling = true;
            loadFavsFilter();
        } else if (!title.isEmpty() && title.equals("آهنگ")) {
            progressBar.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Drops both delayed loads so that neither runs after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnable1);
    }

    /**
     * Loads the first "F" page at currentPageR 0. Because 0 <= TOTAL_PAGES for any total of zero
     * or more, a footer is added and isLastPage stays false after this page.
     */
    private void loadFavPage() {

        Call<Favorite> call = callFavsApi();
        call.enqueue(new Callback<Favorite>() {
            @Override
            public void onResponse(Call<Favorite> call, Response<Favorite> response) {
                if (response.isSuccessful()) {

                    List<ResultsFavorite> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);

                    adapter.addAll(results);

                    // Only the first-page loaders set TOTAL_PAGES; the next-page loaders compare
                    // against this value.
                    TOTAL_PAGES = response.body().getTotalPages();

                    if (currentPageR <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;

                    Log.i("pppFavT", TOTAL_PAGES + "");
                    Log.i("pppFavC", currentPageR + "");
                }
            }

            @Override
            public void onFailure(Call<Favorite> call, Throwable t) {
                // A failed first page hides the progress bar and says so.
                if (t instanceof IOException) {
                    // nothing more is done for I/O errors
                }
                progressBar.setVisibility(View.GONE);
                Toast.makeText(progressBar.getContext(), "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads the page set by loadMoreItems, using the TOTAL_PAGES that loadFavPage recorded.
     */
    private void loadNextPage() {

        Call<Favorite> call = callFavsApi();
        call.enqueue(new Callback<Favorite>() {
            @Override
            public void onResponse(Call<Favorite> call, Response<Favorite> response) {
                if (response.isSuccessful()) {

                    adapter.removeLoadingFooter();
                    isLoading = false;

                    List<ResultsFavorite> results = fetchResults(response);
                    adapter.addAll(results);

                    // Paging stops only when the page equals the total exactly. With
                    // TOTAL_PAGES=2, page 1 adds a footer and page 2 sets isLastPage.
                    if (currentPageR != TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;

                    Log.i("pppNextC", currentPageR + "");
                    // A total of zero removes the footer that the check above just added and ends
                    // paging.
                    if (TOTAL_PAGES == 0) {
                        adapter.removeLoadingFooter();
                        isLastPage = true;
                    }
                } else {
                    // A refused page is asked again on the next scroll.
                    isLoading = false;
                    currentPageR--;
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

    private Call<Favorite> callFavsApi() {

        // "F" pages for savedUserName, 12 items each.
        return Token.getApiClientSecer().getPendingx(savedUserName, "F", currentPageR, 12);
    }

    /**
     * Works like loadFavPage, but requests "S" pages through callFavsApiF.
     */
    private void loadFavsFilter() {

        Call<Favorite> call = callFavsApiF();
        call.enqueue(new Callback<Favorite>() {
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
     * Callers check isSuccessful first; returns the favourite results from the body.
     */
    private List<ResultsFavorite> fetchResults(Response<Favorite> response) {
        return response.body().getResultsFavorite();
    }

    /**
     * Uses the same stop rule as loadNextPage: a page equal to TOTAL_PAGES ends paging, and a zero
     * total removes the footer.
     */
    private void loadNextPageFilter() {

        Call<Favorite> call = callFavsApiF();
        call.enqueue(new Callback<Favorite>() {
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
                } else {
                    // A refused response undoes the page advance so that the next scroll asks for
                    // the same page.
                    isLoading = false;
                    currentPageR--;
                }
            }

            @Override
            public void onFailure(Call<Favorite> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
                // Rolling back here keeps currentPageR on the page that was not received.
                currentPageR--;
            }
        });
    }

    private Call<Favorite> callFavsApiF() {

        // "S" pages for savedUserName, 12 items each.
        return Token.getApiClientSecer().getPendingx(savedUserName, "S", currentPageR, 12);
    }
}
