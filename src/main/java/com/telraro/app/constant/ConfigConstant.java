/*
 * Two sets of article-page text sizes, normal and big, each covering the author and time line, the
 * title and the WebView's content text.
 */
package com.telraro.app.constant;

/**
 * 说明:文章页的字体大小设置，NORMAL为默认，BIG为大字体
 */
public class ConfigConstant {
    public static final int NORMAL_SIZE_AUTHOR_TIME = 12;
    public static final int NORMAL_SIZE_TITLE = 20;
    /**
     * 0 is the WebView's normal text; any other value its largest.
     */
    public static final int NORMAL_SIZE_CONTENT = 0;

    /**
     * The big set raises author and time from 12 to 15, the title from 20 to 24, and content from
     * 0 to 1.
     */
    public static final int BIG_SIZE_AUTHOR_TIME = 15;
    public static final int BIG_SIZE_TITLE = 24;
    public static final int BIG_SIZE_CONTENT = 1;
}
