/*
 * Shared base for the news and topic tabs: a pull-to-refresh list of Information posts whose
 * header row holds a ViewPager of top items, a title bar and a row of page dots. Subclasses
 * implement getInformationFromServer to fetch currentPage and pass each JSON response to
 * handleInformationFromServer. That method refreshes the pager from the top list and, after a 500
 * ms delay, replaces or extends the post list. topList, postList and dotViews are shared by
 * reference with the adapters and the page-change listener, so they are cleared and refilled
 * rather than replaced. initRefreshListView must run before initViewPager, because it inflates the
 * header the pager lives in.
 */
package com.telraro.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telraro.app.R;
import com.telraro.app.activity.ArticleDetailActivity;
import com.telraro.app.adapter.ArticleListAdapter;
import com.telraro.app.adapter.InformationPagerAdapter;
import com.telraro.app.base.StaticMemoryMark;
import com.telraro.app.listener.TopPageChangeListener;
import com.telraro.app.model.Information;
import com.telraro.app.object.MainData;
import com.telraro.app.task.PreLoadHTMLTask;
import com.telraro.app.utils.Benchmark;
import com.telraro.app.utils.CollectionUtils;
import com.telraro.app.utils.GsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 资讯、专栏的基类
 */
public abstract  class InformationFragment extends PagerFragment implements PullToRefreshBase.OnRefreshListener2 {

    public static final String TAG = InformationFragment.class.getName();
    /**
     * Bundle keys and values for opening ArticleDetailActivity: the chosen post and where it was
     * picked; list clicks send DETAIL_FROM_LIST.
     */
    public static final String INFORMATION_FROM_HOME = "informationFromHome";
    public static final String CURRENT_DETAIL_INFORMATION = "current_detail_information";
    public static final String DETAIL_FROM = "detail_from";
    public static final int DETAIL_FROM_PAGER = 1;
    public static final int DETAIL_FROM_LIST = 2;

    /**
     * The page being requested. Subclasses read it in their callbacks to cache only page 1 and to
     * step back on errors, and refreshListView treats page 1 as a full replacement.
     */
    protected int currentPage = 1;

    private View pagerSourceView;   //配置viewPager的source
    private TextView viewPagerTitle;  //显示题目栏的textView

    private List<ImageView> dotViews = new ArrayList<>();   //资讯（专栏）页的点数
    private List<Information> topList = new ArrayList<>();  //viewPager的图片资源

    private List<Information> postList = new ArrayList<>();
    private PullToRefreshListView listView; //资讯的list

    /**
     * Holds the latest preload task; each call to refreshListView starts a new one.
     */
    private PreLoadHTMLTask preLoadHTMLTask;

    private LinearLayout dotLayout;

    private ViewPager viewPager;
    private InformationPagerAdapter informationPagerAdapter;
    private ArticleListAdapter articleListAdapter;

    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the delayed list
     * refreshes and the delayed stops of the refresh indicator.
     */
    private Handler handler = new Handler();
    private long DELAY_TIME = 500;  //延迟刷新跨度

    @Override
    public List<Information> getPostList() {
        return postList;
    }

