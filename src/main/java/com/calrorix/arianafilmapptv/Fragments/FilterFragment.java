/*
 * Shows a dialog with two tabbed pages of filter choices, chosen by the key passed to newInstance.
 * The key "FilmFilter" gives a FilterItemFragment page and a FilterCountryFragment page, and any
 * other key gives a FilterSerialItemFragment page and the same country page. The key also picks
 * the title text. The pages reach this dialog through getParentFragment, both to fetch the
 * listener and to dismiss it. On each resume, the window is resized to a share of the screen.
 */
package com.calrorix.arianafilmapptv.Fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.FilterItemListener;
import com.calrorix.arianafilmapptv.Utils.Resolution;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends DialogFragment {

    private TabLayout tabLayoutF;
    private ViewPager viewPagerF;
    /**
     * Set in onCreate from the parent fragment; the pages fetch it through getListener to report a
     * choice.
     */
    private FilterItemListener listener;
    private TextView txtTitr;
    private String senderHide;
    public FilterFragment(){

    }

    /**
     * Use this rather than the bare constructor: onCreate reads "senderHide" from the arguments,
     * and getArguments() would be null otherwise.
     */
    public  static FilterFragment newInstance(String key){
        Bundle bundle = new Bundle();
        bundle.putString("senderHide",key);
        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hosting fragment must implement FilterItemListener, or this cast throws
        // ClassCastException.
        listener =(FilterItemListener) getParentFragment();
        senderHide = this.getArguments().getString("senderHide");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.filters,container,false);
        viewPagerF = view.findViewById(R.id.viewpagerFilter);
        setupViewPager(viewPagerF);

        tabLayoutF =  view.findViewById(R.id.tablayoutFilter);
        tabLayoutF.setupWithViewPager(viewPagerF);
        txtTitr = view.findViewById(R.id.txtTitr);
        if("FilmFilter".equals(senderHide))
            txtTitr.setText("فیلتر فیلم بر اساس");
        else
            txtTitr.setText("فیلتر سریال بر اساس");

        return view;

    }

    public FilterItemListener getListener() {
        return listener;
    }

    private void setupViewPager(ViewPager viewPager){
        // The child fragment manager makes the pages children of this dialog, which is why their
        // getParentFragment() returns this FilterFragment.
        ViewPagerAdapterF adapter = new ViewPagerAdapterF(getChildFragmentManager());
        if("FilmFilter".equals(senderHide)) {
            adapter.addFragment(new FilterItemFragment(), "گروه فیلم");
            adapter.addFragment(new FilterCountryFragment(),"محصول کشور");
        }else {
            adapter.addFragment(new FilterSerialItemFragment(), "گروه سریال");
            adapter.addFragment(new FilterCountryFragment(), "محصول کشور");
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Holds pages and tab titles in two parallel lists; addFragment appends to both, so index i in
     * each describes the same page.
     */
    class ViewPagerAdapterF extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
        private final List<String> mFragmentTitleList = new ArrayList<String>();
        public ViewPagerAdapterF(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        public void addFragment(Fragment fragment, String title){
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
            notifyDataSetChanged();
        }
        @Override
        public CharSequence getPageTitle(int position) {

            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Gives the window a transparent background and sizes it to 90% of the width and 72% of the
     * height reported by Resolution. For example, 1920 by 1080 gives 1728 by 777, because the int
     * casts drop the fraction.
     */
    private void fullScreen(Dialog dialog) {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        int wpx = Resolution.getWindowWpx(getActivity());
        int hpx = Resolution.getWindowHpx(getActivity());
        if (window != null) {
            window.setLayout((int) (wpx * 0.90), (int) (hpx * 0.72));

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        fullScreen(getDialog());
    }
}
