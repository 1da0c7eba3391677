/*
 * Keeps a header pager's title text and indicator dots in step with the selected page. The
 * constructor keeps references to the lists rather than copies. Index i of topList gives the title
 * for page i, and index i of dotViewList gives its dot. Both lists must therefore hold at least as
 * many entries as the pager has pages.
 */
package com.telraro.app.listener;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telraro.app.R;
import com.telraro.app.model.Information;

import java.util.List;

/**
 * 描述：首页头部ViewPager的页面改变事件
 */
public class TopPageChangeListener implements ViewPager.OnPageChangeListener {
    //动态头部显示的标题
    private TextView mPageTitleView;
    //动态头部小点数，其中放有各个点的列表
    private List<ImageView> dotViewList;
    //其中包含跳转地址和显示内容
    private List<Information> topList;

    public TopPageChangeListener(TextView mPageTitleView, List<ImageView> dotViewList,
                                 List<Information> topList) {
        this.mPageTitleView = mPageTitleView;
        this.dotViewList = dotViewList;
        this.topList = topList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The title is set before the dots are touched, so an out-of-range position throws here
        // and leaves every dot unchanged.
        mPageTitleView.setText(topList.get(position).getTitle());
        for (ImageView imageView : dotViewList) {
            //将所有小点统一设为默认背景
            imageView.setImageResource(R.drawable.dot_normal);
        }
        //改变当前选中的小点的背景色
        dotViewList.get(position).setImageResource(R.drawable.dot_focused);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
