/*
 * Small Android helpers: a toast shown at the screen's centre, the screen height, and a dimension
 * resource in pixels.
 */
package com.telraro.app.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 说明:Android相关的工具类
 */
public class AndroidUtils {

    /**
     * 在屏幕中间显示Toast
     */
    public static void toastInMiddle(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // CENTER with zero offsets moves the toast from its default place near the bottom to the
        // middle.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static int getScreenHeight(Context context) {
        // Height in pixels from the current display metrics.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDimenResource(Context context, int id) {
        // getDimension converts the resource to pixels for the current display and returns a
        // float.
        return context.getResources().getDimension(id);
    }
}
