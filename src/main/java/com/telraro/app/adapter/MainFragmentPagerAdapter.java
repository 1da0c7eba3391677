/*
 * Feeds the home screen's ViewPager from a fixed list of PagerFragment, one page per fragment. The
 * tab title of each page comes from that fragment's getTitle.
 */
package com.telraro.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telraro.app.fragment.PagerFragment;

import java.util.List;

/**
 * 首页各标签页的适配器，标签标题取自各Fragment的getTitle
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<PagerFragment> fragmentList;

    public MainFragmentPagerAdapter(FragmentManager fm, List<PagerFragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles and pages come from the same list, so the order of fragmentList sets both the
        // page order and the tab order.
        return fragmentList.get(position).getTitle();
    }
}
