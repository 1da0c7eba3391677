/*
 * File helpers: recursive deletion of a folder, and a check that external storage is mounted.
 */
package com.telraro.app.utils;

import android.os.Environment;

import java.io.File;

/**
 * 说明:文件工具类
 */
public class FileUtil {

    /**
     * 删除文件夹及其中的所有文件
     *
     * @return true when the folder is gone afterwards
     */
    public static boolean deleteDirectory(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles returns null for a plain file or a path that cannot be listed, and the
        // recursion stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // A child's result is ignored, but a child left behind makes the folder's own
                // delete fail, so the final result still reports it.
                delete(child);
            }
        }
        // A path that never existed also counts as deleted, since it is absent afterwards.
        return file.delete() || !file.exists();
    }

    /**
     * 外部存储是否可用
     */
    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
