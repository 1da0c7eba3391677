/*
 * Serves a fixed list of fragments to the welcome ViewPager, one page each, in list order.
 */
package com.telraro.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 欢迎页ViewPager的适配器，每页一个Fragment
 */
public class WelcomePagerAdapter extends FragmentPagerAdapter {
    /**
     * The list passed in and not copied; its size is the page count.
     */
    private List<Fragment> fragmentList;

    public WelcomePagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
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
}
