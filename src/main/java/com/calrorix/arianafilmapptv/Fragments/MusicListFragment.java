/*
 * Shows a tabbed music list whose starting tab depends on the "Sender" argument read in onCreate,
 * and sends the search box text to the tab-2 page. The inner ViewPagerAdapter builds a
 * TabListMusicFragment for each title from tabTitleMusic and keeps the tab-2 instance so queries
 * can reach it. onCreateView also copies the stored access token and token type from shared
 * preferences into static fields.
 */
package com.calrorix.arianafilmapptv.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calrorix.arianafilmapptv.Adapter.MusicAdapter;
import com.calrorix.arianafilmapptv.R;

public class MusicListFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private String typeSender, typFilter;
    MusicAdapter adapter;
    ProgressBar progressBar;
    SharedPreferences shPref;
    RecyclerView rv;
    int selectedIndex = -1;
    LinearLayoutManager linearLayoutManager;
    /**
     * Static, so the last values read from preferences stay visible to every instance; a key that
     * is absent leaves the earlier value in place.
     */
    public static String authorization, typeToken;
    public static final String accesstoken = "accesstoken";
    public static final String tokentype = "tokentype";

    ImageButton btnBackMusic, btnFilter;
    EditText txtSearch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set before this runs, and "Sender" must be present, because
        // onCreateView calls equals on it; "sabkType" is only read for "TakFilter".
        typeSender = getArguments().getString("Sender");
        typFilter = getArguments().getString("sabkType");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.music_list, container, false);

        shPref = getActivity().getSharedPreferences("com.calrorix.arianafilmapptv", FragmentActivity.MODE_PRIVATE);
        if (shPref.contains(accesstoken))
            authorization = shPref.getString(accesstoken, null);

        if (shPref.contains(tokentype))
            typeToken = shPref.getString(tokentype, null);

        btnFilter = view.findViewById(R.id.btnFilterMusic);

        txtSearch = view.findViewById(R.id.txtSearchMusic);
        viewPager = view.findViewById(R.id.viewpagerMusic);
        tabLayout = view.findViewById(R.id.tablayoutMusic);
        final String[] title = getResources().getStringArray(R.array.tabTitleMusic);

        // The tab fragments are added to this fragment's child FragmentManager.
        ViewPagerAdapter vpa = new ViewPagerAdapter(getChildFragmentManager(), title);

        viewPager.setAdapter(vpa);
        tabLayout.setupWithViewPager(viewPager);

        // The adapter holds this same array, so pages created after this get the new title; the
        // tabs were already built by setupWithViewPager, which is why the Album branch also sets
        // the tab text directly.
        if (typeSender.equals("Tak")) {
            title[2] = "همه تک آهنگ ها";
            tabLayout.getTabAt(2).select();
        } else if (typeSender.equals("Album")) {
            title[2] = "همه آلبوم ها";
            tabLayout.getTabAt(2).select();
            tabLayout.getTabAt(2).setText("همه آلبوم ها");
        } else if (typeSender.equals("TakFilter")) {
            // If no title matches, i ends equal to title.length, selectedIndex stays -1, and
            // ViewPager clamps the too-large index to its last page.
            int i = 0;
            for (String name : title) {
                if (name.equals(typFilter)) {
                    selectedIndex = i;
                    break;
                } else i++;
            }
            viewPager.setCurrentItem(i);
        }

        txtSearch.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every edit, clearing the box included, passes the whole current text to tab 2's
                // page; until that page exists, setQuery drops it.
                if (txtSearch.getText().toString().length() > 0) {
                    vpa.setQuery(txtSearch.getText().toString());
                } else {
                    vpa.setQuery("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        txtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the search box moves to tab 2, the page that receives queries;
                // returning false lets the EditText still handle the touch.
                tabLayout.getTabAt(2).select();
                return false;
            }
        });


        btnBackMusic = view.findViewById(R.id.btnBackMusic);
        btnBackMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }


    /**
     * queryPage holds the latest page of tab 2, the "all" tab, and queries sent before it exists
     * are dropped.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private String[] title;
        TabListMusicFragment queryPage;

        public ViewPagerAdapter(FragmentManager fm, String[] title) {
            super(fm);
            this.title = title;
        }


        @NonNull
        @Override
        public Fragment getItem(int position) {

            // Each title gets a new TabListMusicFragment built from that title.
            return TabListMusicFragment.newInstance(title[position]);
        }

        /**
         * Pages restored from saved state (back from the back stack, or after recreation) come
         * through here but not through getItem.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object page = super.instantiateItem(container, position);
            if (position == 2)
                queryPage = (TabListMusicFragment) page;
            return page;
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        public void setQuery(String query) {
            if (queryPage != null) {
                queryPage.searchQuery(query);
            }
        }
    }


}
