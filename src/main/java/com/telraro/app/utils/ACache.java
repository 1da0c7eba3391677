/*
 * Small string cache with expiry on files. put writes one file per key holding the deadline, a
 * newline and the value; getAsString reads it back and deletes the file once the deadline has
 * passed. Each get call builds a new instance over the same directory, so instances share data
 * only through the files.
 */
package com.telraro.app.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 说明:简单的文件缓存，每个key一个文件，放在应用的缓存目录下
 */
public class ACache {
    private static final String TAG = "ACache";
    private static final String CACHE_DIR = "ACache";

    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        // The mkdirs result is not checked; it also returns false when the folder already exists.
        cacheDir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), CACHE_DIR));
    }

    /**
     * Stores the value for saveTime seconds. The deadline is kept in milliseconds as a long, so
     * Integer.MAX_VALUE seconds stays in the future.
     */
    public void put(String key, String value, int saveTime) {
        // Example: saveTime 60 at a current time of 1,000,000 ms gives a deadline of 1,060,000. A
        // negative saveTime gives a deadline already in the past.
        long deadline = System.currentTimeMillis() + saveTime * 1000L;
        try {
            Files.write(file(key).toPath(),
                    (deadline + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is only logged, so a later read finds no value or the one stored
            // before.
            Log.e(TAG, "unable to cache " + key, e);
        }
    }

    /**
     * @return the stored value, or null when there is none or it has expired
     */
    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // Only the first newline ends the deadline, so a value may itself contain newlines.
            int split = content.indexOf('\n');
            // Expiry means strictly past the deadline, so a read in the deadline's own millisecond
            // still returns the value; with saveTime 0 it expires from the next millisecond.
            if (System.currentTimeMillis() > Long.parseLong(content.substring(0, split))) {
                // Expired files are removed only when they are read, never in the background.
                file.delete();
                return null;
            }
            return content.substring(split + 1);
        } catch (IOException e) {
            Log.e(TAG, "unable to read " + key, e);
            return null;
        }
    }

    private File file(String key) {
        // The file is named after the key's hashCode in decimal, so key "a" is stored in a file
        // named 97.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}
