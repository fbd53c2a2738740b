/*
 * Fills a five-column grid of clips from the server, one page of 12 at a time. The title passed to
 * newInstance picks the mode in onCreateView. "همه کلیپ ها" requests by the fixed type string, and
 * any other non-empty title is sent as the filter. scrolling records the mode so the scroll
 * listener posts the matching next-page runnable after one second. currentPageR, isLoading,
 * isLastPage and TOTAL_PAGES are shared between that listener and the Retrofit callbacks, which
 * Retrofit delivers on the main thread on Android.
 */
package com.calrorix.arianafilmapptv.Fragments;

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

import com.calrorix.arianafilmapptv.Adapter.ClipAdapter;
import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Model.Clip;
import com.calrorix.arianafilmapptv.Model.ResultsClip;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.App;
import com.calrorix.arianafilmapptv.Utils.PaginationScrollListener;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TabListClipFragment extends Fragment {
    RecyclerView rv;
    ClipAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    ProgressBar progressBar;
    String title;
    /**
     * True in filter mode; it chooses which runnable loadMoreItems posts.
     */
    private boolean scrolling = false;
    private Runnable runnable,runnable1;
    private Handler handler;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Total page count from the latest response; 0 until the first reply arrives.
     */
    private int TOTAL_PAGES = 0;
    /**
     * Page number sent to the server. It starts at 0, is raised before each next-page request and
     * lowered again when that request fails.
     */
    private int currentPageR = 0;
    private static final String TAG = "فراخوانی";

    /**
     * The title is stored under "filterWord" and read back in onCreate.
     */
    public static TabListClipFragment newInstance( String title) {
        Bundle args = new Bundle();
        args.putString("filterWord", title);
        TabListClipFragment fragment = new TabListClipFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = getArguments().getString("filterWord");

        // runnable loads the next filtered page and runnable1 the next unfiltered one; they are
        // posted through the same handler.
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

        // Created in onCreate, so it posts to the main thread.
        handler = new Handler();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_item, container, false);
        rv = view.findViewById(R.id.recyclerViewItem);
        progressBar = view.findViewById(R.id.progress_bar);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // recycler view Grid column
        linearLayoutManager=new GridLayoutManager(getActivity(),5);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());

        adapter = new ClipAdapter(getActivity(), App.get(getActivity()).getImageDownloader());
        rv.setAdapter(adapter);


        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before posting so the listener requests no further page meanwhile. The
                // next-page response clears it; a failure also steps the page back.
                isLoading = true;
                // With 3 total pages, the first scroll to the end sends page 1, then 2, then 3.
                currentPageR++;

                if (scrolling) {
                    // The one-second delay runs before the request; onDestroy removes both
                    // runnables if they are still waiting.
                    handler.postDelayed(runnable, 1000);
                }
                else if (!scrolling) {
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
        // Clears both flags so the remade view's listener can request pages again from the first
        // page.
        isLoading = isLastPage = false;
        Token.getApiClientSecer();
        // Only the all-clips title uses the type-based request. An empty title starts no load and
        // leaves the list empty.
        if(title.equals("همه کلیپ ها") && !scrolling) {

            scrolling = false;
            currentPageR=0;
            loadClipPage();
        } else if (!title.isEmpty()) {

            scrolling = true;
            currentPageR=0;
            // currentPageR is reset here because loadClipFilter, unlike loadClipPage, does not
            // reset it itself.
            loadClipFilter();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the runnables keeps a delayed page load from running after the fragment is
        // gone.
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnable1);

    }

    private void loadClipPage() {
        // The first request is always page 0, and the listener counts up from there.
        currentPageR = 0;
        callClipsApi().enqueue(new Callback<Clip>() {
            @Override
            public void onResponse(Call<Clip> call, Response<Clip> response) {
                if (response.isSuccessful()) {

                    List<ResultsClip> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addAll(results);

                    TOTAL_PAGES =response.body().getTotalPages();

                    // At page 0 this holds for any total of 0 or more, so the first load adds the
                    // footer and leaves isLastPage false.
                    if (currentPageR <= TOTAL_PAGES) {
                        adapter.addLoadingFooter();
                    } else {
                        isLastPage = true;
                    }

                }
            }
            @Override
            public void onFailure(Call<Clip> call, Throwable t) {
                // Log error here since request failed

                if (t instanceof IOException) {
                    // Only network I/O errors are logged; every failure hides the progress bar and
                    // shows the toast.
                    Log.d(TAG,"خطا"+t.getMessage()+"میده");
                }
                progressBar.setVisibility(View.GONE);
                // The toast takes its context from the progress bar's view rather than from
                // getActivity().
                Toast.makeText(progressBar.getContext(), "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
            }

        });
    }
    /**
     * Reads the body only after isSuccessful(), so callers expect a non-null body on success.
     */
    private List<ResultsClip> fetchResults(Response<Clip> response) {
        return response.body().getResultsClip();
    }
    private void loadNextPage() {
        // Uses currentPageR as loadMoreItems left it, since the call is built when the runnable
        // runs.
        callClipsApi().enqueue(new Callback<Clip>() {
            @Override
            public void onResponse(Call<Clip> call, Response<Clip> response) {
                if (response.isSuccessful()) {

                    adapter.removeLoadingFooter();
                    isLoading = false;

                    List<ResultsClip> results = fetchResults(response);
                    adapter.addAll(results);

                    TOTAL_PAGES = response.body().getTotalPages();
                    // Paging ends once the page number reaches the total. With 3 pages, pages 1
                    // and 2 add a footer and page 3 sets isLastPage.
                    if (currentPageR < TOTAL_PAGES) {
                        adapter.addLoadingFooter();

                        // These logs trace the page number and the total on each next-page
                        // response.
                        Log.i("xxx0","" + currentPageR);
                        Log.i("xxx1","" + TOTAL_PAGES);
                    }
                    else {
                        isLastPage = true;
                    }
                    Log.i("xxx2","" + currentPageR);
                    Log.i("xxx3","" + TOTAL_PAGES);
                }
            }
            @Override
            public void onFailure(Call<Clip> call, Throwable t) {
                // Log error here since request failed
                t.printStackTrace();
                // A failed page is asked again on the next scroll.
                isLoading = false;
                currentPageR--;
            }
        });
    }

    private Call<Clip> callClipsApi(){
        // Requests 12 items per page for the type string resource; currentPageR is read when the
        // call is built.
        return Token.getApiClientSecer().getClipx(getString(R.string.type), currentPageR, 12);


    }

    private void loadClipFilter() {

        callClipsApiF()
                .enqueue(new Callback<Clip>() {
                    @Override
                    public void onResponse(Call<Clip> call, Response<Clip> response) {
                        if (response.isSuccessful()) {

                            List<ResultsClip> results = fetchResults(response);
                            progressBar.setVisibility(View.GONE);

                            adapter.addAll(results);

                            TOTAL_PAGES =response.body().getTotalPages();

                            // As in loadClipPage, page 0 passes this test for any non-negative
                            // total.
                            if (currentPageR <= TOTAL_PAGES) adapter.addLoadingFooter();
                            else isLastPage = true;
                            // A filter with no matches reports 0 pages. The footer added just
                            // above is removed and isLastPage stops further requests.
                            if(TOTAL_PAGES==0){
                                adapter.removeLoadingFooter();
                                isLastPage = true;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Clip> call, Throwable t) {
                        t.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(progressBar.getContext(), "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
                    }

                });
    }

    /**
     * Mirrors loadNextPage but sends the tab title. A failure likewise lowers currentPageR so the
     * same page is asked again on the next scroll.
     */
    private void loadNextPageFilter() {
        callClipsApiF().enqueue(new Callback<Clip>() {
            @Override
            public void onResponse(Call<Clip> call, Response<Clip> response) {
                if (response.isSuccessful()) {
                    adapter.removeLoadingFooter();
                    isLoading = false;

                    List<ResultsClip> results = fetchResults(response);
                    adapter.addAll(results);

                    TOTAL_PAGES = response.body().getTotalPages();
                    if (currentPageR < TOTAL_PAGES)
                        adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Clip> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
                currentPageR--;
            }
        });
    }
    private Call<Clip> callClipsApiF() {
        // The tab title goes where callClipsApi sends the type string; the paging values are the
        // same.
        return Token.getApiClientSecer().getClipx(title, currentPageR, 12);

    }
}
