/*
 * Shows serial lists in a tabbed pager in which tab 10 is the page that search and filter act on.
 * onCreate reads two arguments: a "true"/"false" filter flag and a genre label. onCreateView then
 * loads the saved token pair into static fields, names tab 10 from those arguments, builds the
 * pager and selects tab 10. The search box passes its text to the adapter's setQuery. The filter
 * button clears the search and opens a FilterFragment. Both routes reach the list only once the
 * adapter has recorded tab 10's page in instantiateItem.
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

/**
 * Shows the serial tabs in a pager. The search box and the filter dialog both act on the list
 * fragment that ViewPagerAdapterSerial tracks, and filter choices come back through
 * onFilterApplyClick.
 */
public class SerialUpdateListFragment extends Fragment implements FilterItemListener {

    RecyclerView rv;
    SerialAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    ProgressBar progressBar;
    ImageButton btnFilter,btnBackSerial;
    EditText txtSearch;
    /**
     * Static, so the values are shared by every instance and by other classes; they hold whatever
     * the latest onCreateView read.
     */
    public static String typeToken;
    public static String authorization;
    /**
     * Preference keys, not values; they name the entries read from the app's private preferences
     * file.
     */
    public static final String accesstoken = "accesstoken";
    public static final String tokentype = "tokentype";
    SharedPreferences shPref;
    String sender;
    String typFilter;
    /**
     * Static views are overwritten by each new onCreateView, so onFilterApplyClick and the
     * listeners act on the most recently created tabs.
     */
    private static TabLayout tabLayout;
    private static ViewPager viewPager;
    private ViewPagerAdapterSerial vpa;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with both keys set; sender is compared with the strings
        // "true" and "false" in onCreateView.
        sender = getArguments().getString("SenerFilter");
        typFilter = getArguments().getString("janerType");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.serial_list,container,false);

        shPref=getActivity().getSharedPreferences("com.calrorix.arianafilmapptv",Context.MODE_PRIVATE);
        // A missing key leaves the static value from an earlier read in place rather than clearing
        // it.
        if(shPref.contains(accesstoken)){
            authorization=shPref.getString(accesstoken,null);
        }
        if(shPref.contains(tokentype)){
            typeToken=shPref.getString(tokentype,null);
        }


        btnFilter = view.findViewById(R.id.btnFilterSerial);
        txtSearch = view.findViewById(R.id.txtSearchSerial);

        viewPager = view.findViewById(R.id.viewpagerSerial);

        tabLayout = view.findViewById(R.id.tablayoutSerial);
        // The tabTitle array needs at least 11 entries, because index 10 is written here and
        // selected below.
        String[] title = getResources().getStringArray(R.array.tabTitle);

        // With "true" the genre label names tab 10, with "false" the all-serials label does, and
        // any other value keeps the resource text.
        if (sender.equals("true")) {
            title[10] =typFilter;
        } else if (sender.equals("false")) {
            title[10]="همه سریال ها";
        }

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        vpa = new ViewPagerAdapterSerial(getChildFragmentManager() , title);

        viewPager.setAdapter(vpa);

        // setupWithViewPager builds the tabs from getPageTitle, so the tab at index 10 exists only
        // after this call.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(10).select();



        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Both branches send the current text; an emptied box sends "".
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

        // Touching the box switches to tab 10 so results appear on the tracked page; returning
        // false lets the EditText still take focus and place the cursor.
        txtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                tabLayout.getTabAt(10).select();
                return false;
            }
        });


        btnFilter.setOnClickListener(new View.OnClickListener() {
            private Dialog dialog = null;
            private boolean checkingG = false;
            private boolean checkingC= false;
            @Override
            public void onClick(View view) {
                tabLayout.getTabAt(10).select();

                // Clearing fires onTextChanged, which sends "" to setQuery, so the search is reset
                // before the dialog opens.
                txtSearch.getText().clear();
                FilterFragment filter = FilterFragment.newInstance("FilterSerial");
                // The dialog is shown in this fragment's child manager under no tag.
                filter.show(getChildFragmentManager(), null);

            }
        });

        //Back Button
        btnBackSerial=view.findViewById(R.id.btnBackSerial);
        btnBackSerial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }


    @Override
    public void onFilterApplyClick(String item) {
        // "همه" clears the filter and restores the all-serials label; any other item becomes both
        // the tab 10 label and the filter text. The item is shown in a toast either way.
        if("همه".equals(item)){
            tabLayout.getTabAt(10).setText("همه سریال ها");
            vpa.setFilterQuery("");
            Toast.makeText(getActivity(), item, Toast.LENGTH_LONG).show();
        }else if(!"همه".equals(item)){
            tabLayout.getTabAt(10).setText(item);
            vpa.setFilterQuery(item);

            Toast.makeText(getActivity(), item, Toast.LENGTH_LONG).show();
        }
    }




    /**
     * FragmentStatePagerAdapter may make a page again whenever it is recreated. queryPage always
     * points at the latest page of tab 10, the tab that search and filter act on.
     */
    class ViewPagerAdapterSerial extends FragmentStatePagerAdapter {

        private String[] title;
        TabListSerialUpdateFragment queryPage;
        public ViewPagerAdapterSerial(FragmentManager fm, String[] title) {
            super(fm);
            this.title = title;
        }

        @Override
        public Fragment getItem(int position) {


            // Each page receives its tab title as its filter word, so tab 10's page gets the genre
            // or all-serials label set in onCreateView.
            return TabListSerialUpdateFragment.newInstance(title[position]);

        }

        /**
         * Tab 10's page takes the queries, whatever its title. Pages restored from saved state
         * (back from the back stack, or after recreation) come through here but not through getItem.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object page = super.instantiateItem(container, position);
            if (position == 10)
                queryPage = (TabListSerialUpdateFragment) page;
            return page;
        }

        @Override
        public int getCount() {
            // The page count follows the title array, so it matches the tab count.
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }


        public void setQuery(String query) { // pass the search query to the tracked list fragment
            // Does nothing until the pager has made tab 10's page.
            if (queryPage != null) {
               queryPage.searchQuery(query);
            }
        }
        /**
         * Like setQuery, this is ignored until tab 10's page has been instantiated.
         */
        public void setFilterQuery(String query) { // pass the filter query to the tracked list fragment
            if (queryPage != null) {
                queryPage.filterQuery(query);
            }
        }
    }

}
