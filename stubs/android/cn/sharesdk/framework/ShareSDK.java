/*
 * Stand-in for ShareSDK, a share and sign-in service that is not rebuilt here: just the calls
 * the app makes. initSDK does nothing; getPlatform hands out a Platform stand-in.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * Empty here, unlike ShareSDK's, which initializes the SDK.
     */
    public static void initSDK(Context context) {
    }

    public static void initSDK(Context context, String appKey) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
