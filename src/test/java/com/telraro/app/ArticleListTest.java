/*
 * Drives the home screen under Robolectric, switches its pager to the news tab and checks the
 * InformationFragment's posts, headlines and cache against what the test server answers. Requests
 * finish asynchronously, so each check first polls with waitFor until the expected list size
 * appears. A page stored under "car_news_list" in ACache is read before the network answer. Tests
 * that seed it must therefore put it before the activity's setup() runs. Failure paths point the
 * HTTP proxy port at a dead port so that every request ends in the error toast.
 */
package com.telraro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telraro.app.activity.ArticleDetailActivity;
import com.telraro.app.activity.HomeTabsActivity;
import com.telraro.app.fragment.InformationFragment;
import com.telraro.app.model.Information;
import com.telraro.app.utils.ACache;
import com.telraro.app.utils.VolleyUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ArticleListTest extends AppTestBase {

    /** Opens the home screen on the news tab (资讯, category 177). */
    static InformationFragment openNewsTab(HomeTabsActivity home) {
        ViewPager tabs = home.findViewById(R.id.pager);
        // The cast relies on entry 1 of the fragment manager's list being the news fragment; any
        // other order fails here with ClassCastException.
        tabs.setCurrentItem(1);
        return (InformationFragment) home.getSupportFragmentManager().getFragments().get(1);
    }

    @Test
    public void newsTabShowsHeadlinesAndPostsAndAppendsTheNextPage() {
        HomeTabsActivity home = Robolectric.buildActivity(HomeTabsActivity.class).setup().get();
        InformationFragment news = openNewsTab(home);
        // The first page holds five posts; waitFor blocks until all of them are in the fragment's
        // list.
        waitFor(() -> news.getPostList().size() == 5);
        assertEquals("本月新车上市一览", news.getPostList().get(0).getTitle());
        // The order of the query parameters is not fixed, so both orders of cat and paged are
        // accepted for the first-page request.
        assertTrue(server.requests().contains("GET /json_list_pu_1?cat=177&paged=1")
                || server.requests().contains("GET /json_list_pu_1?paged=1&cat=177"));

        ViewPager headline = news.getView().findViewById(R.id.view_pager_photo);
        TextView headlineTitle = news.getView().findViewById(R.id.view_pager_title);
        // Three headlines give three pager pages and, below, one indicator dot per page.
        assertEquals(3, headline.getAdapter().getCount());
        assertEquals("本月新车上市一览", headlineTitle.getText().toString());
        LinearLayout dots = news.getView().findViewById(R.id.dot_layout);
        assertEquals(3, dots.getChildCount());
        // Paging the headline to item 1 must update both the title text and which dot is focused.
        headline.setCurrentItem(1);
        assertEquals("充电桩建设进度通报", headlineTitle.getText().toString());
        assertEquals(1, focusedDot(dots));
        // The first page's raw JSON is stored under "car_news_list", so the next launch can show
        // it before the network answers.
        assertTrue(ACache.get(home).getAsString("car_news_list").contains("本月新车上市一览"));
        // the loaded posts' pages are fetched ahead, so they open from the cache
        String lastUrl = news.getPostList().get(4).getUrl();
        // Polls the Volley text cache for the last post's URL, which is filled without the post
        // being opened.
        waitFor(() -> VolleyUtil.getInstance().getCache(lastUrl) != null);

        // The pull-up handler does not use its view argument here, so null is passed; the next
        // page adds two posts, for a total of 7.
        news.onPullUpToRefresh(null);
        waitFor(() -> news.getPostList().size() == 7);
        assertEquals("冬季用车保养提醒", news.getPostList().get(6).getTitle());
    }

    @Test
    public void rowsAndHeadlinePicturesOpenTheirArticle() {
        // the cached headline is shown first, then replaced by the server's
        ACache.get(RuntimeEnvironment.getApplication()).put("car_news_list",
                "{\"top_list\":[{\"id\":9,\"title\":\"缓存的头条\"}],\"post_list\":[]}", Integer.MAX_VALUE);
        HomeTabsActivity home = Robolectric.buildActivity(HomeTabsActivity.class).setup().get();
        InformationFragment news = openNewsTab(home);
        // Five posts mean the server's page has replaced the cached page, whose post_list was
        // empty.
        waitFor(() -> news.getPostList().size() == 5);

        ListView list = ((PullToRefreshListView) news.getView().findViewById(R.id.refreshList))
                .getRefreshableView();
        // List position 2 opens post index 1, because the pull-to-refresh list puts one header row
        // ahead of the posts.
        list.performItemClick(null, 2, 2);
        Intent row = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), row.getComponent().getClassName());
        // Rows send detail_from 2 and headline pictures send 1, so the detail screen can tell
        // where it was opened from.
        assertEquals(2, row.getIntExtra("detail_from", 0));
        assertEquals(news.getPostList().get(1), row.getSerializableExtra("informationFromHome"));

        ViewPager headline = news.getView().findViewById(R.id.view_pager_photo);
        // Page 0 of the headline pager must carry the server's first headline and not the cached
        // one.
        headline.getChildAt(0).performClick();
        Intent picture = shadowOf(home).getNextStartedActivity();
        assertEquals(1, picture.getIntExtra("detail_from", 0));
        assertEquals("本月新车上市一览",
                ((Information) picture.getSerializableExtra("informationFromHome")).getTitle());
    }

    @Test
    public void cachedPageShowsFirstAndAFailedRequestStopsTheIndicatorAndToasts() {
        System.setProperty("http.proxyPort", "9"); // nothing listens there: every request fails
        // This activity is only built, never set up; it gives a Context for seeding the cache
        // before the real activity starts loading.
        HomeTabsActivity first = Robolectric.buildActivity(HomeTabsActivity.class).get();
        ACache.get(first).put("car_news_list", "{\"top_list\":[],\"post_list\":["
                + "{\"id\":9,\"title\":\"缓存的文章\",\"url\":\"http://www.carnews.example/archives/9.html\"}]}", Integer.MAX_VALUE);
        HomeTabsActivity home = Robolectric.buildActivity(HomeTabsActivity.class).setup().get();
        InformationFragment news = openNewsTab(home);
        // With every request failing, the single cached post is all the list can show.
        waitFor(() -> news.getPostList().size() == 1);
        assertEquals("缓存的文章", news.getPostList().get(0).getTitle());
        // The first-page request fails after the cached page is shown, and that failure ends in
        // the toast.
        waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));

        PullToRefreshListView list = news.getView().findViewById(R.id.refreshList);
        // Clearing the toasts means the non-null toast awaited below can only come from this pull.
        ShadowToast.reset();
        list.setRefreshing(false); // what a pull down does on release
        news.onPullDownToRefresh(list);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A failed pull must still stop the refresh indicator; otherwise the list would stay stuck
        // in its refreshing state.
        waitFor(() -> !list.isRefreshing());
        assertFalse(list.isRefreshing());
        // The failure leaves the cached post in place instead of emptying the list.
        assertEquals(1, news.getPostList().size());
    }

    @Test
    public void dragOnTheHeadlinesPagesThemBeforeSwitchingTabs() {
        HomeTabsActivity home = Robolectric.buildActivity(HomeTabsActivity.class).setup().get();
        InformationFragment news = openNewsTab(home);
        // All three headlines must be loaded, and the layout is given 500 ms to settle, before the
        // drag measures the headline's position.
        waitFor(() -> news.getTopList().size() == 3);
        idleFor(500);
        ViewPager headline = news.getView().findViewById(R.id.view_pager_photo);
        int[] at = new int[2];
        headline.getLocationInWindow(at);
        // A leftward drag from x 300 to x 20, 50 pixels below the headline's top, lands inside the
        // headline pager rather than elsewhere on the tab.
        swipe(home, 300, 20, at[1] + 50);
        idleFor(500);
        assertEquals(1, headline.getCurrentItem());
        // The outer tab pager stays on the news tab, which shows the drag was consumed by the
        // headline pager.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
    }
}
