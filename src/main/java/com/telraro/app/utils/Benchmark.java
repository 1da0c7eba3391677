/*
 * Times sections of code by tag: start records the wall clock for a tag, and end removes that
 * record and logs the elapsed milliseconds.
 */
package com.telraro.app.utils;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 说明:记录一段代码的耗时
 */
public class Benchmark {
    private static final String TAG = "Benchmark";
    /**
     * A concurrent map, so start and end may be called from different threads. Each tag holds one
     * start time, so a second start overwrites the first.
     */
    private static Map<String, Long> startTimes = new ConcurrentHashMap<>();

    public static void start(String tag) {
        startTimes.put(tag, System.currentTimeMillis());
    }

    public static void end(String tag) {
        Long start = startTimes.remove(tag);
        // Calling end with no matching start, or calling it a second time, logs nothing.
        if (start != null) {
            Log.d(TAG, tag + ": " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
