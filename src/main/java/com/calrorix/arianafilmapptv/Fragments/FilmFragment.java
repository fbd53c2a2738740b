/*
 * Builds the home screen: an auto-advancing image slider, a news panel the user can close, three
 * fixed category strips built from in-code lists, and five horizontal lists (films, suggested
 * films, serials, updated serials, clips) filled from the server. onCreateView wires every view
 * and listener, resets the paging state, then starts all the network loads at once, and the list
 * callbacks append to their own adapters. Each paged list keeps its own page counter and
 * loading/last-page flags, and its scroll listener schedules the next load on the shared Handler h
 * one second later. Several buttons replace the content frame with a list fragment on the back
 * stack, and onDestroyView clears h so no slider step or pending load outlives the view.
 */
package com.calrorix.arianafilmapptv.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calrorix.arianafilmapptv.Adapter.ClipAdapter;
import com.calrorix.arianafilmapptv.Adapter.FilmAdapter;
import com.calrorix.arianafilmapptv.Adapter.GroupFilmAdapter;
import com.calrorix.arianafilmapptv.Adapter.GroupSerialAdapter;
import com.calrorix.arianafilmapptv.Adapter.JanerAdapter;
import com.calrorix.arianafilmapptv.Adapter.SerialAdapter;
import com.calrorix.arianafilmapptv.Adapter.Slide_Adapter;
import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Model.Clip;
import com.calrorix.arianafilmapptv.Model.Film;
import com.calrorix.arianafilmapptv.Model.FilmSlider;
import com.calrorix.arianafilmapptv.Model.Janer;
import com.calrorix.arianafilmapptv.Model.News;
import com.calrorix.arianafilmapptv.Model.ResultsClip;
import com.calrorix.arianafilmapptv.Model.ResultsFilm;
import com.calrorix.arianafilmapptv.Model.ResultsSerial;
import com.calrorix.arianafilmapptv.Model.Serial;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.App;
import com.calrorix.arianafilmapptv.Utils.PaginationScrollListener;
import com.calrorix.arianafilmapptv.View.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * getActivity() is cast to MainActivity in onResume and in the menu button listener, so this
 * fragment has to be hosted by a MainActivity.
 */
public class FilmFragment extends Fragment {

    private static final String TAG = "فراخوانی";
    private static final String SHOWCASE_ID = "showCaseClip";
    private static final String BASE_URL_IMG = "http://filmhost.example";

    RecyclerView rv, rvP, rvSerial, rvClip, rvUSerial;
    /**
     * Static, so one pager reference is shared by every instance; onCreateView points it at the
     * newest view's pager, and the slider loop moves whichever pager mPager refers to at the
     * moment it ticks.
     */
    private static ViewPager mPager;
    private static int currentPage = 0;
    /**
     * Static slide count, set in init from the slider list size; the auto-advance step wraps
     * pagerIndex back to 0 once the index reaches this value.
     */
    private static int NUM_PAGES = 0;
    /**
     * Static, so once the news panel is closed or found empty it stays hidden for every later view
     * of this fragment in the same process.
     */
    private static boolean hideNews = false;
    LinearLayout lnrNews;
    TextView txtOnvanNews, txtMatn, txtDate, btnClose;
    /**
     * Fixed data for the three category strips, rebuilt by the fill_with_data methods on every
     * onCreateView rather than fetched from the server.
     */
    private List<Janer> datajaner;
    private List<Janer> datagroup;
    private List<Janer> datagroupF;
    RecyclerView janer_recycler_view;
    JanerAdapter janerAdapter;

    RecyclerView group_recycler_view;
    GroupSerialAdapter groupAdapter;

    RecyclerView groupF_recycler_view;
    GroupFilmAdapter groupFAdapter;

    TextView btnShowNew, btnShowSeril, btnShowPish, btnShowUpdateSerial;

