/*
 * Shows the user's favorites as tabs, one page per entry of the tabTitleFav array, with the strip
 * linked to a state pager. No tab is preselected, so the pager starts on its first page. The back
 * button defers to the hosting activity.
 */
package com.calrorix.arianafilmapptv.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calrorix.arianafilmapptv.R;

public class FavoriteFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    ImageButton btnBackFav;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorite, container, false);

        viewPager = view.findViewById(R.id.viewpagerFav);
        tabLayout = view.findViewById(R.id.tablayoutFav);

        String[] title = getResources().getStringArray(R.array.tabTitleFav);

        // Pages go in the child fragment manager, so they are nested under this fragment.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), title));
        // Must run after setAdapter, because the tabs are created from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

        btnBackFav = view.findViewById(R.id.btnBackFav);

        btnBackFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    /**
     * Pages can be recreated by the state adapter. getItem then runs again and filmPage points at
     * the newest page.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private String[] title;
        TabListFavFragment filmPage;

        public ViewPagerAdapter(FragmentManager manager, String[] titles) {
            super(manager);
            this.title = titles;
        }

        @Override
        public Fragment getItem(int position) {

            // A new page is built for each request and told its tab title.
            TabListFavFragment page = TabListFavFragment.newInstance(title[position]);
            // Matches the literal title text, so renaming the array entry leaves filmPage null.
            if (title[position].equals("فیلم"))
                filmPage = page;
            return page;
        }

        @Override
        public int getCount() {
            // The tab count always equals the number of titles in the resource array.
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }
}
