/*
 * Adds no behaviour to ViewPager; its type alone is how the picture pager at the top of the
 * article list is recognised.
 */
package com.telraro.app.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 说明:文章列表头部的图片ViewPager，TabViewPager据此类型把横向拖动先交给它
 */
public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
