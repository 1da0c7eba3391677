/*
 * Base for the Robolectric tests. Each test gets a freshly started NewsServer with its default
 * data and mounted external storage. Afterwards the base waits until all background work has ended
 * before tearing down the singletons; that order keeps a late result from reaching the next test.
 * It also gives helpers that drive the main looper, make swipes, find the focused dot and read the
 * next started activity.
 */
package com.telraro.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telraro.app.utils.VolleyUtil;
import com.telraro.stub.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * Starts the news server stand-in for each test, lets the tasks that the test started end inside
 * it, and clears the process-wide singletons that Robolectric keeps from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected NewsServer server;

    @Before
    public void startServer() throws Exception {
        // Started before any activity is built, so a test's first request finds the server up.
        server = new NewsServer(NewsServer.DEFAULT_DATA).start();
        // Mounted storage makes FileUtil.hasSdCard report true, so code that saves pictures to
        // external storage runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() throws Exception {
        // Waits first so that tasks started by the test finish against the server and queue while
        // both still run.
        waitFor(AppTestBase::tasksEnded);
        RequestQueue queue = requestQueue();
        if (queue != null) {
            // Stopping the queue ends its dispatcher threads, and nulling volleyUtil makes the
            // next test's getInstance build a new queue.
            queue.stop();
            Field instance = VolleyUtil.class.getDeclaredField("volleyUtil");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Shuts Universal Image Loader down so the next test's app can initialise it again.
        ImageLoader.getInstance().destroy();
        Platform.signIn(SinaWeibo.NAME, null);
        // The server stops last, after nothing can still be talking to it.
        server.stop();
    }

    /**
     * Handles the results that are due on the main looper; true once every AsyncTask (the app's all
     * go through the serial executor) and every Volley request has ended and had its result handled.
     */
    private static boolean tasksEnded() {
        // Runs every main-looper message that is due now, delivering results already posted.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Executor serial = AsyncTask.SERIAL_EXECUTOR;
            // mActive is the task AsyncTask's serial executor is running; it is refilled from the
            // waiting queue under the executor's lock, so null means nothing runs or waits.
            Field active = serial.getClass().getDeclaredField("mActive");
            active.setAccessible(true);
            // Locks the executor just as its own synchronized methods do, so the field is not read
            // in the middle of a handover.
            synchronized (serial) {
                if (active.get(serial) != null) {
                    return false;
                }
            }
            RequestQueue queue = requestQueue();
            if (queue != null) {
                // mCurrentRequests holds every request that was added and has not finished,
                // including those answered from the cache.
                Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
                current.setAccessible(true);
                Set<?> requests = (Set<?>) current.get(queue);
                // Volley guards this set by locking it, so the check does the same.
                synchronized (requests) {
                    if (!requests.isEmpty()) {
                        return false;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // A renamed private field in AsyncTask or Volley fails the test here instead of
            // letting the wait pass unnoticed.
            throw new IllegalStateException(e);
        }
        // a result posted after the idle above is still to be handled
        return shadowOf(Looper.getMainLooper()).isIdle();
    }

    private static RequestQueue requestQueue() throws ReflectiveOperationException {
        // Reads the singleton without calling getInstance, so a test that never used the network
        // does not get a queue created here; it returns null in that case.
        Field instance = VolleyUtil.class.getDeclaredField("volleyUtil");
        instance.setAccessible(true);
        if (instance.get(null) == null) {
            return null;
        }
        Field queue = VolleyUtil.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        return (RequestQueue) queue.get(instance.get(null));
    }

    /** Runs the main looper, with the clock moving on, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The 15-second limit is real time, not looper time.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            // Moves the paused main looper's clock on by 50 ms and runs what falls due, so delayed
            // posts in the app advance; the 10 ms real sleep gives background threads time to
            // work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Waits in real time. Each round moves the looper 50 ms and sleeps at least 10 ms, so 300
        // ms here runs about 30 rounds at most and moves the looper clock about 1500 ms at most.
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** A quick horizontal swipe across the activity, from fromX to toX. */
    protected static void swipe(Activity activity, float fromX, float toX) {
        // The swipe runs along y = 300.
        swipe(activity, fromX, toX, 300);
    }

    protected static void swipe(Activity activity, float fromX, float toX, float y) {
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Five moves split the way evenly: from 300 to 20 they land at 244, 188, 132, 76 and 20,
        // 10 ms apart.
        for (int i = 1; i <= 5; i++) {
            float x = fromX + (toX - fromX) * i / 5;
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // All events share the down time, so the whole gesture spans 50 ms of event time.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Which of the dots shows the focused picture. */
    protected static int focusedDot(LinearLayout dots) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            // A dot counts as focused when its drawable was made from R.drawable.dot_focused; -1
            // means none is.
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.dot_focused) {
                return i;
            }
        }
        return -1;
    }

    protected static String startedClass(Activity activity) {
        // getNextStartedActivity takes the intent off Robolectric's list, so a second call sees
        // the next one or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
