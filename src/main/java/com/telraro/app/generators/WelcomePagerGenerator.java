/*
 * Builds the ordered list of welcome-screen pages for a pager, creating a fresh list with two new
 * fragments on each call.
 */
package com.telraro.app.generators;

import android.support.v4.app.Fragment;

import com.telraro.app.fragment.FirstLoadFragmentPagerOne;
import com.telraro.app.fragment.FirstLoadFragmentPagerTwo;

import java.util.ArrayList;
import java.util.List;

public class WelcomePagerGenerator {
    public static List<Fragment> getWelcomPagerList() {
        // The capacity of 2 matches the two pages added, and list order is page order.
        List<Fragment> fragmentList = new ArrayList<>(2);
        fragmentList.add(new FirstLoadFragmentPagerOne());
        fragmentList.add(new FirstLoadFragmentPagerTwo());
        return fragmentList;
    }
}
