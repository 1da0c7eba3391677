/*
 * Named cache lifetimes stored in seconds; getTime converts them to milliseconds for callers.
 */
package com.telraro.app.constant;

/**
 * 说明:缓存时间
 */
public enum CacheTime {
    NONE(0), HALF_MINUTE(30), ONE_MINUTE(60), FIVE_MINUTE(300), TEN_MINUTE(600), FIFTEEN_MINUTE(900), HALF_HOUR(
            1800), HOUR(3600), DAY(86400 ), WEEK(86400 * 7);

    private int time;

    private CacheTime(int time) {
        this.time = time;
    }

    public int getTime() {
        // Example: TEN_MINUTE gives 600 * 1000 = 600000; the largest, WEEK, gives 604800000, which
        // still fits in an int.
        return time * 1000;
    }
}
