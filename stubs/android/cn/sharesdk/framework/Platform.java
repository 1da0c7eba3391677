/*
 * Stand-in for a ShareSDK sign-in platform (not rebuilt here). Nobody is signed in until a test's
 * own call to signIn; showUser then hands that user's fields to the listener's onComplete.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private static Map<String, HashMap<String, Object>> signedInUsers = new HashMap<>();

    private String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    /**
     * For tests only: signs a user in on the named platform, or out with null.
     */
    public static void signIn(String platformName, HashMap<String, Object> user) {
        if (user == null) {
            signedInUsers.remove(platformName);
        } else {
            signedInUsers.put(platformName, user);
        }
    }

    public boolean isValid() {
        return signedInUsers.containsKey(name);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        if (listener == null) {
            return;
        }
        if (isValid()) {
            listener.onComplete(this, ACTION_USER_INFOR, new HashMap<>(signedInUsers.get(name)));
        } else {
            listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("not signed in"));
        }
    }
}
