/*
 * Robolectric tests of the app's start. With firstLoad unset in the WelcomeCheck preferences, the
 * launcher activity shows a two-page welcome pager. That pager's entry button saves firstLoad as
 * false and starts the home tab screen. With firstLoad already false, the launcher starts home at
 * once, and the test then checks home's tab titles, pager class and other-function button. Each
 * test builds its activities itself and drives time and gestures through helpers it inherits.
 */
package com.telraro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telraro.app.activity.FirstLoadActivity;
import com.telraro.app.activity.HomeTabsActivity;
import com.telraro.app.activity.OtherFunctionActivity;
import com.telraro.app.custom.TabViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WelcomeAndHomeTest extends AppTestBase {

    /**
     * Builds the intent a launcher would send, so FirstLoadActivity starts the way the manifest
     * declares it; getLaunchIntentForPackage gives null when no activity is marked as launcher.
     */
    private static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    @Test
    public void firstLaunchShowsWelcomePagesWhoseButtonOpensHome() {
        FirstLoadActivity activity = Robolectric.buildActivity(FirstLoadActivity.class, launcherIntent())
                .setup().get();
        ViewPager pager = activity.findViewById(R.id.welcomeViewPager);
        LinearLayout dots = activity.findViewById(R.id.welcomeViewPagerDotLayout);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, focusedDot(dots));
        idleFor(500);
        assertNotNull(activity.findViewById(R.id.qin_animation).getAnimation());

        swipe(activity, 300, 20);
        idleFor(500);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, focusedDot(dots));
        // the left swipe ran the last page's animation, which also arms its button
        assertTrue(activity.findViewById(R.id.entry_animation).hasOnClickListeners());

        activity.findViewById(R.id.entry_animation).performClick();
        // getBoolean's default of true makes this fail both when the flag was never written and
        // when it was written as true.
        assertFalse(activity.getSharedPreferences("WelcomeCheck", Context.MODE_PRIVATE)
                .getBoolean("firstLoad", true));
        assertEquals(HomeTabsActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchOpensHomeWhoseTabsAndLogoButtonWork() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes before it returns, so the flag is already stored when FirstLoadActivity is
        // built just after.
        context.getSharedPreferences("WelcomeCheck", Context.MODE_PRIVATE).edit()
                .putBoolean("firstLoad", false).commit();
        FirstLoadActivity start = Robolectric.buildActivity(FirstLoadActivity.class, launcherIntent())
                .setup().get();
        assertEquals(HomeTabsActivity.class.getName(), startedClass(start));
        assertTrue(start.isFinishing());

        // Robolectric only records the intent that FirstLoadActivity started, so the home screen
        // is built here by hand.
        HomeTabsActivity home = Robolectric.buildActivity(HomeTabsActivity.class).setup().get();
        LinearLayout tabs = (LinearLayout) ((ViewGroup) home.findViewById(R.id.test_pagertabstrip))
                .getChildAt(0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.append(((TextView) tabs.getChildAt(i)).getText()).append(' ');
        }
        // Each title is followed by one space and the end is trimmed, so the five tabs must match
        // with single spaces between them.
        assertEquals("车评 资讯 文化 专栏 图库", titles.toString().trim());
        assertTrue(home.findViewById(R.id.pager) instanceof TabViewPager);

        home.findViewById(R.id.other_function_button).performClick();
        assertEquals(OtherFunctionActivity.class.getName(), startedClass(home));
    }
}
