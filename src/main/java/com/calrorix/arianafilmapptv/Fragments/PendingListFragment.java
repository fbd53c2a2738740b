/*
 * Shows a back button and a ViewPager of TabListPendingFragment pages, one per title in
 * tabTitleFav, with tabs taken from the pager's adapter. Pages live in this fragment's child
 * FragmentManager, and the adapter keeps a reference to the page made for the "فیلم" title.
 */
package com.calrorix.arianafilmapptv.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calrorix.arianafilmapptv.R;

public class PendingListFragment extends Fragment {

    /**
     * Static, so each onCreateView overwrites the pager and tabs that every instance sees.
     */
    private static ViewPager viewPager;
    private static TabLayout tabLayout;

    ImageButton btnBackPending;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.pending_list, container, false);

        viewPager = view.findViewById(R.id.viewpagerPending);
        tabLayout = view.findViewById(R.id.tablayoutPending);

        final String[] title = getResources().getStringArray(R.array.tabTitleFav);

        // The tab fragments go into this fragment's child FragmentManager.
        ViewPagerAdapter vpa = new ViewPagerAdapter(getChildFragmentManager(), title);

        viewPager.setAdapter(vpa);
        tabLayout.setupWithViewPager(viewPager);


        btnBackPending = view.findViewById(R.id.btnBackPending);
        btnBackPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });


        return view;
    }


    /**
     * Builds a new fragment per title when a page is first created. filmPage keeps the one
     * created for the "فیلم" title.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private String[] title;
        /**
         * Set only inside getItem, so a page that FragmentStatePagerAdapter restores from saved
         * state does not update it.
         */
        TabListPendingFragment filmPage;

        public ViewPagerAdapter(FragmentManager fm, String[] title) {
            super(fm);
            this.title = title;
        }


        @NonNull
        @Override
        public Fragment getItem(int position) {

            TabListPendingFragment fragment = TabListPendingFragment.newInstance(title[position]);

            // Any title other than "فیلم" matches no case, so the page is returned without being
            // kept.
            switch (title[position]) {
                case "فیلم":
                    filmPage = fragment;
                    break;
            }

            return fragment;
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

    }


}