    ImageButton btnMenu;
    Button btnShowClip;
    //Pagination
    FilmAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    ProgressBar progressBar;
    /**
     * One loading flag per paged list, in the order main films, suggested, serials, clips, updated
     * serials. Each is set true by its list's loadMoreItems before the delayed fetch and cleared
     * by the next-page callback; the scroll listener reads it through isLoading().
     */
    private boolean isLoading = false;
    private boolean isLoadingP = false;
    private boolean isLoadingS = false;
    private boolean isLoadingC = false;
    private boolean isLoadingUS = false;
    /**
     * Last-page flags, one per list, reported through isLastPage(); apart from the reset in
     * onCreateView, nothing in this class sets them back to false.
     */
    private boolean isLastPage = false;
    private boolean isLastPageP = false;
    private boolean isLastPageS = false;
    private boolean isLastPageC = false;
    private boolean isLastPageUS = false;
    /**
     * Page bound shared by all five lists. Traced with the value 1 and a counter starting at 0:
     * the first-page response sees 0 <= 1 and adds a loading footer; the first scroll raises the
     * counter to 1 and requests page 1; that response sees 1 == 1 and sets the last-page flag. So
     * each counter-based list asks for page 0 and then page 1.
     */
    private int TOTAL_PAGES = 1;
    /**
     * Page counters sent as the page argument by the call builders near the end of the class; 0 is
     * the first page requested. A builder reads its counter when the call is built, so
     * loadMoreItems must raise the counter before the delayed load runs.
     */
    private int currentPageR = 0;
    private int currentPageS = 0;
    private int currentPageC = 0;
    private int currentPageUs = 0;

    //Pishnhad
    FilmAdapter adapterP;
    LinearLayoutManager linearLayoutManagerP;

    SerialAdapter adapterS;
    LinearLayoutManager linearLayoutManagerS;

    ClipAdapter adapterC;
    LinearLayoutManager linearLayoutManagerC;

    SerialAdapter adapterUS;
    LinearLayoutManager linearLayoutManagerUS;

