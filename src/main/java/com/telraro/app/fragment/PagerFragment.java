/*
 * Contract for the home tabs: each one supplies a tab title, its post list and its top list of
 * Information items.
 */
package com.telraro.app.fragment;

import com.telraro.app.model.Information;

import java.util.List;

/**
 * @description: 首页下的fragment（包括资讯，专栏和图库），包含顶部和post列表数据
 */
public abstract class PagerFragment extends BaseFragment {

    public abstract String getTitle();

    public abstract List<Information> getPostList();

    public abstract List<Information> getTopList();
}
