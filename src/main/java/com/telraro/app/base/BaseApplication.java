/*
 * Keeps a process-wide reference to the Application plus a stack of started Activities, so any
 * code can reach the newest or oldest one, finish one, or finish them all. The stack is created
 * lazily by checkStack, which every accessor calls first. Activities are only tracked if someone
 * passes them to addActivity. exit cancels pending Volley requests, finishes every tracked
 * Activity, then ends the process. onCreate sets up the global Universal Image Loader before any
 * Activity runs.
 */
package com.telraro.app.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.telraro.app.utils.VolleyUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

/**
 * 说明:这是一个基础应用类
 */
public class BaseApplication extends Application {
    /**
     * Set in the constructor, so getInstance returns null only before the framework has
     * instantiated this Application.
     */
    private static BaseApplication baseApplication;

    public BaseApplication() {
        baseApplication = this;
    }

    public static BaseApplication getInstance() {
        return baseApplication;
    }

    // 用于管理存放所有已经启动Activity的栈
    private Stack<Activity> activityStack;

    /**
     * 检查栈是否初始化
     */
    private boolean checkStack() {
        // Returns false right after creating the stack, which means it is empty; callers read
        // false as "nothing stored" and skip further work.
        if (activityStack == null) {
            activityStack = new Stack<>();
            return false;
        }
        return true;
    }

    /**
     * 用于管理存放所有已经启动Activity
     */
    public void addActivity(Activity activity) {
        checkStack();
        activityStack.add(activity);
    }

    /**
     * 获取Stack中最后一个Activity
     */
    public Activity getLastActivity() {
        // Returns null while the stack holds no Activity.
        return checkStack() == false || activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 获取Stack中第一个Activity
     */
    public Activity getFirstActivity() {
        // Like getLastActivity, this returns null for a new or empty stack instead of letting
        // firstElement throw.
        return checkStack() == false || activityStack.isEmpty() ? null : activityStack.firstElement();
    }

    /**
     * 销毁Stack中最后一个Activity
     */
    public void finishLastActivity() {
        Activity activity = getLastActivity();
        finishActivity(activity);
    }

    /**
     * 关闭指定activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // An Activity that was never added is still finished; only tracked ones are removed
            // from the stack.
            if (checkStack() && activityStack.contains(activity)) {
                activityStack.remove(activity);
            }
            activity.finish();
        }
    }

    /**
     * 销毁Stack中所有Activity
     */
    public void finishAllActivity() {
        if (checkStack() == false) {
            return;
        }
        // 遍历副本, finishActivity 会从栈中移除
        for (Activity activity : new ArrayList<>(activityStack)) {
            finishActivity(activity);
        }
    }

    /**
     * 退出整个Application
     */
    public void exit() {
        VolleyUtil.getInstance().cancelAllRequest();
        finishAllActivity();
        // Exits the process, so no code after exit() runs; the earlier cancel and finish steps
        // must stay before it.
        System.exit(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    private void initImageLoader(Context context) {
        int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass();
        // Uses one eighth of the per-app heap limit in bytes, e.g. memClass 64 gives
        // 1024*1024*64/8 = 8388608 bytes (8 MB) for the image memory cache.
        int memoryCacheSize = 1024 * 1024 * memClass / 8;

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();

        // Disk cache location comes from StorageUtils and is capped below at 50 MB and 100 files.
        File cacheDir = StorageUtils.getCacheDirectory(context);

        // init Universal Image Loader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPoolSize(5)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .memoryCacheSize(memoryCacheSize)
                .diskCache(new UnlimitedDiscCache(cacheDir))
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
                .defaultDisplayImageOptions(defaultOptions).build();

        // ImageLoader.getInstance() must be initialised with this config before images are
        // displayed; doing it in onCreate ensures that.
        ImageLoader.getInstance().init(config);
    }
}
