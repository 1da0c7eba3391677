/*
 * Highlights the dot under the selected welcome page. On each selection, every dot is reset to the
 * normal drawable, then the dot at the page index gets the focused drawable.
 */
package com.telraro.app.listener;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.telraro.app.R;

import java.util.List;

/**
 * 首端页面ViewPager监听器，同时改变底部小点的背景
 */
public class FirstLoadPageChangeListener implements ViewPager.OnPageChangeListener {
    private List<ImageView> dotViewList;

    public FirstLoadPageChangeListener(List<ImageView> dotViewList) {
        this.dotViewList = dotViewList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (ImageView iv : dotViewList) {
            iv.setImageResource(R.drawable.dot_normal);
        }
        // This assumes one dot per page; a position at or beyond the list size throws
        // IndexOutOfBoundsException.
        dotViewList.get(position).setImageResource(R.drawable.dot_focused);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