    @Override
    public List<Information> getTopList() {
        return topList;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        initRefreshListView();//资讯（专栏）列表的初始化
        initViewPager();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // The first request goes out 150 ms later, through a new Handler on the current thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getInformationFromServer();//发送服务请求
            }
        },150);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows again the title of whichever top item the pager is on; this is skipped when there
        // are no top items, because get would fail.
        if(!CollectionUtils.isEmpty(topList)){//头条title
            String title = topList.get(viewPager.getCurrentItem()).getTitle();
            viewPagerTitle.setText(title);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshBase) {
        // Only resets the page; the existing posts stay visible until refreshListView clears them
        // for page 1.
        currentPage = 1;
        getInformationFromServer();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshBase) {
        onLoadMore();
    }

    public abstract void getInformationFromServer();//子类实现

    /**
     * Advances before requesting; the subclass error callbacks step it back if the request fails.
     */
    public void onLoadMore(){
        currentPage ++;
        getInformationFromServer();
    }

    /**
     * 初始化资讯（专栏）列表
     */
    private void initRefreshListView(){
        //绑定
        listView = (PullToRefreshListView) getView().findViewById(R.id.refreshList);
        //显示在ListView头部的viewPager
        pagerSourceView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_header_view_pager,null);
        // Added as a list header, the pager scrolls with the posts and takes up a row that is not
        // a post.
        listView.getRefreshableView().addHeaderView(pagerSourceView);
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        articleListAdapter = new ArticleListAdapter(this.getActivity(),postList);
        listView.setAdapter(articleListAdapter);
        listView.setOnRefreshListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as the header; getItem takes the raw position because the
                // clicked list's adapter wraps the header rows too.
                if(position != 0) {//headView
                    // The full post list and this fragment are stored in StaticMemoryMark before
                    // the detail screen starts.
                    StaticMemoryMark.setPostList(getPostList());
                    StaticMemoryMark.setCurrentInformationFragment(InformationFragment.this);
                    Intent localIntent = new Intent(activity, ArticleDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt(DETAIL_FROM, DETAIL_FROM_LIST);
                    bundle.putSerializable(INFORMATION_FROM_HOME, (Information) parent.getAdapter().getItem(position));
                    localIntent.putExtras(bundle);
                    startActivity(localIntent);
                    getActivity().overridePendingTransition(R.anim.enter_page_acheloge,R.anim.exit_page_achelogo);
                }
            }
        });
    }

    /**
     * 初始化viewPager
     */
    private void initViewPager(){
        //viewPager 的题目标题栏
        viewPagerTitle = (TextView)pagerSourceView.findViewById(R.id.view_pager_title);
        //viewPager的source
        viewPager = (ViewPager)pagerSourceView.findViewById(R.id.view_pager_photo);
        informationPagerAdapter = new InformationPagerAdapter(this.getActivity(),topList,this);
        viewPager.setAdapter(informationPagerAdapter);
        refreshDotViews();
        // The listener gets the dotViews and topList objects themselves, so later clear-and-refill
        // updates reach it.
        viewPager.setOnPageChangeListener(new TopPageChangeListener(viewPagerTitle,dotViews,topList));
    }

    /**
     * 刷新滑动图片时下方的点，每次重新创建
     */
    private void refreshDotViews(){
        Benchmark.start("refreshDotViews");
        // The dots are rebuilt from scratch: one per top item, each dot_size wide and high with 8
        // px side margins, and the first shown as focused. Example: three top items give three
        // dots, with dot 0 focused.
        dotLayout = (LinearLayout)pagerSourceView.findViewById(R.id.dot_layout);
        dotLayout.removeAllViews();
        int size = topList.size();
        dotViews.clear();
        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(activity);
            int dotSize = getResources().getInteger(R.integer.dot_size);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize,dotSize);
            layoutParams.setMargins(8, 0, 8, 0);
            iv.setLayoutParams(layoutParams);
            iv.setImageResource(R.drawable.dot_normal);
            dotLayout.addView(iv);
            if (i == 0) {
                iv.setImageResource(R.drawable.dot_focused);
            }
            dotViews.add(iv);
        }
        Benchmark.end("refreshDotViews");
    }



    /**
     * 用服务端返回的头条数据刷新viewPager
     */
    private void refreshViewPager(List<Information> topListFromServer){
        Benchmark.start("refreshViewPager");
        // Callers pass a non-empty list, and get(0) below relies on that.
        topList.clear();
        topList.addAll(topListFromServer);
        refreshDotViews();
        informationPagerAdapter.notifyDataSetChanged();
        viewPagerTitle.setText(topList.get(0).getTitle());//默认显示第一页
        viewPager.setCurrentItem(0);//默认是第0页
        Benchmark.end("refreshViewPager");
    }

    /**
     * 用服务端返回的文章数据刷新列表
     */
    private void refreshListView(List<Information> postListFromServer){
        Benchmark.start("refreshListView");
        // Stops the refresh indicator at once, since new posts have arrived on this path.
        singleStop();
        if(currentPage == 1){//第一页刷新后
            postList.clear();
        }
        postList.addAll(postListFromServer);
        articleListAdapter.notifyDataSetChanged();
        // 预加载新文章的页面
        preLoadHTMLTask = new PreLoadHTMLTask();
        // Only the posts from this response are preloaded, not the whole list.
        preLoadHTMLTask.execute(postListFromServer.toArray(new Information[0]));
        Benchmark.end("refreshListView");

    }

    /**
     * @param response
     *              json response 加载从服务端获得的icon和information
     */
    protected void handleInformationFromServer(String response){
        Log.e(TAG,"handleInformationFromServer:" + response);
        final MainData mainData = GsonUtil.mainJson2MainData(response);
        // Each part updates on its own, so a response may refresh the pager, the list, both or
        // neither.
        if(!CollectionUtils.isEmpty(mainData.getTopList())){
            refreshViewPager(mainData.getTopList());
        }

        if(!CollectionUtils.isEmpty(mainData.getPostList())){
            if(!CollectionUtils.isEmpty(postList)){
                // Compares the first post ids: if they are equal, the response starts with the
                // post already at the top, so the list is left as it is. Example: the shown list
                // starts with id 42 and a new page 1 also starts with 42, so only the indicator
                // stops; a load-more page starting with 57 is appended.
                if(postList.get(0).getId() == mainData.getPostList().get(0).getId()){
                    //当前信息已经是最新的了
                    stopLoadingAndRefresh();
                }else{
                    handler.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            refreshListView(mainData.getPostList());
                        }
                    },DELAY_TIME);

                }
            }else{//没有数据
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        refreshListView(mainData.getPostList());
                    }
                },DELAY_TIME);

            }
        }else{
            // No posts in the response: only the indicator is stopped.
            stopLoadingAndRefresh();
        }
    }

    protected void stopLoadingAndRefresh(){
        // Acts only while a refresh is showing, and then stops it 500 ms later rather than at
        // once.
        if(listView.isRefreshing()){
            handler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    singleStop();
                }
            },DELAY_TIME);

        }
    }

    private void singleStop(){
        listView.onRefreshComplete();
    }
}
