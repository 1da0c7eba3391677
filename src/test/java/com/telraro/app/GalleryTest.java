/*
 * Covers the gallery tab of the home screen and the two photo viewers it leads to. openGallery
 * builds the home activity, moves its pager to the gallery tab and waits until the grid holds a
 * given number of posts. openFirstGalleryPost then taps the first post and returns the
 * photo-viewer intent that was started. The viewer tests launch that same intent, so the photo
 * list and title come from the server's gallery page. Failure cases point the HTTP proxy port at a
 * dead port and restore it afterwards.
 */
package com.telraro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telraro.app.activity.CarPhotoGalleryActivity;
import com.telraro.app.activity.HomeTabsActivity;
import com.telraro.app.activity.WebViewCarPhotoGalleryActivity;
import com.telraro.app.custom.PullToRefreshStaggeredGridView;
import com.telraro.app.fragment.GalleryFragment;
import com.telraro.app.object.WebPhoto;
import com.telraro.app.utils.ACache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class GalleryTest extends AppTestBase {

    /**
     * Set by openGallery and read by openFirstGalleryPost to capture the started activity, so
     * openGallery must run first.
     */
    private HomeTabsActivity home;

    /** Opens the home screen on the gallery tab and waits for its grid to hold posts. */
    private GalleryFragment openGallery(int posts) {
        home = Robolectric.buildActivity(HomeTabsActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(4);
        // The fragment is found by its type, so the order of fragments in the manager does not
        // matter here.
        GalleryFragment gallery = (GalleryFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GalleryFragment).findFirst().get();
        // posts is the expected size: 5 for the server's first page, or 1 when a single post was
        // seeded into the cache.
        waitFor(() -> gallery.getPostList().size() == posts);
        return gallery;
    }

    /** Taps the gallery tab's first picture and returns the photo viewer's intent. */
    private Intent openFirstGalleryPost(boolean loadMore) {
        GalleryFragment gallery = openGallery(5);
        // The first page is cached under "car_gallery_list" for the next launch.
        assertTrue(ACache.get(home).getAsString("car_gallery_list").contains("新款跑车实拍图集"));
        if (loadMore) {
            // Loading the next page grows the list from 5 to 7 before the tap, showing that
            // position 0 still opens the first post after an append.
            gallery.onPullUpToRefresh(null);
            waitFor(() -> gallery.getPostList().size() == 7);
        }
        PullToRefreshStaggeredGridView grid = gallery.getView().findViewById(R.id.grid_view);
        // Position 0 maps directly to the first post; unlike the news list, no header row is
        // counted here.
        grid.getRefreshableView().performItemClick(null, 0, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CarPhotoGalleryActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String counter(Activity activity) {
        return ((TextView) activity.findViewById(R.id.car_photo_gallery_number)).getText().toString();
    }

    private static void tap(View view) {
        long down = SystemClock.uptimeMillis();
        // A down and an up at the same point (150, 200), 50 ms apart, make a tap rather than a
        // drag; the 400 ms idle that follows lets the viewer react before the test checks the
        // bars.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 150, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 150, 200, 0));
        idleFor(400);
    }

    @Test
    public void galleryTabFillsItsGridAppendsAPageAndOpensAPostsPhotos() {
        Intent intent = openFirstGalleryPost(true);
        List<?> photos = (List<?>) intent.getSerializableExtra("webPhotoList");
        // The first gallery post carries four photos, passed to the viewer as a serializable list.
        assertEquals(4, photos.size());
        assertEquals("http://www.carnews.example/photos/4101-1.jpg", ((WebPhoto) photos.get(0)).getUrl());
        assertEquals("新款跑车实拍", intent.getStringExtra("title"));
    }

    /** Runs a request that fails, until its toast. */
    private static void fails(Runnable request) {
        // Clearing old toasts first means the wait below ends only on the toast raised by this
        // request.
        ShadowToast.reset();
        request.run();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void failedRequestsKeepTheGridInStepAndAreAskedForAgain() {
        // Saved so the working port can be restored for the retry at the end.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "9"); // nothing listens there: every request fails
        ACache.get(RuntimeEnvironment.getApplication()).put("car_gallery_list",
                "{\"top_list\":[],\"post_list\":[{\"id\":9,\"brief\":\"缓存的图集\"}]}", Integer.MAX_VALUE);
        // With every request failing, only the one seeded post can fill the grid.
        GalleryFragment gallery = openGallery(1);
        idleFor(1000); // every tab's first request has failed
        fails(() -> gallery.onPullDownToRefresh(null));
        PullToRefreshStaggeredGridView grid = gallery.getView().findViewById(R.id.grid_view);
        // After a failed pull-down, the grid's item count must still equal the fragment's post
        // list (one post).
        assertEquals(gallery.getPostList().size(), grid.getRefreshableView().getCount());
        fails(() -> gallery.onPullUpToRefresh(null));

        // From here on requests reach the server again.
        System.setProperty("http.proxyPort", port);
        gallery.onPullUpToRefresh(null); // the page that failed comes now
        // The retry ends with the server's five posts, headed by the server's first post rather
        // than the cached one.
        waitFor(() -> gallery.getPostList().size() == 5);
        assertEquals("新款跑车实拍", gallery.getPostList().get(0).getBrief());
    }

    @Test
    public void photoViewerCountsPagesSharesAndHidesItsBarsOnATap() {
        CarPhotoGalleryActivity viewer = Robolectric.buildActivity(CarPhotoGalleryActivity.class,
                openFirstGalleryPost(false)).setup().get();
        assertEquals("新款跑车实拍", ((TextView) viewer.findViewById(R.id.car_gallery_title)).getText().toString());
        // The counter reads current/total and starts at 1/4; "previous" on the first photo leaves
        // it at 1/4 rather than wrapping around.
        assertEquals("1/4", counter(viewer));
        viewer.findViewById(R.id.gallery_previous).performClick();
        assertEquals("1/4", counter(viewer));
        viewer.findViewById(R.id.gallery_next).performClick();
        assertEquals("2/4", counter(viewer));

        viewer.findViewById(R.id.gallery_share).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT holds the send intent; its stream is the
        // second photo's file under ACHE, named after the post and photo number (4101-2.jpg).
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("ACHE/4101-2.jpg"));

        // Child 1 of the viewer's pager is taken as the view of the photo now shown, after one
        // step forward.
        View photo = ((ViewPager) viewer.findViewById(R.id.car_gallery_view_pager)).getChildAt(1)
                .findViewById(R.id.imageViewTouch);
        // One tap hides both the top navigation and the bottom bar; a second tap brings the top
        // navigation back.
        tap(photo);
        assertEquals(View.GONE, viewer.findViewById(R.id.gallery_nav_top).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.gallery_bar_layout).getVisibility());
        tap(photo);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.gallery_nav_top).getVisibility());

        viewer.findViewById(R.id.car_photo_gallery_back).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void webViewPhotoViewerOpensAtItsCurrentPhoto() {
        Intent intent = openFirstGalleryPost(false);
        // Reuses the same extras with a zero-based "current" index; 2 opens the third photo, so
        // the counter reads 3/4.
        intent.setClass(RuntimeEnvironment.getApplication(), WebViewCarPhotoGalleryActivity.class)
                .putExtra("current", 2);
        WebViewCarPhotoGalleryActivity viewer = Robolectric.buildActivity(
                WebViewCarPhotoGalleryActivity.class, intent).setup().get();
        assertEquals("3/4", counter(viewer));
        viewer.findViewById(R.id.gallery_next).performClick();
        assertEquals("4/4", counter(viewer));
    }
}
