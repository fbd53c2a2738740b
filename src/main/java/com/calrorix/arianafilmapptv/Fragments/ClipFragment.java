/*
 * Shows clip lists as swipeable tabs, one page per entry of the tabTitleClip string array.
 * onCreateView builds the pager adapter, links the tab strip to it and preselects the third tab.
 * The back button hands control to the hosting activity.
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

public class ClipFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    ImageButton btnBackClip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.clip_list, container, false);

        viewPager = view.findViewById(R.id.viewpagerClip);
        tabLayout = view.findViewById(R.id.tablayoutClip);

        String[] title = getResources().getStringArray(R.array.tabTitleClip);

        // The child fragment manager is used because the pages are nested inside this fragment, so
        // they belong to its lifecycle.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), title));

        // Tabs are built from the adapter's page titles, so this call must follow setAdapter, or
        // getTabAt finds no tabs.
        tabLayout.setupWithViewPager(viewPager);

        // Assumes the title array has at least three entries; getTabAt(2) returns null for a
        // shorter array.
        tabLayout.getTabAt(2).select();

        btnBackClip = view.findViewById(R.id.btnBackClip);

        btnBackClip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    /**
     * A state adapter may destroy and recreate pages, and getItem runs again each time, so
     * allClipsPage holds the latest instance.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private String[] title;
        TabListClipFragment allClipsPage;

        public ViewPagerAdapter(FragmentManager manager, String[] titles) {
            super(manager);
            this.title = titles;
        }

        @Override
        public Fragment getItem(int position) {

            // Every call builds a fresh page and passes it the tab's title.
            TabListClipFragment page = TabListClipFragment.newInstance(title[position]);
            // Matches the literal title text, so editing that array entry leaves allClipsPage unset.
            if (title[position].equals("همه کلیپ ها"))
                allClipsPage = page;
            return page;
        }

        @Override
        public int getCount() {
            // One tab per title, so the tab count follows the resource array.
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }
}
