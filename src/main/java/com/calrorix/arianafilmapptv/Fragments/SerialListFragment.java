/*
 * Lists series in a tabbed pager whose tab at index 10 takes the search text and the filter.
 * onCreate reads the two arguments, and onCreateView loads the stored token strings into static
 * fields. It then builds the tab titles from a resource array, renames tab 10 according to the
 * arguments, attaches ViewPagerAdapterSerial and opens on tab 10. Typing, touching the search box
 * and pressing the filter button each move to tab 10 first. onFilterApplyClick, the
 * FilterItemListener callback, relabels that tab and passes the choice on to its page.
 */
package com.calrorix.arianafilmapptv.Fragments;

import android.app.Dialog;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calrorix.arianafilmapptv.Adapter.SerialAdapter;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.FilterItemListener;

public class SerialListFragment extends Fragment implements FilterItemListener {
    RecyclerView rv;
    ImageButton btnFilter,btnBackSerial;
    EditText txtSearch;
    SerialAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    ProgressBar progressBar;
    /**
     * These are static, so they are shared by every instance, and the most recently created view
     * sets them.
     */
    private static TabLayout tabLayout;
    private static ViewPager viewPager;
    private ViewPagerAdapterSerial vpa;
    private static final String SHOWCASE_ID = "showCaseSerial";
    String sender,typFilter;
    SharedPreferences shPref;

    /**
     * Public and static, set from preferences in onCreateView. When a key is absent the value read
     * by an earlier view stays.
     */
    public static String authorization;
    public static final String accesstoken = "accesstoken";
    public static String typeToken;
    public static final String tokentype = "tokentype";

    public SerialListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both argument keys must match the ones the caller puts in, spelled as they stand here.
        sender = getArguments().getString("SenerFilter");
        typFilter = getArguments().getString("janerType");
    }

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.serial_list, container, false);

        shPref=getActivity().getSharedPreferences("com.calrorix.arianafilmapptv", Context.MODE_PRIVATE);

        if (shPref.contains(accesstoken)){
            authorization=shPref.getString(accesstoken,null);
        }

        if (shPref.contains(tokentype)){
            typeToken=shPref.getString(tokentype,null);
        }



        btnFilter = view.findViewById(R.id.btnFilterSerial);
        txtSearch=view.findViewById(R.id.txtSearchSerial);

        viewPager = view.findViewById(R.id.viewpagerSerial);
        tabLayout = view.findViewById(R.id.tablayoutSerial);
        // The resource array needs at least 11 entries, since index 10 is written and selected.
        String[] title = getResources().getStringArray(R.array.tabTitle);

        // With "true" the tab shows the genre passed in, and with "false" it shows a fixed title.
        // Any other value keeps the resource title.
        if (sender.equals("true")){
            title[10] = typFilter;
        }
        else if(sender.equals("false")){
            title[10] = "همه سریال ها";
        }

        // The child fragment manager is used because the pages are nested inside this fragment and
        // must follow its lifecycle.
        vpa = new ViewPagerAdapterSerial(getChildFragmentManager(), title);
        viewPager.setAdapter(vpa);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.getTabAt(10).select();

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches pass the current text. An empty box sends "" to the page.
                if (txtSearch.getText().toString().length() > 0)
                    vpa.setQuery(txtSearch.getText().toString());
                else
                    vpa.setQuery("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Returning false lets the touch still reach the EditText, so it gets focus and a cursor
        // as usual.
        txtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tabLayout.getTabAt(10).select();
                return false;
            }
        });

        btnFilter.setOnClickListener(new View.OnClickListener() {
            private Dialog dialog = null;
            private boolean checkingG = false;
            private boolean checkingC = false;

            @Override
            public void onClick(View v) {
                // Clearing the search box fires onTextChanged, which sends "" to setQuery before
                // the filter dialog opens. The filter therefore starts from an unsearched list.
                tabLayout.getTabAt(10).select();
                txtSearch.getText().clear();

                // The dialog is shown with the child manager and given the tag "FilterSerial" to
                // say which list it filters.
                FilterFragment filter = FilterFragment.newInstance("FilterSerial");
                filter.show(getChildFragmentManager(), null);
            }

        });

        btnBackSerial = view.findViewById(R.id.btnBackSerial);
        btnBackSerial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onFilterApplyClick(String item) {
        // When the item equals this fixed string, the tab gets the same fixed title used when
        // sender is "false", and the filter is cleared with "". Any other item becomes both the
        // tab title and the filter value.
        if ("همه".equals(item)){
            tabLayout.getTabAt(10).setText("همه سریال ها");
            vpa.setFilterQuery("");
            Toast.makeText(getActivity(), item, Toast.LENGTH_LONG).show();
        }

        else if (!"همه".equals(item)){
            tabLayout.getTabAt(10).setText(item);
            vpa.setFilterQuery(item);
            Toast.makeText(getActivity(), item, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * queryPage is tab 10's page. Search and filter go only to that page.
     */
    class ViewPagerAdapterSerial extends FragmentStatePagerAdapter {
        private String[] title;
        TabListSerialFragment queryPage;

        public ViewPagerAdapterSerial(FragmentManager manager, String[] title) {
            super(manager);
            this.title = title;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is created with its tab's title at creation time. A later title change on
            // tab 10 does not reach an existing page.
            return TabListSerialFragment.newInstance(title[position]);
        }

        /**
         * Tab 10's page takes the queries, whatever its title. Pages restored from saved state
         * (back from the back stack, or after recreation) come through here but not through getItem.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the page already held by the manager or creates one through getItem,
            // so queryPage always points at the live instance.
            Object page = super.instantiateItem(container, position);
            if (position == 10)
                queryPage = (TabListSerialFragment) page;
            return page;
        }


        @Override
        public int getCount() {
            // The tab count equals the resource array length, which is why that array has to reach
            // index 10.
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        /**
         * Does nothing until the pager has made tab 10's page.
         */
        public void setQuery(String query) {
            if (queryPage != null) {
                queryPage.searchQuery(query);
            }

        }

        public void setFilterQuery(String query) {
            if (queryPage != null) {
                queryPage.filterQuery(query);
            }
        }
    }
}