    /**
     * Created when the fragment is constructed, so it posts to the thread that constructs the
     * fragment. The slider runnable posted here reposts itself every delay milliseconds, and the
     * lists' next-page loads wait here for their second; onDestroyView removes them all.
     */
    Handler h = new Handler();
    /**
     * Holds the slider Runnable once it has run; it is only assigned and reposted inside the loop
     * that init starts.
     */
    Runnable runnable;
    /**
     * Interval between slider steps; the first step after init also waits this long.
     */
    int delay = 5000; //milliseconds
    /**
     * One-element holder for the slider's current index, starting at -1 so the first tick's
     * increment shows slide 0. It is an instance field, so a rebuilt view continues from the last
     * index shown, wrapped to the new slide count.
     */
    private int[] pagerIndex = new int[]{-1};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.film, container, false);

        mPager = view.findViewById(R.id.slidePager);
        txtOnvanNews = view.findViewById(R.id.txtOnvanNews);
        txtMatn = view.findViewById(R.id.txtMatnNews);
        txtDate = view.findViewById(R.id.txtDateNews);
        btnClose = view.findViewById(R.id.btnCloseNews);
        lnrNews = view.findViewById(R.id.linrNews);
        // Closing hides the panel and sets the static hideNews flag, so the check below also hides
        // it on every later view.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnrNews.setVisibility(View.GONE);
                hideNews = true;
            }
        });
        // Runs before loadNews is started; a dismissed panel stays hidden, and a later news
        // response still fills its text fields without them being seen.
        if (hideNews)
            lnrNews.setVisibility(View.GONE);

        janer_recycler_view = view.findViewById(R.id.recyclerViewOFJaner);
        // The genre strip gets its fixed list and a horizontal, non-reversed layout manager; the
        // two strips after it follow the same pattern with their own adapter types.
        datajaner = fill_with_data();
        janerAdapter = new JanerAdapter(datajaner, getActivity(), App.get(getActivity()).getImageDownloader());
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        janer_recycler_view.setLayoutManager(horizontalLayoutManager);
        janer_recycler_view.setAdapter(janerAdapter);

        group_recycler_view = view.findViewById(R.id.recyclerViewOFGroup);
        datagroup = fill_with_data_group();
        groupAdapter = new GroupSerialAdapter(datagroup, getActivity(), App.get(getActivity()).getImageDownloader());
        LinearLayoutManager groupLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        group_recycler_view.setLayoutManager(groupLayoutManager);
        group_recycler_view.setAdapter(groupAdapter);

        groupF_recycler_view = view.findViewById(R.id.recyclerViewGroupFilm);
        datagroupF = fill_with_data_group_film();
        groupFAdapter = new GroupFilmAdapter(datagroupF, getActivity(), App.get(getActivity()).getImageDownloader());
        LinearLayoutManager groupFLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        groupF_recycler_view.setLayoutManager(groupFLayoutManager);
        groupF_recycler_view.setAdapter(groupFAdapter);


        btnMenu = view.findViewById(R.id.btnMenuDrawFilm);
        // Opens or closes the drawer through the hosting activity.
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openCloseDrawer();
            }
        });

        btnShowNew = view.findViewById(R.id.btnShowNew);
        // Opens the film list with janerType set to the same string the other list buttons use,
        // SenerFilter "false" and SenerGFilter "non". replace plus addToBackStack means Back
        // returns here, with this fragment's view destroyed and then recreated, so onCreateView
        // and its reset run again.
        btnShowNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilmListFragment newfragment = new FilmListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("janerType", "همه فیلم ها");
                bundle.putString("SenerFilter", "false");
                bundle.putString("SenerGFilter", "non");
                newfragment.setArguments(bundle);

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_content, newfragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        btnShowSeril = view.findViewById(R.id.btnShowSerial);
        // The serial list gets janerType and SenerFilter but no SenerGFilter key.
        btnShowSeril.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SerialListFragment newfragment = new SerialListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("janerType", "همه فیلم ها");
                bundle.putString("SenerFilter", "false");
                newfragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_content, newfragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        btnShowClip = view.findViewById(R.id.btnClipList);
        // The clip list is opened with no arguments.
        btnShowClip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipFragment newfragment = new ClipFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_content, newfragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        btnShowPish = view.findViewById(R.id.btnShowPish);
        // Builds exactly the same FilmListFragment arguments as btnShowNew, so both buttons open
        // the same list.
        btnShowPish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilmListFragment newfragment = new FilmListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("janerType", "همه فیلم ها");
                bundle.putString("SenerFilter", "false");
                bundle.putString("SenerGFilter", "non");

                newfragment.setArguments(bundle);

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_content, newfragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        btnShowUpdateSerial = view.findViewById(R.id.btnShowUpdateSerial);
        // The updated-serial list gets the same two arguments as the serial list button.
        btnShowUpdateSerial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SerialUpdateListFragment newfragment = new SerialUpdateListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("janerType", "همه فیلم ها");
                bundle.putString("SenerFilter", "false");

                newfragment.setArguments(bundle);

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_content, newfragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        //Pagination
        //random
        Random r = new Random();
        int low = 0;
        int high = 200;
        // nextInt(200) + 0 gives 0..199. The suggested list loads this page first and this page
        // + 1 on scroll, so it starts somewhere random in the film list.
        int firstSuggestedPage = r.nextInt(high - low) + low;

        rv = view.findViewById(R.id.recyclerViewOF);
        rvP = view.findViewById(R.id.recyclerViewOFP);
        rvSerial = view.findViewById(R.id.recyclerViewOFSerial);
        rvClip = view.findViewById(R.id.recyclerViewOFClip);
        rvUSerial = view.findViewById(R.id.recyclerViewUpdateSerial);
        progressBar = view.findViewById(R.id.main_progress);

        // Each paged list gets its own layout manager, because a RecyclerView LayoutManager can be
        // attached to only one RecyclerView at a time.
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(linearLayoutManager);

        // Only the suggested list uses reverseLayout true, so its first item sits at the far end
        // of the row and later items are laid out toward the start.
        linearLayoutManagerP = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
        rvP.setLayoutManager(linearLayoutManagerP);

        linearLayoutManagerS = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvSerial.setLayoutManager(linearLayoutManagerS);

        linearLayoutManagerC = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvClip.setLayoutManager(linearLayoutManagerC);

        linearLayoutManagerUS = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvUSerial.setLayoutManager(linearLayoutManagerUS);

        rv.setItemAnimator(new DefaultItemAnimator());
        rvP.setItemAnimator(new DefaultItemAnimator());
        rvSerial.setItemAnimator(new DefaultItemAnimator());
        rvClip.setItemAnimator(new DefaultItemAnimator());
        rvUSerial.setItemAnimator(new DefaultItemAnimator());

        // All five adapters start empty; the first-page loads started at the end of this method
        // fill them.
        adapter = new FilmAdapter(getActivity(), true, App.get(getActivity()).getImageDownloader());
        adapterP = new FilmAdapter(getActivity(), true, App.get(getActivity()).getImageDownloader());
        adapterS = new SerialAdapter(getActivity(), true, App.get(getActivity()).getImageDownloader());
        adapterC = new ClipAdapter(getActivity(), App.get(getActivity()).getImageDownloader());
        adapterUS = new SerialAdapter(getActivity(), true, App.get(getActivity()).getImageDownloader());

        rv.setAdapter(adapter);
        rvP.setAdapter(adapterP);
        rvSerial.setAdapter(adapterS);
        rvClip.setAdapter(adapterC);
        rvUSerial.setAdapter(adapterUS);


        // The flag and the counter change at once, so during the one-second wait this list already
        // reports isLoading true, and the delayed loadNextPage builds its call from the
        // incremented currentPageR.
        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPageR += 1;
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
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

        // This listener has its own isLoadingP and isLastPageP flags, so the suggested list and
        // rv do not gate each other. It does not touch currentPageR.
        rvP.addOnScrollListener(new PaginationScrollListener(linearLayoutManagerP) {
            @Override
            protected void loadMoreItems() {
                isLoadingP = true;
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Always asks for page firstSuggestedPage + 1 with size 4. Its response sets
                        // isLastPageP, so at most one extra suggested page is loaded.
                        loadNextPishnahad(firstSuggestedPage + 1);
                    }
                }, 1000);
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPageP;
            }

            @Override
            public boolean isLoading() {
                return isLoadingP;
            }
        });

        // Serial list: the same loadMoreItems pattern with isLoadingS, currentPageS and
        // loadNextPageS.
        rvSerial.addOnScrollListener(new PaginationScrollListener(linearLayoutManagerS) {
            @Override
            protected void loadMoreItems() {
                isLoadingS = true;
                currentPageS += 1;
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPageS();
                    }
                }, 1000);
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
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

        // Clip list: the same pattern with isLoadingC, currentPageC and loadNextPageC.
        rvClip.addOnScrollListener(new PaginationScrollListener(linearLayoutManagerC) {
            @Override
            protected void loadMoreItems() {
                isLoadingC = true;
                currentPageC += 1;
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPageC();
                    }
                }, 1000);
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPageC;
            }

            @Override
            public boolean isLoading() {
                return isLoadingC;
            }
        });

        // Updated-serial list: the same pattern with isLoadingUS, currentPageUs and
        // loadNextPageUS.
        rvUSerial.addOnScrollListener(new PaginationScrollListener(linearLayoutManagerUS) {
            @Override
            protected void loadMoreItems() {
                isLoadingUS = true;
                currentPageUs += 1;
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPageUS();
                    }
                }, 1000);
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPageUS;
            }

            @Override
            public boolean isLoading() {
                return isLoadingUS;
            }
        });

        // A view rebuilt from the back stack starts every list again at its first page.
        currentPageR = currentPageS = currentPageC = currentPageUs = 0;
        // Clearing the flags matters because onDestroyView drops any delayed load still waiting on
        // h, which would leave that list's loading flag true and its counter already advanced. The
        // adapters created above are new and empty, so the counters have to start over with them.
        isLoading = isLoadingP = isLoadingS = isLoadingC = isLoadingUS = false;
        isLastPage = isLastPageP = isLastPageS = isLastPageC = isLastPageUS = false;
        Token.getApiClientSecer();
        // The seven loads are enqueued together and their callbacks can arrive in any order. Each
        // writes only its own adapter, flags or panel, except progressBar, which the first
        // successful first-page list response hides.
        loadSlider();
        loadFilmPage();
        loadSerialPage();
        loadClipPage();
        // The suggested list starts at the random page chosen above; loadFilmPishnhad builds its
        // call from this argument and not from a counter.
        loadFilmPishnhad(firstSuggestedPage);
        loadUpdateSerialPage();
        loadNews();

        return view;
    }

    /**
     * Shows only the first news item. An empty list hides the panel and sets hideNews so later
     * views start hidden too. An unsuccessful response leaves the panel as inflated.
     */
    private void loadNews() {
        Call<List<News>> call = Token.getApiClientSecer().getNewsx();
        call.enqueue(new Callback<List<News>>() {
            @Override
            public void onResponse(Call<List<News>> call, Response<List<News>> response) {

                if (response.isSuccessful()) {
                    List<News> results = response.body();
                    if (results.size() > 0) {
                        txtOnvanNews.setText(results.get(0).getOnvan());
                        txtMatn.setText(results.get(0).getMatn());
                        txtDate.setText(results.get(0).getDate());
                    } else {
                        lnrNews.setVisibility(View.GONE);
                        hideNews = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<List<News>> call, Throwable t) {
                // A failed call only prints the stack trace, and the panel keeps its inflated
                // contents.
                if (!(t instanceof IOException)) {
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Loads the first page of the main film list, built by callMoviesApi from currentPageR (0
     * after the reset). On success it hides the progress bar, appends the items and adds a loading
     * footer. A failure is only logged, and no retry is scheduled.
     */
    private void loadFilmPage() {
        Call<Film> call = callMoviesApi();
        call.enqueue(new Callback<Film>() {
            @Override
            public void onResponse(Call<Film> call, Response<Film> response) {
                if (response.isSuccessful()) {
                    List<ResultsFilm> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addAll(results);

                    // The test is <= here but != in loadNextPage. With the counter at 0 this adds
                    // the footer; the else branch is reached only if the counter has already
                    // passed TOTAL_PAGES when the response arrives.
                    if (currentPageR <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Film> call, Throwable t) {
                if (!(t instanceof IOException)) {
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Loads the given page with size 6. isLastPageP is set here only when currentPageR, the counter of the
     * main film list, exceeds TOTAL_PAGES.
     */
    private void loadFilmPishnhad(int page) {

        Call<Film> call = Token.getApiClientSecer().getFilmx(getString(R.string.idFilm), 6, page);
        call.enqueue(new Callback<Film>() {
            @Override
            public void onResponse(Call<Film> call, Response<Film> response) {
                if (response.isSuccessful()) {
                    List<ResultsFilm> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapterP.addAll(results);

                    // The footer added here is the one loadNextPishnahad removes before it appends
                    // page firstSuggestedPage + 1.
                    if (currentPageR <= TOTAL_PAGES) adapterP.addLoadingFooter();
                    else isLastPageP = true;
                }
            }

            @Override
            public void onFailure(Call<Film> call, Throwable t) {
                if (!(t instanceof IOException)) {
                }
                t.printStackTrace();
            }
        });
    }

    private void loadSlider() {
        Call<List<FilmSlider>> call = Token.getApiClientSecer().getFilmSliderx();
        call.enqueue(new Callback<List<FilmSlider>>() {
            @Override
            public void onResponse(Call<List<FilmSlider>> call, Response<List<FilmSlider>> response) {

                if (response.isSuccessful() && getView() != null) {
                    List<FilmSlider> results = response.body();
                    // Runs only on a successful response while the view is shown. Each call
                    // starts a new auto-advance loop on h.
                    init(results);
                }
            }

            @Override
            public void onFailure(Call<List<FilmSlider>> call, Throwable t) {
                if (!(t instanceof IOException)) {
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Unwraps the film list from the response body; every caller uses it only after isSuccessful()
     * is true.
     */
    private List<ResultsFilm> fetchResults(Response<Film> response) {
        return response.body().getResultsFilm();
    }

    /**
     * Loads the first serial page from currentPageS, in the same shape as loadFilmPage; its footer
     * is later removed by loadNextPageS.
     */
    private void loadSerialPage() {
        Call<Serial> call = callSerialApi();
        call.enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    List<ResultsSerial> results = fetchResultsS(response);
                    progressBar.setVisibility(View.GONE);
                    adapterS.addAll(results);

                    if (currentPageS <= TOTAL_PAGES) adapterS.addLoadingFooter();
                    else isLastPageS = true;
                }
            }

            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                if (!(t instanceof IOException)) {
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Sets currentPageUs to 0 before building the call, so whenever this runs it requests page 0,
     * the same value the onCreateView reset already gave it.
     */
    private void loadUpdateSerialPage() {

        currentPageUs = 0;
        Call<Serial> call = callUpdateSerialApi();
        call.enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    List<ResultsSerial> results = fetchResultsS(response);
                    progressBar.setVisibility(View.GONE);
                    adapterUS.addAll(results);

                    if (currentPageUs <= TOTAL_PAGES) adapterUS.addLoadingFooter();
                    else isLastPageUS = true;
                }
            }

            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                if (!(t instanceof IOException)) {
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Unwraps serial results; the serial and updated-serial loads both use it, since both
     * responses are Serial.
     */
    private List<ResultsSerial> fetchResultsS(Response<Serial> response) {
        return response.body().getResultsSerial();
    }

    /**
     * The footer is removed before addAll so that new items are not appended after it. A failure
     * clears isLoading and steps the counter back, so the next scroll asks for the same page. After
     * an unsuccessful response isLoading stays true, and that is the value the scroll listener
     * reports through isLoading().
     */
    private void loadNextPage() {
        Call<Film> call = callMoviesApi();
        call.enqueue(new Callback<Film>() {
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
                isLoading = false;
                currentPageR -= 1;
                t.printStackTrace();
            }
        });
    }

    /**
     * Size 4 here versus 6 for the first suggested page. isLastPageP is set on every successful
     * response, whatever the page holds; a failure clears isLoadingP, so a scroll asks again.
     */
    private void loadNextPishnahad(int page) {
        Call<Film> call = Token.getApiClientSecer().getFilmx(getString(R.string.idFilm), 4, page);
        call.enqueue(new Callback<Film>() {
            @Override
            public void onResponse(Call<Film> call, Response<Film> response) {
                if (response.isSuccessful()) {

                    adapterP.removeLoadingFooter();
                    isLoadingP = false;

                    List<ResultsFilm> results = fetchResults(response);
                    adapterP.addAll(results);

                    isLastPageP = true;
                }
            }

            @Override
            public void onFailure(Call<Film> call, Throwable t) {
                isLoadingP = false;
                t.printStackTrace();
            }
        });
    }

    /**
     * Same sequence as loadNextPage but for serials. Remove the footer, clear isLoadingS, then
     * append. A failure clears isLoadingS and steps currentPageS back.
     */
    private void loadNextPageS() {
        Call<Serial> call = callSerialApi();
        call.enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    adapterS.removeLoadingFooter();
                    isLoadingS = false;

                    List<ResultsSerial> results = fetchResultsS(response);
                    adapterS.addAll(results);

                    if (currentPageS != TOTAL_PAGES) adapterS.addLoadingFooter();
                    else isLastPageS = true;
                }
            }

            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                isLoadingS = false;
                currentPageS -= 1;
                t.printStackTrace();
            }
        });
    }

    /**
     * Loads the next page of the updated-serial list in the same order as loadNextPageS, using
     * adapterUS, isLoadingUS and currentPageUs. A failure steps currentPageUs back, so the next
     * scroll repeats that page.
     */
    private void loadNextPageUS() {
        Call<Serial> call = callUpdateSerialApi();
        call.enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    adapterUS.removeLoadingFooter();
                    isLoadingUS = false;

                    List<ResultsSerial> results = fetchResultsS(response);
                    adapterUS.addAll(results);

                    if (currentPageUs != TOTAL_PAGES) adapterUS.addLoadingFooter();
                    else isLastPageUS = true;
                }
            }

            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                isLoadingUS = false;
                currentPageUs -= 1;
                t.printStackTrace();
            }
        });
    }

    /**
     * Loads the first clip page from currentPageC, in the same shape as the other first-page
     * loads: it hides the progress bar and adds a footer that loadNextPageC removes.
     */
    private void loadClipPage() {
        Call<Clip> call = callClipsApi();
        call.enqueue(new Callback<Clip>() {
            @Override
            public void onResponse(Call<Clip> call, Response<Clip> response) {
                if (response.isSuccessful()) {
                    List<ResultsClip> results = fetchResultsC(response);
                    progressBar.setVisibility(View.GONE);
                    adapterC.addAll(results);

                    if (currentPageC <= TOTAL_PAGES) adapterC.addLoadingFooter();
                    else isLastPageC = true;
                }
            }

            @Override
            public void onFailure(Call<Clip> call, Throwable t) {
                if (!(t instanceof IOException)) {
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Unwraps clip results from the body after a successful response.
     */
    private List<ResultsClip> fetchResultsC(Response<Clip> response) {
        return response.body().getResultsClip();
    }

    /**
     * Same sequence for clips. A failure clears isLoadingC and steps currentPageC back.
     */
    private void loadNextPageC() {
        Call<Clip> call = callClipsApi();
        call.enqueue(new Callback<Clip>() {
            @Override
            public void onResponse(Call<Clip> call, Response<Clip> response) {
                if (response.isSuccessful()) {
                    adapterC.removeLoadingFooter();
                    isLoadingC = false;

                    List<ResultsClip> results = fetchResultsC(response);
                    adapterC.addAll(results);

                    if (currentPageC != TOTAL_PAGES) adapterC.addLoadingFooter();
                    else isLastPageC = true;
                }
            }

            @Override
            public void onFailure(Call<Clip> call, Throwable t) {
                isLoadingC = false;
                currentPageC -= 1;
                t.printStackTrace();
            }
        });
    }

    /**
     * Builds the main film request for currentPageR with page size 6, reading the counter when the
     * call is built. getString needs the fragment attached to a context, so this must run while it
     * is attached.
     */
    private Call<Film> callMoviesApi() {
        return Token.getApiClientSecer().getFilmx(getString(R.string.idFilm), 6, currentPageR);

    }

    /**
     * Serial request for currentPageS with size 6, keyed by the serial id resource.
     */
    private Call<Serial> callSerialApi() {
        return Token.getApiClientSecer().getSerialx(getString(R.string.serialID), 6, currentPageS);
    }

    /**
     * Same id and size as callSerialApi, but through getUpdateSerialx with the separate
     * currentPageUs counter.
     */
    private Call<Serial> callUpdateSerialApi() {
        return Token.getApiClientSecer().getUpdateSerialx(getString(R.string.serialID), 6, currentPageUs);
    }

    /**
     * Clip request keyed by the type resource; unlike the three builders above, it passes the page
     * counter before the 6.
     */
    private Call<Clip> callClipsApi() {
        return Token.getApiClientSecer().getClipx(getString(R.string.type), currentPageC, 6);
    }

    /**
     * Locks the activity's drawer each time the fragment resumes, before super.onResume().
     */
    @Override
    public void onResume() {
        ((MainActivity) getActivity()).LockDrawer();
        super.onResume();

    }

    /**
     * Only work queued on h is removed; Retrofit calls already enqueued are left to complete.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        h.removeCallbacksAndMessages(null);
    }

    /**
     * Installs a new slide adapter for lst on the static pager, records its size, then schedules
     * the first auto-advance step delay milliseconds later. Traced with 3 slides and pagerIndex at
     * -1, the ticks show slides 0, 1, 2 and then 0 again, one step every 5000 ms.
     */
    private void init(List<FilmSlider> lst) {
        mPager.setAdapter(new Slide_Adapter(getActivity(), lst, App.get(getActivity()).getImageDownloader()));

        NUM_PAGES = lst.size();

        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The index is raised before the bound check, so an out-of-range value is never
                // shown; with NUM_PAGES 0 it resets to 0 on every tick.
                pagerIndex[0]++;
                if (pagerIndex[0] >= NUM_PAGES) {
                    pagerIndex[0] = 0;
                }
                mPager.setCurrentItem(pagerIndex[0]);
                // Stores and reposts the same Runnable, so the loop continues until
                // onDestroyView clears h's queue.
                runnable = this;
                h.postDelayed(runnable, delay);
            }
        }, delay);
    }

    /**
     * Returns a new list of 19 fixed genre entries, each built from an image path and a display
     * label, for the genre strip.
     */
    public List<Janer> fill_with_data() {
        List<Janer> data = new ArrayList<>();

        data.add(new Janer("http://dl.filmhost.example/slider/f/act.jpg", "اکشن"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/anim.jpg", "انیمیشن"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/family.jpg", "خانوادگی"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/tarsnak.jpg", "ترسناک"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/komedi.jpg", "کمدی"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/asheghane.jpg", "عاشقانه"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/sport.jpg", "ورزشی"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/mostanad.jpg", "مستند"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/jangi.jpg", "جنگی"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/majraei.jpg", "ماجراجویی"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/dram.jpg", "درام"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/fantasy.jpg", "فانتزی"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/tarikhi.jpg", "تاریخی"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/elmi.jpg", "علمی تخیلی"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/hayajani.jpg", "هیجان انگیز"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/western.jpg", "وسترن"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/jenaei.jpg", "جنایی"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/musical.jpg", "موزیکال"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/zendginame.jpg", "زندگی نامه"));

        return data;
    }

    /**
     * Returns five fixed serial-group entries for the group strip, built anew on each call.
     */
    public List<Janer> fill_with_data_group() {
        List<Janer> data = new ArrayList<>();

        data.add(new Janer("http://dl.filmhost.example/slider/f/iran.jpg", "سریال ایرانی"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/india.jpg", "سریال هندی"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/torki.jpg", "سریال ترکیه ای"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/kore.jpg", "سریال کره ای"));
        data.add(new Janer("http://dl.filmhost.example/slider/f/kharji.jpg", "سریال خارجی"));

        return data;
    }

    /**
     * Returns seven fixed film-group entries for the film-group strip, built anew on each call.
     */
    public List<Janer> fill_with_data_group_film() {
        List<Janer> data = new ArrayList<>();

        data.add(new Janer("http://dl.filmhost.example/slider/g/gfkf.jpg", "خارجی دوبله فارسی"));
        data.add(new Janer("http://dl.filmhost.example/slider/g/gfka.jpg", "خارجی زبان اصلی"));
        data.add(new Janer("http://dl.filmhost.example/slider/g/animf.jpg", "انیمیشن دوبله فارسی"));
        data.add(new Janer("http://dl.filmhost.example/slider/g/animz.jpg", "انیمیشن زیرنویس فارسی"));
        data.add(new Janer("http://dl.filmhost.example/slider/g/indiaf.jpg", "هندی دوبله فارسی"));
        data.add(new Janer("http://dl.filmhost.example/slider/g/india.jpg", "فیلم هندی"));
        data.add(new Janer("http://dl.filmhost.example/slider/g/documentary.jpg", "مستند"));

        return data;
    }
}
