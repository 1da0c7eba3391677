/*
 * Drives the article detail screen against NewsServer's default data. It opens an article from the
 * news tab's list and checks the cleaned page and its cache, saved pictures, pause and resume, the
 * big text setting, next and previous, swipes, sharing, link handling, and the top image's
 * measured size. Most tests reach the detail activity through listIntent, which leaves news
 * pointing at the list fragment whose posts they compare against. Waits go through waitFor,
 * because the page and the pictures arrive from AsyncTask and Volley.
 */
package com.telraro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telraro.app.activity.ArticleDetailActivity;
import com.telraro.app.activity.CommentsActivity;
import com.telraro.app.activity.HomeTabsActivity;
import com.telraro.app.activity.WebBrowserActivity;
import com.telraro.app.activity.WebViewCarPhotoGalleryActivity;
import com.telraro.app.custom.AutoAdjustHeightImageView;
import com.telraro.app.fragment.ArticleDetailsFragment;
import com.telraro.app.fragment.InformationFragment;
import com.telraro.app.model.Information;
import com.telraro.app.utils.VolleyUtil;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ArticleDetailTest extends AppTestBase {
    /**
     * Set by listIntent; tests read its post list after opening an article.
     */
    private InformationFragment news;

    /** Opens the news tab, taps its list row for post index and returns the intent that starts. */
    private Intent listIntent(int index) {
        HomeTabsActivity home = Robolectric.buildActivity(HomeTabsActivity.class).setup().get();
        news = ArticleListTest.openNewsTab(home);
        // Five posts make the list's first page; clicking before they arrive would find an empty
        // list.
        waitFor(() -> news.getPostList().size() == 5);
        ((PullToRefreshListView) news.getView().findViewById(R.id.refreshList)).getRefreshableView()
                .performItemClick(null, index + 1, index + 1);
        // The click starts the detail activity from home; its intent is taken here so the test can
        // build that activity itself.
        return shadowOf(home).getNextStartedActivity();
    }

    private ArticleDetailActivity openFromList(int index) {
        return Robolectric.buildActivity(ArticleDetailActivity.class, listIntent(index)).setup().get();
    }

    /** Holds AsyncTask's serial queue, so that the tasks given after it wait, until the latch opens. */
    private static CountDownLatch holdTasks() {
        CountDownLatch latch = new CountDownLatch(1);
        // Occupies AsyncTask's serial executor, so every later execute() waits behind it. The
        // base's teardown waits for this task too, so every test must open the latch.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }.execute();
        return latch;
    }

    private static String title(ArticleDetailActivity activity) {
        return ((TextView) activity.findViewById(R.id.article_detials_title)).getText().toString();
    }

    private static ShadowWebView page(ArticleDetailActivity activity) {
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webView));
        // The page arrives through loadDataWithBaseURL once a background step ends, so this waits
        // for the first such load.
        waitFor(() -> webView.getLastLoadDataWithBaseURL() != null);
        return webView;
    }

    @Test
    public void articleShowsItsCleanedPageFromTheCacheAndSavesItsPictures() {
        ArticleDetailActivity activity = openFromList(0);
        Information post = news.getPostList().get(0);
        assertEquals("本月新车上市一览", title(activity));
        assertEquals("周敏   2026-11-05", ((TextView) activity.findViewById(
                R.id.article_detials_time_author)).getText().toString());
        // The page keeps the article body, drops the header-title part, and points every picture
        // at the bundled placeholder until that picture is saved.
        String html = page(activity).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("十二款新车集中上市"));
        assertFalse(html.contains("header-title"));
        assertTrue(html.contains("src=\"file:///android_asset/img_placeholder.png\""));
        // Fetching the article stored its page in Volley's cache under the post's URL.
        assertNotNull(VolleyUtil.getInstance().getCache(post.getUrl()));
        // A picture given as width 100% and height auto produces no base_width attribute in the
        // cleaned HTML.
        String unsized = ArticleDetailsFragment.reviewHTMLContent(Jsoup.parse(
                "<a href=\"p.jpg\"><img data-original=\"p.jpg\" width=\"100%\" height=\"auto\"></a>"));
        assertFalse(unsized.contains("base_width"));

        // Pictures are saved under ACHE on external storage as post id, a dash and the picture's
        // number counting from 1, with .jpg.
        File picture = new File(Environment.getExternalStorageDirectory(), "ACHE/" + post.getId() + "-1.jpg");
        waitFor(() -> picture.length() > 0);
        waitFor(() -> String.valueOf(shadowOf((WebView) activity.findViewById(R.id.webView))
                .getLastLoadedUrl()).contains("file://" + picture.getPath()));

        // Opening the same article again must show the page without a second fetch, so the server
        // logs the article's path only once.
        page(Robolectric.buildActivity(ArticleDetailActivity.class, activity.getIntent()).setup().get());
        String path = "GET /archives/" + post.getId() + ".html";
        assertEquals(1, server.requests().stream().filter(path::equals).count());
    }

    @Test
    public void articleAndPictureThatAPauseStoppedLoadOnResume() {
        Intent intent = listIntent(0);
        CountDownLatch held = holdTasks();
        ActivityController<ArticleDetailActivity> controller =
                Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup();
        // Because holdTasks blocks the serial executor, the page's task is still waiting when
        // pause runs; resume must start the page again.
        controller.pause(); // the page's task had not run yet
        held.countDown();
        controller.resume();
        page(controller.get());

        File first = new File(Environment.getExternalStorageDirectory(),
                "ACHE/" + news.getPostList().get(0).getId() + "-1.jpg");
        held = holdTasks();
        // 600 ms of looper time lets the page hand its first picture to a task, which waits behind
        // the new hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // its task is given, and waits
        controller.pause();
        held.countDown();
        // After the release and resume the picture must still be saved, so the pause must not lose
        // the waiting download.
        controller.resume();
        waitFor(() -> first.length() > 0);
    }

    @Test
    public void bigTextSettingGivesTheBigSizes() {
        Context context = RuntimeEnvironment.getApplication();
        // textsize 1 selects the big set; commit writes at once, so the activity reads it when it
        // is created.
        context.getSharedPreferences("text_size_setting", Context.MODE_PRIVATE).edit()
                .putInt("textsize", 1).commit();
        ArticleDetailActivity activity = openFromList(0);
        // 24 is ConfigConstant.BIG_SIZE_TITLE, and LARGEST is what the big content value 1 stands
        // for.
        assertEquals(24f, ((TextView) activity.findViewById(R.id.article_detials_title)).getTextSize(), 0.01);
        assertEquals(WebSettings.TextSize.LARGEST,
                ((WebView) activity.findViewById(R.id.webView)).getSettings().getTextSize());
    }

    @Test
    public void nextAndPreviousMoveThroughTheListAndLoadMoreNearItsEnd() throws Exception {
        ArticleDetailActivity activity = openFromList(0);
        activity.findViewById(R.id.comment_article_details_next).performClick();
        // A next click too soon after the previous one is dropped, so the second post is shown and
        // not the third.
        activity.findViewById(R.id.comment_article_details_next).performClick(); // too soon: dropped
        waitFor(() -> title(activity).equals("充电桩建设进度通报"));
        // Reaching a post near the end of the loaded ones made the list fetch its next page,
        // growing it from 5 posts to 7.
        waitFor(() -> news.getPostList().size() == 7); // near the end, the list loaded its next page

        // Waits 250 ms of real time so the following click is not dropped as too soon.
        Thread.sleep(250);
        activity.findViewById(R.id.comment_article_details_previous).performClick();
        waitFor(() -> title(activity).equals("本月新车上市一览"));
        Thread.sleep(250);
        // Previous on the first post changes nothing, and 300 ms later its title is still shown.
        activity.findViewById(R.id.comment_article_details_previous).performClick(); // first: stays
        idleFor(300);
        assertEquals("本月新车上市一览", title(activity));
    }

    @Test
    public void leftSwipeOpensTheCommentsAndRightSwipeGoesBack() throws Exception {
        ArticleDetailActivity activity = openFromList(1);
        // A right-to-left swipe opens the comments for the shown post, passed as comment_post_ID,
        // and keeps the article open.
        swipe(activity, 300, 20);
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(news.getPostList().get(1).getId(), comments.getIntExtra("comment_post_ID", -1));
        assertFalse(activity.isFinishing());

        Thread.sleep(600);
        // A left-to-right swipe finishes the article activity.
        swipe(activity, 20, 300);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareStartsTheChooserWithTitleAndUrl() {
        ArticleDetailActivity activity = openFromList(0);
        // The page is loaded before share is pressed; sharing then starts a chooser that wraps an
        // ACTION_SEND whose text holds the title and the post's URL.
        page(activity);
        activity.findViewById(R.id.comment_article_details_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("本月新车上市一览"));
        assertTrue(text.contains(news.getPostList().get(0).getUrl()));
    }

    @Test
    public void linksOpenThePhotoViewerOrTheBrowser() throws Exception {
        ArticleDetailActivity activity = openFromList(0);
        ShadowWebView webView = page(activity);
        // imgHolder is the object the page's script calls; openUrl is invoked through reflection,
        // the way the page would call it.
        Object imgHolder = webView.getJavascriptInterface("imgHolder");
        Method openUrl = imgHolder.getClass().getMethod("openUrl", String.class);
        // setAccessible lets the method be called even though the holder's class may not be
        // public.
        openUrl.setAccessible(true);
        String host = "http://www.carnews.example";
        int id = news.getPostList().get(0).getId();

        // A link to one of the article's pictures opens the gallery at that picture: -2.jpg is the
        // second of two, so current is 1, counting from 0.
        openUrl.invoke(imgHolder, host + "/photos/" + id + "-2.jpg");
        Intent photos = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewCarPhotoGalleryActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(1, photos.getIntExtra("current", -1));
        assertEquals(2, ((List<?>) photos.getSerializableExtra("webPhotoList")).size());

        // Any other link opens WebBrowserActivity with the link as its url, and that activity
        // loads it unchanged.
        openUrl.invoke(imgHolder, host + "/archives/" + id + ".html");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(host + "/archives/" + id + ".html", browser.getStringExtra("url"));
        WebBrowserActivity opened = Robolectric.buildActivity(WebBrowserActivity.class, browser).setup().get();
        assertEquals(host + "/archives/" + id + ".html",
                shadowOf((WebView) opened.findViewById(R.id.web_browser_web_view)).getLastLoadedUrl());
    }

    @Test
    public void topImageKeepsThePicturesProportionsAndWrapsWithoutOne() {
        AutoAdjustHeightImageView image = new AutoAdjustHeightImageView(RuntimeEnvironment.getApplication());
        int width = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        // Measured without a picture, at exactly 300 wide and at most 1000 high, the view wraps to
        // height 0.
        image.measure(width, height);
        assertEquals(0, image.getMeasuredHeight());
        // With a 400 × 300 picture the height keeps the picture's ratio: 300 × 300 / 400 = 225.
        image.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        image.measure(width, height);
        assertEquals(300, image.getMeasuredWidth());
        assertEquals(225, image.getMeasuredHeight());
    }
}
