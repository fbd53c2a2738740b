/*
 * Film browsing screen with one tab per entry of the tabTitle array, where tab 10 is the search
 * and filter target. onCreate reads the launch arguments, then onCreateView loads the saved token
 * into static fields, sets tab 10's label and picks the starting tab. Search text and filter
 * choices both go through the adapter's setQuery and setFilterQuery to the page at position 10.
 * The pager, tab strip and adapter are static, so every instance shares them, and the most
 * recently created view replaces them.
 */
package com.calrorix.arianafilmapptv.Fragments;

import android.content.Context;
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calrorix.arianafilmapptv.Adapter.FilmAdapter;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.FilterItemListener;

public class FilmListFragment extends Fragment implements FilterItemListener {
    private static TabLayout tabLayout;
    private static ViewPager viewPager;
    /**
     * Public and static, filled from preferences; a key that is not stored leaves the earlier
     * value in place.
     */
    public static String authorization, typeToken;
    public static final String accesstoken = "accesstoken";
    public static final String tokentype = "tokentype";
    private static final String SHOWCASE_ID = "showCaseFilm";
    private static ViewPagerAdapter vpa;
    SharedPreferences shPref;
    String sender, senderG, typFilter;
    EditText txtSearch;
    ImageButton btnFilter;
    RecyclerView rv;
    FilmAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    ProgressBar progressBar;
    ImageButton btnBackFilm;

    /**
     * Stays -1 unless the startup loop finds a title equal to typFilter.
     */
    int selectedIndex = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must carry these keys, because sender and senderG are compared with
        // equals later in onCreateView.
        sender = getArguments().getString("SenerFilter");
        senderG = getArguments().getString("SenerGFilter");
        typFilter = getArguments().getString("janerType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.film_list, container, false);

        shPref = getActivity().getSharedPreferences("com.calrorix.arianafilmapptv", Context.MODE_PRIVATE);
        if (shPref.contains(accesstoken)) {
            authorization = shPref.getString(accesstoken, null);
        }
        if (shPref.contains(tokentype)) {
            typeToken = shPref.getString(tokentype, null);
        }

        btnFilter = view.findViewById(R.id.btnFilterFilm);
        txtSearch = view.findViewById(R.id.txtSearchFilm);
        viewPager = view.findViewById(R.id.viewpagerFilm);
        tabLayout = view.findViewById(R.id.tablayout);

        String[] title = getResources().getStringArray(R.array.tabTitle);

        // Needs at least 11 titles. "true" shows the genre name on tab 10, "false" shows the
        // generic all-films label, and any other value keeps the array's own text.
        if (senderG.equals("true")) {
            title[10] = typFilter;
        } else if (senderG.equals("false")) {
            title[10] = "همه فیلم ها";
        }

        // Kept in a field so the text watcher and onFilterApplyClick can reach the query page
        // through it.
        vpa = new ViewPagerAdapter(getChildFragmentManager(), title);
        viewPager.setAdapter(vpa);

        tabLayout.setupWithViewPager(viewPager);

        tabLayout.getTabAt(10).select();

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches pass the current text, so clearing the box sends "" and the query
                // page gets an empty search.
                if (txtSearch.getText().toString().length() > 0) {
                    vpa.setQuery(txtSearch.getText().toString());
                } else {
                    vpa.setQuery("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtSearch.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Touching the search box moves to tab 10 so typed queries reach the visible page.
                // Returning false lets the EditText still handle the touch itself.
                tabLayout.getTabAt(10).select();
                return false;
            }
        });

        btnBackFilm = view.findViewById(R.id.btnBackFilm);

        btnBackFilm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged with "", so the previous search is reset
                // before the filter dialog opens.
                tabLayout.getTabAt(10).select();
                txtSearch.getText().clear();
                FilterFragment filter = FilterFragment.newInstance("FilmFilter");
                // Shown with the child manager, so the dialog is nested under this fragment.
                filter.show(getChildFragmentManager(), null);
            }
        });

        // i counts titles until one equals typFilter. With no match it ends at title.length, for
        // example 12 with 12 titles, and ViewPager clamps that to the last index, 11. This jump
        // runs after tab 10 was selected, so it overrides that choice.
        if (sender.equals("true")) {
            int i = 0;
            for (String name : title) {
                if (name.equals(typFilter)) {
                    selectedIndex = i;
                    break;
                } else {
                    i += 1;
                }
            }
            viewPager.setCurrentItem(i);

        }
        return view;
    }

    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private String[] title;
        TabListFilmFragment queryPage;

        public ViewPagerAdapter(FragmentManager manager, String[] title) {
            super(manager);
            this.title = title;
        }

        @Override
        public Fragment getItem(int position) {

            // Only builds the page. The reference used for queries is taken in instantiateItem, so
            // restored pages are caught as well.
            return TabListFilmFragment.newInstance(title[position]);
        }

        /**
         * Tab 10's page takes the queries, whatever its title. Pages restored from saved state
         * (back from the back stack, or after recreation) come through here but not through getItem.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object page = super.instantiateItem(container, position);
            if (position == 10)
                queryPage = (TabListFilmFragment) page;
            return page;
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        /**
         * Queries are dropped until the pager has made tab 10's page.
         */
        public void setQuery(String query) {
            if (queryPage != null) {

                queryPage.searchQuery(query);
            }
        }

        /**
         * Like setQuery, this drops the filter when tab 10's page has not been made yet.
         */
        public void setFilterQuery(String query) {
            if (queryPage != null) {

                queryPage.filterQuery(query);
            }
        }
    }

    @Override
    public void onFilterApplyClick(String item) {
        // "همه" resets tab 10 to the all-films label and sends an empty filter. Any other item
        // becomes both the tab label and the filter value. A toast shows the item in both cases.
        if ("همه".equals(item)) {
            tabLayout.getTabAt(10).setText("همه فیلم ها");
            vpa.setFilterQuery("");
            Toast.makeText(getActivity(), item, Toast.LENGTH_LONG).show();
        } else if (!"همه".equals(item)) {
            tabLayout.getTabAt(10).setText(item);
            vpa.setFilterQuery(item);
            Toast.makeText(getActivity(), item, Toast.LENGTH_LONG).show();
        }
    }
}
