/*
 * Shows a live-channel screen: an auto-advancing image slider at the top and three horizontal
 * rows, each filled page by page from the same getLivex request with a different fixed query
 * string. onCreateView finds the views, builds the slider through init, gives each row its own
 * layout manager, LiveAdapter and pagination scroll listener, then resets the paging state and
 * issues the first request for every row. When a row's listener calls loadMoreItems, that row's
 * page counter is raised and, a second later, the row's next-page loader appends the results and
 * either adds a loading footer or marks the row finished. A Timer advances the slider until
 * onDestroyView cancels it.
 */
package com.calrorix.arianafilmapptv.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calrorix.arianafilmapptv.Adapter.LiveAdapter;
import com.calrorix.arianafilmapptv.Adapter.Slider_Live_Adapter;
import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Model.Live;
import com.calrorix.arianafilmapptv.Model.ResultsLive;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.App;
import com.calrorix.arianafilmapptv.Utils.PaginationScrollListener;
import com.calrorix.arianafilmapptv.View.MainActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveFragment extends Fragment {
    private static final String TAG = "فراخوانی";
    /**
     * Each row pages on its own: the Iran row with isLoading, isLastPage, TOTAL_PAGES and
     * currentPageR, the Afghan and other rows with their A and S counterparts.
     */
    RecyclerView rv, rvA, rvS;
    /**
     * Shared by all three rows; the first successful first-page response of any row hides it, and
     * nothing here shows it again.
     */
    ProgressBar progressBar;
    LinearLayoutManager linearLayoutManager, linearLayoutManagerA, linearLayoutManagerS;
    private boolean isLoading = false, isLoadingA = false, isLoadingS = false;
    private boolean isLastPage = false, isLastPageA = false, isLastPageS = false;
    /**
     * Each set by its own row's first response.
     */
    private int TOTAL_PAGES = 0, TOTAL_PAGES_A = 0, TOTAL_PAGES_S = 0;
    /**
     * Page numbers sent with each request; every row's first load asks for page 0, and
     * loadMoreItems raises the counter before the delayed next-page call reads it.
     */
    private int currentPageR = 0, currentPageA = 0, currentPageS = 0;
    LiveAdapter adapter, adapterA, adapterS;

    ImageButton btnMenuLive;

    /**
     * Static, so the pager, slide position and slide count are shared by every instance of this
     * fragment, and currentPage keeps its value into a rebuilt view; onCreateView and init
     * overwrite mPager and NUM_PAGES each time.
     */
    private static ViewPager mPager;
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;

    /**
     * Slider images in display order; their count becomes NUM_PAGES, so adding a URL adds a slide
     * with no other change.
     */
    private static final String[] urls = new String[]{
            "http://images.example/slider/live/1.jpg",
            "http://images.example/slider/live/2.jpg",
            "http://images.example/slider/live/3.jpg"

    };
    private static CirclePageIndicator indicator;
    /**
     * Created in init on every onCreateView and cancelled in onDestroyView, so one timer runs per
     * live view.
     */
    private Timer swipeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.live, container, false);
        // The pager and indicator must be found before init, which wires them together.
        mPager = view.findViewById(R.id.slidePagerLive);
        indicator = view.findViewById(R.id.indicatorLive);

        init();



        btnMenuLive = view.findViewById(R.id.btnMenuLive);
        // Opening the drawer casts the host activity, so this fragment must be hosted by
        // MainActivity or the click throws ClassCastException.
        btnMenuLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openCloseDrawer();
            }
        });



        rv = view.findViewById(R.id.recyclerViewLiveI);
        rvA = view.findViewById(R.id.recyclerViewLiveA);
        rvS = view.findViewById(R.id.recyclerViewLiveS);
        progressBar = view.findViewById(R.id.main_progress_Live);


        // Each row needs its own layout manager, since a layout manager can be attached to only
        // one RecyclerView and each scroll listener is handed its own row's manager.
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManagerA = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManagerS = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rvA.setLayoutManager(linearLayoutManagerA);
        rvS.setLayoutManager(linearLayoutManagerS);
        rv.setItemAnimator(new DefaultItemAnimator());
        rvA.setItemAnimator(new DefaultItemAnimator());
        rvS.setItemAnimator(new DefaultItemAnimator());


        // Adapters are attached before any request is enqueued, because the response callbacks
        // append straight into them.
        adapter = new LiveAdapter(getActivity(), App.get(getActivity()).getImageDownloader());
        adapterA = new LiveAdapter(getActivity(), App.get(getActivity()).getImageDownloader());
        adapterS = new LiveAdapter(getActivity(), App.get(getActivity()).getImageDownloader());
        rv.setAdapter(adapter);
        rvA.setAdapter(adapterA);
        rvS.setAdapter(adapterS);


        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Setting the flag first makes isLoading() report true to the listener while this
                // page is pending; the page number is raised now and read by callLiveIranApi only
                // when the delayed call runs.
                isLoading = true;
                currentPageR += 1;

                // new Handler() binds to the looper of the thread running this callback, so after
                // 1000 ms loadNextPageIran runs on that same thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPageIran();
                    }
                }, 1000);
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


        // Same scheme as the first row, using the A fields and loadNextPageAfghan.
        rvA.addOnScrollListener(new PaginationScrollListener(linearLayoutManagerA) {
            @Override
            protected void loadMoreItems() {
                isLoadingA = true;
                currentPageA += 1;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPageAfghan();
                    }
                }, 1000);
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES_A;
            }

            @Override
            public boolean isLastPage() {
                return isLastPageA;
            }

            @Override
            public boolean isLoading() {
                return isLoadingA;
            }
        });

        // Same scheme again, with the S fields and loadNextPageSayr.
        rvS.addOnScrollListener(new PaginationScrollListener(linearLayoutManagerS) {
            @Override
            protected void loadMoreItems() {
                isLoadingS = true;
                currentPageS += 1;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPageSayr();
                    }
                }, 1000);
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES_S;
            }

            @Override
            public boolean isLastPage() {
                return isLastPageS;
            }

            @Override
            public boolean isLoading() {
                return isLoadingS;
            }
        });

        // A view rebuilt from the back stack loads every row again from its first page.
        currentPageR = currentPageA = currentPageS = 0;
        isLoading = isLoadingA = isLoadingS = false;
        isLastPage = isLastPageA = isLastPageS = false;
        Token.getApiClientSecer();

        // The three first-page requests run independently, so their responses can arrive in any
        // order.
        loadLiveIran();
        loadLiveAfghan();
        loadLiveSayr();

        return view;
    }


    /**
     * Loads page 0 of the first row and learns the row's page total from the response. With a
     * total of 3, 0 < 3 adds a loading footer; with a total of 0 no footer is added and the row is
     * marked finished at once. A failure is only logged, leaving the row empty with no retry in
     * this method.
     */
    private void loadLiveIran() {

        callLiveIranApi().enqueue(new Callback<Live>() {
            @Override
            public void onResponse(Call<Live> call, Response<Live> response) {
                if (response.isSuccessful()) {

                    List<ResultsLive> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addAll(results);

                    TOTAL_PAGES = response.body().getTotalPages();
                    if (currentPageR < TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Live> call, Throwable t) {
                t.printStackTrace();
                Log.d(TAG, "خطا" + t.getMessage() + "میده");
            }

        });
    }

    /**
     * Appends the page named by currentPageR. With TOTAL_PAGES 3, successive scrolls request pages
     * 1, 2 and 3; pages 1 and 2 differ from the total and get a new footer, page 3 equals it and
     * sets isLastPage, so the row takes four requests counting the first.
     */
    private void loadNextPageIran() {
        callLiveIranApi().enqueue(new Callback<Live>() {
            @Override
            public void onResponse(Call<Live> call, Response<Live> response) {
                if (response.isSuccessful()) {
                    // The footer from the previous load is taken out before the new items are
                    // added, so it does not sit between old and new items.
                    adapter.removeLoadingFooter();
                    // Cleared here and on a failure, which also steps the page back.
                    isLoading = false;
                    List<ResultsLive> results = fetchResults(response);
                    adapter.addAll(results);
                    if (currentPageR != TOTAL_PAGES) {
                        adapter.addLoadingFooter();
                    } else isLastPage = true;

                    // With a total of 0 the page counter, at least 1 after a scroll, differs from
                    // it, so a footer was just added; this removes it again and ends the row.
                    if (TOTAL_PAGES == 0) {
                        adapter.removeLoadingFooter();
                        isLastPage = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<Live> call, Throwable t) {
                // Stepping the counter back makes the next scroll ask for the same page again
                // instead of skipping it.
                isLoading = false;
                currentPageR -= 1;
                t.printStackTrace();
            }
        });
    }

    /**
     * Reads currentPageR when the call is built, so the page sent is the counter's value when the
     * request starts, together with the row's fixed query string and the fixed value 12.
     */
    private Call<Live> callLiveIranApi() {
        return Token.getApiClientSecer().getLivex("ایران", currentPageR, 12);

    }


    /**
     * Same as loadLiveIran for the second row, with adapterA and the A fields.
     */
    private void loadLiveAfghan() {

        callLiveAfghanApi().enqueue(new Callback<Live>() {
            @Override
            public void onResponse(Call<Live> call, Response<Live> response) {
                if (response.isSuccessful()) {

                    List<ResultsLive> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapterA.addAll(results);

                    TOTAL_PAGES_A = response.body().getTotalPages();
                    if (currentPageA < TOTAL_PAGES_A) adapterA.addLoadingFooter();
                    else isLastPageA = true;
                }
            }

            @Override
            public void onFailure(Call<Live> call, Throwable t) {
                t.printStackTrace();
                Log.d(TAG, "خطا" + t.getMessage() + "میده");
            }

        });
    }

    /**
     * Same as loadNextPageIran for the second row: currentPageA against TOTAL_PAGES_A, and a
     * failure steps currentPageA back.
     */
    private void loadNextPageAfghan() {
        callLiveAfghanApi().enqueue(new Callback<Live>() {
            @Override
            public void onResponse(Call<Live> call, Response<Live> response) {
                if (response.isSuccessful()) {
                    adapterA.removeLoadingFooter();
                    isLoadingA = false;
                    List<ResultsLive> results = fetchResults(response);
                    adapterA.addAll(results);
                    if (currentPageA != TOTAL_PAGES_A) {
                        adapterA.addLoadingFooter();
                    } else isLastPageA = true;

                    if (TOTAL_PAGES_A == 0) {
                        adapterA.removeLoadingFooter();
                        isLastPageA = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<Live> call, Throwable t) {
                isLoadingA = false;
                currentPageA -= 1;
                t.printStackTrace();
            }
        });
    }

    /**
     * Same request as callLiveIranApi with the second row's query string and currentPageA.
     */
    private Call<Live> callLiveAfghanApi() {
        return Token.getApiClientSecer().getLivex("افغانستان", currentPageA, 12);

    }

    /**
     * Same as loadLiveIran for the third row, with adapterS and the S fields.
     */
    private void loadLiveSayr() {

        callLiveSayrApi().enqueue(new Callback<Live>() {
            @Override
            public void onResponse(Call<Live> call, Response<Live> response) {
                if (response.isSuccessful()) {

                    List<ResultsLive> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapterS.addAll(results);

                    TOTAL_PAGES_S = response.body().getTotalPages();
                    if (currentPageS < TOTAL_PAGES_S) adapterS.addLoadingFooter();
                    else isLastPageS = true;
                }
            }

            @Override
            public void onFailure(Call<Live> call, Throwable t) {
                t.printStackTrace();
                Log.d(TAG, "خطا" + t.getMessage() + "میده");
            }

        });
    }

    /**
     * Same as loadNextPageIran for the third row, with adapterS, currentPageS and TOTAL_PAGES_S.
     */
    private void loadNextPageSayr() {
        callLiveSayrApi().enqueue(new Callback<Live>() {
            @Override
            public void onResponse(Call<Live> call, Response<Live> response) {
                if (response.isSuccessful()) {
                    adapterS.removeLoadingFooter();
                    isLoadingS = false;
                    List<ResultsLive> results = fetchResults(response);
                    adapterS.addAll(results);
                    if (currentPageS != TOTAL_PAGES_S) {
                        adapterS.addLoadingFooter();
                    } else isLastPageS = true;

                    if (TOTAL_PAGES_S == 0) {
                        adapterS.removeLoadingFooter();
                        isLastPageS = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<Live> call, Throwable t) {
                isLoadingS = false;
                currentPageS -= 1;
                t.printStackTrace();
            }
        });
    }

    /**
     * Same request as callLiveIranApi with the third row's query string and currentPageS.
     */
    private Call<Live> callLiveSayrApi() {
        return Token.getApiClientSecer().getLivex("سایر", currentPageS, 12);

    }


    /**
     * Retrofit gives a parsed body only for a successful response, so every caller checks
     * isSuccessful first.
     */
    private List<ResultsLive> fetchResults(Response<Live> response) {
        return response.body().getResultsLive();
    }

    private void init() {
        mPager.setAdapter(new Slider_Live_Adapter(getActivity(), urls));
        // A limit of 3 keeps up to three pages on each side of the current one alive, which with
        // three slides keeps every slide built.
        mPager.setOffscreenPageLimit(3);
        indicator.setViewPager(mPager);
        final float density = getResources().getDisplayMetrics().density;
        // The radius is in pixels, so 2 is scaled by the screen density: at a density of 2.0 the
        // dots get a 4 px radius.
        indicator.setRadius(2 * density);

        NUM_PAGES = urls.length;

        final Handler handler = new Handler();
        final Runnable showNextSlide = new Runnable() {
            public void run() {
                // Wraps the index: with NUM_PAGES 3 the ticks select items 0, 1, 2, then 0 again.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                // The post-increment selects the current index and leaves currentPage pointing at
                // the next slide.
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // TimerTask runs on the timer's own thread, so it posts to the Handler and the page change
        // runs on the thread that created it. The first slide change comes after 6 s, then every
        // 10 s, until onDestroyView cancels the timer.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(showNextSlide);
            }
        }, 6000, 10000);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                // The timer moves on to the slide after the selected one.
                currentPage = pos + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer created in init so it posts no slide changes after the view is gone; a
        // new one starts with the next onCreateView.
        swipeTimer.cancel();
    }
}
