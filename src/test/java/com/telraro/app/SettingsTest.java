/*
 * Drives the settings list and its switch, and the screens they open, then checks the
 * application-wide setup. clickItem hands the list's item-click handler a real row view at a given
 * position. The positions used map to clearing the cache (0), rating in the market (2), the
 * welcome pages (3) and the about screen (4). Started activities are captured through their shadow
 * intents and then launched as new activities to test how they close.
 */
package com.telraro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telraro.app.activity.AboutAcheActivity;
import com.telraro.app.activity.CommentsActivity;
import com.telraro.app.activity.FirstLoadActivity;
import com.telraro.app.activity.OtherFunctionActivity;
import com.telraro.app.base.BaseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SettingsTest extends AppTestBase {

    private static void clickItem(OtherFunctionActivity settings, int position) {
        ListView list = settings.findViewById(R.id.other_function_list_view);
        // Builds the row's view from the adapter and passes it as the clicked view, with the same
        // number for position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void clearCacheDeletesAcheAndRateOpensTheMarket() throws Exception {
        // An ACHE folder in external storage holding one picture; clearing the cache must remove
        // the whole folder.
        File ache = new File(Environment.getExternalStorageDirectory(), "ACHE");
        ache.mkdirs();
        assertTrue(new File(ache, "1501-1.jpg").createNewFile());
        OtherFunctionActivity settings = Robolectric.buildActivity(OtherFunctionActivity.class).setup().get();

        clickItem(settings, 0);
        assertFalse(ache.exists());
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());

        clickItem(settings, 2);
        Intent market = shadowOf(settings).getNextStartedActivity();
        // Rating opens a market URI built from the package name.
        assertEquals("market://details?id=com.telraro.app", market.getDataString());
    }

    @Test
    public void welcomePagesAgainCloseOnTheirButton() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Marks the welcome pages as already seen, so that opening them from settings is shown to
        // work regardless of this flag.
        context.getSharedPreferences("WelcomeCheck", Context.MODE_PRIVATE).edit()
                .putBoolean("firstLoad", false).commit();
        OtherFunctionActivity settings = Robolectric.buildActivity(OtherFunctionActivity.class).setup().get();
        clickItem(settings, 3);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        FirstLoadActivity welcome = Robolectric.buildActivity(FirstLoadActivity.class, intent).setup().get();
        assertFalse(welcome.isFinishing());
        idleFor(500);
        // Pages the welcome pager with a leftward drag before its entry button is pressed.
        swipe(welcome, 300, 20);
        idleFor(500);
        welcome.findViewById(R.id.entry_animation).performClick();
        assertTrue(welcome.isFinishing());
        // Reopened from settings, the welcome pages just close on their button and start no other
        // activity.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void aboutUsOpensAndClosesOnBackOrRightSwipe() throws Exception {
        OtherFunctionActivity settings = Robolectric.buildActivity(OtherFunctionActivity.class).setup().get();
        clickItem(settings, 4);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutAcheActivity.class.getName(), intent.getComponent().getClassName());

        AboutAcheActivity about = Robolectric.buildActivity(AboutAcheActivity.class, intent).setup().get();
        about.findViewById(R.id.about_us_back_button).performClick();
        assertTrue(about.isFinishing());
        AboutAcheActivity swiped = Robolectric.buildActivity(AboutAcheActivity.class, intent).setup().get();
        // A drag from x 20 to x 300, to the right, closes the about screen just as the back button
        // does.
        swipe(swiped, 20, 300);
        assertTrue(swiped.isFinishing());
    }

    @Test
    public void textSizeSwitchIsStoredAndBackOrRightSwipeClose() throws Exception {
        OtherFunctionActivity settings = Robolectric.buildActivity(OtherFunctionActivity.class).setup().get();
        settings.findViewById(R.id.text_size_switch).performClick();
        // Turning the switch on stores 1 under "textsize"; a new settings screen reads this back
        // as checked.
        assertEquals(1, settings.getSharedPreferences("text_size_setting", Context.MODE_PRIVATE)
                .getInt("textsize", -1));
        OtherFunctionActivity again = Robolectric.buildActivity(OtherFunctionActivity.class).setup().get();
        me.imid.view.SwitchButton switchButton = again.findViewById(R.id.text_size_switch);
        assertTrue(switchButton.isChecked());
        switchButton.performClick();
        // The preference file is app-wide, so the first activity reads the 0 stored by the second
        // one.
        assertEquals(0, settings.getSharedPreferences("text_size_setting", Context.MODE_PRIVATE)
                .getInt("textsize", -1));

        again.findViewById(R.id.other_function_back_button).performClick();
        assertTrue(again.isFinishing());
        // A right swipe closes settings as well.
        swipe(settings, 20, 300);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void applicationSetsUpTheImageLoaderAndFinishesItsActivities() {
        // The image loader is initialized when the application starts, before any activity is
        // built.
        assertTrue(ImageLoader.getInstance().isInited());
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class,
                new Intent().putExtra("comment_post_ID", 1501)).setup().get();
        // Finishing all activities must reach the comments screen, and leaves no last activity on
        // record.
        BaseApplication.getInstance().finishAllActivity();
        assertTrue(comments.isFinishing());
        assertNull(BaseApplication.getInstance().getLastActivity());
    }
}
