/*
 * Builds a music home screen from four server lists: an auto-advancing slider, a 5-column grid, a
 * vertical album list and a horizontal suggestions strip, each filled by an enqueued Retrofit call
 * made through Token.getApiClientSecer(). onCreateView wires buttons and genre tiles that replace
 * frame_content with a MusicListFragment, passing a "Sender" value and, for genres, a "sabkType"
 * title. Only the strip pages: its scroll listener raises currentPageR and posts loadNextPage on
 * h, while isLoading, isLastPageP and TOTAL_PAGES_P decide whether another page may be requested.
 * The slider's repeating ticks share h with those delayed loads, and onDestroyView clears both.
 */
package com.calrorix.arianafilmapptv.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calrorix.arianafilmapptv.Adapter.AlbumAdapter;
import com.calrorix.arianafilmapptv.Adapter.MusicAdapter;
import com.calrorix.arianafilmapptv.Adapter.MusicSlide_Adapter;
import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Model.Music;
import com.calrorix.arianafilmapptv.Model.MusicSlider;
import com.calrorix.arianafilmapptv.Model.ResultsMusic;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.App;
import com.calrorix.arianafilmapptv.Utils.PaginationScrollListener;
import com.calrorix.arianafilmapptv.View.MainActivity;

import java.io.IOException;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicFragment extends Fragment {

    private static final String TAG = "فراخوانی";

    private static final int PAGE_START = 0;
    /**
     * Shared by the strip's scroll listener and loadNextPage: set before a page is posted, cleared
     * when it answers or fails, so one page is in flight at a time.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 0;
    /**
     * Counts the strip pages requested after its first one; callMusicsApi and callAlbumApi also
     * read it as their page number, and they are built while it is still PAGE_START.
     */
    private int currentPageR = PAGE_START;
    /**
     * The end and page count of the suggestions strip, the list the scroll listener pages; the
     * grid and the albums load one page each.
     */
    private boolean isLastPageP = false;
    private int TOTAL_PAGES_P = 0;

    private static int currentPage = 0;

    /**
     * Runs the slider's ticks and the strip's delayed next-page loads; onDestroyView removes them.
     */
    Handler h = new Handler();
    /**
     * Milliseconds between slider moves, also used as the wait before the first move.
     */
    int delay = 5000;
    Runnable runnable;

    /**
     * Static, so it holds the slide count of the most recent init call across all instances of
     * this fragment.
     */
    private static int NUM_PAGES = 0;

    /**
     * Static: each new view overwrites it, and init always drives the pager of the latest view.
     */
    private static ViewPager mPager;
    /**
     * Starts at -1 so the first tick increments it to 0 and shows the first slide.
     */
    private int[] pagerIndex = {-1};

    RecyclerView rv, rvA, rvP;
    MusicAdapter adapter, adapterP;
    AlbumAdapter adapterA;
    ProgressBar progressBar;
    ImageButton btnMenuMusic, btnMusicList;

    LinearLayoutManager linearLayoutManager, linearLayoutManagerA, linearLayoutManagerP;

    TextView btnShowPishnahadMusic, btnShowAlbum;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.music, container, false);

        mPager = view.findViewById(R.id.slidePagerMusic);


        btnMenuMusic = view.findViewById(R.id.btnMenuMusic);
        btnMenuMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openCloseDrawer();
            }
        });


        // Genre tiles send "TakFilter" with a tab title; MusicListFragment looks that title up
        // among its tab titles to pick the starting tab. These replaces skip addToBackStack, so
        // back does not undo them.
        FrameLayout frmIran = view.findViewById(R.id.musicItem);
        frmIran.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MusicListFragment fragmentB = new MusicListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("sabkType", "آهنگ ایرانی");
                bundle.putString("Sender", "TakFilter");
                fragmentB.setArguments(bundle);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame_content, fragmentB).commit();
            }
        });

        FrameLayout musicItemAfghan = view.findViewById(R.id.musicItemAfghan);
        musicItemAfghan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MusicListFragment fragmentB = new MusicListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("sabkType", "آهنگ افغانی");
                bundle.putString("Sender", "TakFilter");
                fragmentB.setArguments(bundle);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame_content, fragmentB).commit();
            }
        });

        FrameLayout musicItemSayer = view.findViewById(R.id.musicItemSayer);
        musicItemSayer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MusicListFragment fragmentB = new MusicListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("sabkType", "آهنگ خارجی");
                bundle.putString("Sender", "TakFilter");
                fragmentB.setArguments(bundle);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame_content, fragmentB).commit();
            }
        });


        // "Tak" makes MusicListFragment open on tab 2. This replace is added to the back stack, so
        // back brings this fragment back and its onCreateView runs again.
        btnMusicList = view.findViewById(R.id.btnMusicList);
        btnMusicList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicListFragment fragmentB = new MusicListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Sender", "Tak");
                fragmentB.setArguments(bundle);
                FragmentManager friFrag = getActivity().getSupportFragmentManager();
                FragmentTransaction friTrans = friFrag.beginTransaction();
                friTrans.replace(R.id.frame_content, fragmentB);
                friTrans.addToBackStack(null);
                friTrans.commit();
            }
        });


        btnShowPishnahadMusic = view.findViewById(R.id.btnShowPishnahadMusic);
        btnShowPishnahadMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicListFragment fragmentB = new MusicListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Sender", "Tak");
                fragmentB.setArguments(bundle);
                FragmentManager friFrag = getActivity().getSupportFragmentManager();
                FragmentTransaction friTrans = friFrag.beginTransaction();
                friTrans.replace(R.id.frame_content, fragmentB);
                friTrans.addToBackStack(null);
                friTrans.commit();
            }
        });

        // "Album" also opens tab 2, but MusicListFragment relabels that tab for albums.
        btnShowAlbum = view.findViewById(R.id.btnShowAlbum);
        btnShowAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicListFragment fragmentB = new MusicListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Sender", "Album");
                fragmentB.setArguments(bundle);
                FragmentManager friFrag = getActivity().getSupportFragmentManager();
                FragmentTransaction friTrans = friFrag.beginTransaction();
                friTrans.replace(R.id.frame_content, fragmentB);
                friTrans.addToBackStack(null);
                friTrans.commit();
            }
        });


        Random r = new Random();
        int low = 0;
        int high = 3;
        // nextInt(3) + 0 gives 0, 1 or 2. This is the first suggestions page, and each scroll asks
        // loadNextPage for the page after the last one.
        int firstSuggestedPage = r.nextInt(high - low) + low;
        int rand = r.nextInt(high - low) + low + 2;


        rv = view.findViewById(R.id.recyclerViewOFMusic);
        rvA = view.findViewById(R.id.recyclerViewOFAlbum);
        rvP = view.findViewById(R.id.recyclerViewOFPishnahadMusic);
        progressBar = view.findViewById(R.id.main_progress_music);

        //recycler view
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // rv lays out in 5 columns; GridLayoutManager extends LinearLayoutManager, so it fits the
        // field's type.
        linearLayoutManager = new GridLayoutManager(getActivity(), 5);

        rv.setLayoutManager(linearLayoutManager);

        // Only the strip scrolls horizontally, and the pagination listener below is attached to it
        // alone.
        linearLayoutManagerP = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvP.setLayoutManager(linearLayoutManagerP);
        linearLayoutManagerA = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvA.setLayoutManager(linearLayoutManagerA);
        rv.setItemAnimator(new DefaultItemAnimator());

        adapter = new MusicAdapter(getActivity(), true,
                App.get(getActivity()).getImageDownloader(),
                "Tak");

        adapterA = new AlbumAdapter(getActivity(), false,
                App.get(getActivity()).getImageDownloader());

        adapterP = new MusicAdapter(getActivity(), true,
                App.get(getActivity()).getImageDownloader(),
                "Tak");

        rv.setAdapter(adapter);
        rvA.setAdapter(adapterA);
        rvP.setAdapter(adapterP);


        // The listener reads its state through these overrides, so changing the flags or
        // TOTAL_PAGES_P changes when it asks for more.
        rvP.addOnScrollListener(new PaginationScrollListener(linearLayoutManagerP) {
            @Override
            protected void loadMoreItems() {
                // loadNextPage's response or failure clears this flag. Until then the listener
                // requests no further page.
                isLoading = true;
                currentPageR += 1;

                // load the next page after a 1 second delay
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // firstSuggestedPage is captured when the view is created; currentPageR counts the
                        // strip's pages loaded after it.
                        loadNextPage(firstSuggestedPage + currentPageR);
                    }
                }, 1000);
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES_P;
            }

            @Override
            public boolean isLastPage() {
                return isLastPageP;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });


        // A view rebuilt from the back stack loads every list again from its first page.
        currentPageR = PAGE_START;
        isLoading = isLastPageP = false;
        Token.getApiClientSecer();
        // The four requests run in parallel and may answer in any order; each handler touches only
        // its own adapter or the pager.
        loadSlider();
        loadMusicPage();
        loadAlbumPage();
        loadMusicPishnahad(firstSuggestedPage);

        return view;
    }


    /**
     * Loads one page of 9 items into the grid, the page number being currentPageR at the moment
     * the call is built.
     */
    private void loadMusicPage() {
        callMusicsApi().enqueue(new Callback<Music>() {
            @Override
            public void onResponse(Call<Music> call, Response<Music> response) {
                if (response.isSuccessful()) {
                    List<ResultsMusic> results = fetchResults(response);
                    // Whichever of the three list responses succeeds first hides the shared
                    // progress bar.
                    progressBar.setVisibility(View.GONE);
                    adapter.addAll(results);

                    if (currentPageR < TOTAL_PAGES)
                        adapter.addLoadingFooter();
                    else
                        isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Music> call, Throwable t) {
                if (t instanceof IOException) {
                    Log.d(TAG, "خطا" + t.getMessage() + "میده");
                }

            }
        });
    }


    /**
     * page is the page number sent to getMusicx. Its responses go to the suggestions strip, 10
     * items.
     */
    private void loadMusicPishnahad(int page) {
        Token.getApiClientSecer().getMusicx(getString(R.string.filterM), page, 10).enqueue(new Callback<Music>() {
            @Override
            public void onResponse(Call<Music> call, Response<Music> response) {
                if (response.isSuccessful()) {
                    List<ResultsMusic> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapterP.addAll(results);

                    // The strip has its own page count and end, apart from the main grid's.
                    TOTAL_PAGES_P = response.body().getTotalPages();
                    // Example: page 2 with a total of 5 adds a footer and leaves more to load;
                    // page 5 of 5 marks the strip finished, so the listener stops asking.
                    if (page < TOTAL_PAGES_P)
                        adapterP.addLoadingFooter();
                    else
                        isLastPageP = true;
                }
            }

            @Override
            public void onFailure(Call<Music> call, Throwable t) {
                if (t instanceof IOException) {
                    Log.d(TAG, "خطا" + t.getMessage() + "میده");
                }
            }
        });
    }

    /**
     * The slider is loaded once per view; the list it returns is handed to init, which builds the
     * adapter and starts the ticks.
     */
    private void loadSlider() {
        Token.getApiClientSecer().getMusicSliderx().enqueue(new Callback<List<MusicSlider>>() {
            @Override
            public void onResponse(Call<List<MusicSlider>> call, Response<List<MusicSlider>> response) {
                // A view that is gone (or a detached fragment) gets no slider.
                if (response.isSuccessful() && getView() != null) {
                    List<MusicSlider> results = response.body();
                    init(results);
                }
            }

            @Override
            public void onFailure(Call<List<MusicSlider>> call, Throwable t) {
                if (t instanceof IOException) {
                    Log.d(TAG, "خطا" + t.getMessage() + "میده");
                }
            }
        });
    }


    /**
     * Loads a single page of 4 albums and never adds a loading footer.
     */
    private void loadAlbumPage() {
        callAlbumApi().enqueue(new Callback<Music>() {
            @Override
            public void onResponse(Call<Music> call, Response<Music> response) {
                if (response.isSuccessful()) {
                    List<ResultsMusic> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapterA.addAll(results);
                    // isLastPage belongs to the lists that load one page; the suggestions strip
                    // pages with its own isLastPageP.
                    isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Music> call, Throwable t) {
                if (t instanceof IOException) {
                    Log.d(TAG, "خطا" + t.getMessage() + "میده");
                }

            }
        });
    }


    /**
     * Expects a successful response to carry a body; a null body throws here.
     */
    private List<ResultsMusic> fetchResults(Response<Music> response) {
        return response.body().getResultsMusic();
    }

    /**
     * Requests the given page of the suggestions strip, 10 items, the same page size as
     * loadMusicPishnahad.
     */
    private void loadNextPage(int page) {
        Token.getApiClientSecer().getMusicx(getString(R.string.filterM), page, 10).enqueue(new Callback<Music>() {
            @Override
            public void onResponse(Call<Music> call, Response<Music> response) {
                if (response.isSuccessful()) {
                    // The footer is taken off before appending so it can be re-added after the new
                    // items and stay last.
                    adapterP.removeLoadingFooter();
                    isLoading = false;
                    List<ResultsMusic> results = fetchResults(response);
                    adapterP.addAll(results);

                    // Example: first page 1 and TOTAL_PAGES_P 3: the first scroll asks for page 2
                    // and keeps a footer, the next asks for page 3, which equals the total and
                    // sets isLastPageP.
                    if (page != TOTAL_PAGES_P) adapterP.addLoadingFooter();
                    else isLastPageP = true;
                }
            }

            @Override
            public void onFailure(Call<Music> call, Throwable t) {
                // The footer stays; the next scroll asks for the same page again.
                isLoading = false;
                currentPageR -= 1;
                t.printStackTrace();
            }
        });
    }


    /**
     * The grid's request, 9 items under the filterM string resource.
     */
    private Call<Music> callMusicsApi() {
        return Token.getApiClientSecer().getMusicx(
                getString(R.string.filterM),
                currentPageR,
                9
        );
    }

    /**
     * The album list's request, 4 items under the filterMA string resource.
     */
    private Call<Music> callAlbumApi() {
        return Token.getApiClientSecer().getAlbumx(
                getString(R.string.filterMA),
                currentPageR,
                4
        );
    }


    /**
     * lst must be non-null. Each call starts another self-reposting tick chain on h, one move
     * every delay ms, until onDestroyView removes it.
     */
    private void init(List<MusicSlider> lst) {

        // Replaces any earlier slider adapter with one built from this list.
        mPager.setAdapter(new MusicSlide_Adapter(getActivity(), lst,
                App.get(getActivity()).getImageDownloader()));

        NUM_PAGES = lst.size();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                pagerIndex[0]++;
                // Wraps to the first slide; with 3 slides the index runs 0, 1, 2, 0. With no
                // slides it stays at 0.
                if (pagerIndex[0] >= NUM_PAGES) {
                    pagerIndex[0] = 0;
                }
                mPager.setCurrentItem(pagerIndex[0]);
                // The runnable reposts itself after every move, which keeps the slider turning
                // until h is cleared.
                runnable = this;
                h.postDelayed(runnable, delay);
            }
        }, delay);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending runnable on h, both the slider chain and any strip
        // load posted by the scroll listener, so none runs against a destroyed view.
        h.removeCallbacksAndMessages(null);
    }
}
