/*
 * Plugs a StaggeredGridView into the pull-to-refresh library, so a staggered grid can be pulled
 * down to refresh and pulled up to load more.
 */
package com.telraro.app.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * 说明:可下拉刷新、上拉加载更多的瀑布流
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshAdapterViewBase<StaggeredGridView> {

    public PullToRefreshStaggeredGridView(Context context) {
        super(context);
    }

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        // Only vertical pulls trigger refresh or loading, matching the grid's vertical scrolling.
        return Orientation.VERTICAL;
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        // The inner grid is built with this view's own XML attributes and then given the standard
        // list id.
        StaggeredGridView gridView = new StaggeredGridView(context, attrs);
        gridView.setId(android.R.id.list);
        return gridView;
    }
}
