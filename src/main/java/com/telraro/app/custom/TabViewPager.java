/*
 * A ViewPager that lets a nested GalleryViewPager take horizontal drags until that gallery reaches
 * its first or last page. ViewPager calls canScroll on its children when deciding whether to start
 * its own drag. Returning true makes the outer pager leave the gesture to the gallery. Other views
 * get the default check.
 */
package com.telraro.app.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class TabViewPager extends ViewPager {

    private float x;
    private float y;

    public TabViewPager(Context context) {
        super(context);
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        Log.i("info", dx + "--" + x);
        if (v != this && v instanceof GalleryViewPager) {
            GalleryViewPager viewPager = (GalleryViewPager) v;
            int totalcount = viewPager.getAdapter().getCount();
            Log.i("info", viewPager.getCurrentItem() + "==== totalcount:" + totalcount);
            // A positive dx is a drag toward the previous page, so the gallery keeps it unless it
            // already shows item 0.
            if (dx > 0) {
                if (viewPager.getCurrentItem() != 0) {
                    return true;
                }
                return false;
            } else {
                // Example: 5 items with current item 4 gives 5 < 5, false, so the outer pager
                // turns the tab instead.
                if (viewPager.getCurrentItem() + 1 < totalcount) {
                    return true;
                }
                return false;
            }
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
