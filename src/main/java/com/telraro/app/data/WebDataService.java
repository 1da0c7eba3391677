/*
 * Static wrappers that build parameter maps and send them through the VolleyUtil singleton to one
 * base URL, with results delivered to the given StringCallBack. The five list methods differ only
 * in the category id they send to the same list endpoint, and all cache for ten minutes.
 * getNewsComments reads a post's comments from another endpoint with no cache and a signature
 * parameter. sendComment posts a new comment, adding optional user fields only when they hold
 * text.
 */
package com.telraro.app.data;

import com.telraro.app.constant.CacheTime;
import com.telraro.app.interfaces.StringCallBack;
import com.telraro.app.model.CommentObject;
import com.telraro.app.utils.MD5StringUtil;
import com.telraro.app.utils.StringUtils;
import com.telraro.app.utils.VolleyUtil;

import java.util.HashMap;

/**
 * 说明:web接口类
 */
public class WebDataService {

    /**
     * Name of the parameter that carries the signature value for the comment endpoints.
     */
    private static final String SKEY = "skey";
    private static final String URL = "http://www.carnews.example";
    /**
     * List requests use "paged" and "cat"; the comment endpoints use "page" and "comment_post_ID"
     * instead.
     */
    private static final String PARAM_PAGE = "paged";
    private static final String PARAM_CATEGORY = "cat";
    /**
     * Category ids sent as the "cat" value; each list method picks exactly one of these.
     */
    private static final String newsCatId = "177";
    private static final String cultureCatId = "4";
    private static final String topicCatId = "25";
    private static final String galleryCatId = "41";
    private static final String commentCatId = "15";
    private static final String COMMENT_PAGE = "page";
    private static final String COMMENT_POST_ID = "comment_post_ID";

    /**
     * Public so other classes can use the same field names.
     */
    public static final String PARAM_SCREEN_NAME = "screen_name";
    public static final String PARAM_IMG_URL = "img_url";

    /* 服务接口 */
    public static void getCarComment(int page, StringCallBack callback) {
        HashMap<String, String> map = new HashMap<>();
        // Page is sent as a decimal string exactly as given; no range check is made here.
        map.put(PARAM_PAGE, String.valueOf(page));
        map.put(PARAM_CATEGORY, commentCatId);
        VolleyUtil.getInstance().doStringGet(URL + "/json_list_pu_1",
                map, callback, CacheTime.TEN_MINUTE);
    }

    public static void getCarNews(int page, StringCallBack callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put(PARAM_PAGE, String.valueOf(page));
        map.put(PARAM_CATEGORY, newsCatId);
        VolleyUtil.getInstance().doStringGet(URL + "/json_list_pu_1",
                map, callback, CacheTime.TEN_MINUTE);
    }

    public static void getCarCulture(int page, StringCallBack callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put(PARAM_PAGE, String.valueOf(page));
        map.put(PARAM_CATEGORY, cultureCatId);
        VolleyUtil.getInstance().doStringGet(URL + "/json_list_pu_1",
                map, callback, CacheTime.TEN_MINUTE);
    }

    public static void getCarTopic(int page, StringCallBack callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put(PARAM_PAGE, String.valueOf(page));
        map.put(PARAM_CATEGORY, topicCatId);
        VolleyUtil.getInstance().doStringGet(URL + "/json_list_pu_1",
                map, callback, CacheTime.TEN_MINUTE);
    }

    public static void getGalleryTopic(int page, StringCallBack callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put(PARAM_PAGE, String.valueOf(page));
        map.put(PARAM_CATEGORY, galleryCatId);
        VolleyUtil.getInstance().doStringGet(URL + "/json_list_pu_1",
                map, callback, CacheTime.TEN_MINUTE);
    }

    public static void getNewsComments(int page, int newsId,
                                       StringCallBack callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put(COMMENT_PAGE, String.valueOf(page));
        map.put(COMMENT_POST_ID, String.valueOf(newsId));
        // The signature is the MD5 of "commentlist" followed by the post id, e.g. newsId 42 hashes
        // "commentlist42".
        String skey = MD5StringUtil.md5("commentlist"
                + newsId);
        map.put(SKEY, skey);
        // CacheTime.NONE yields 0 ms, so comment lists are not given the ten-minute lifetime the
        // article lists use.
        VolleyUtil.getInstance().doStringGet(URL + "/wp-c_l_apps.php",
                map, callback, CacheTime.NONE);
    }

    public static void sendComment(CommentObject commentObject,
                                   StringCallBack callback) {
        HashMap<String, String> map = new HashMap<>();
        // Post id, signature, comment text and source are always put, even when null or empty; the
        // signature is taken as the caller set it.
        map.put(COMMENT_POST_ID, commentObject.getCommentPostID());
        map.put(SKEY, commentObject.getsKey());
        map.put("comment", commentObject.getComment());
        map.put("user_from", commentObject.getUserFrom());
        // Optional fields are left out of the request entirely when StringUtils.isEmpty reports
        // them empty.
        if (!StringUtils.isEmpty(commentObject.getSuid())) {
            map.put("suid", commentObject.getSuid());
        }
        if (!StringUtils.isEmpty(commentObject.getScreenName())) {
            map.put(PARAM_SCREEN_NAME, commentObject.getScreenName());
        }
        if (!StringUtils.isEmpty(commentObject.getImgUrl())) {
            map.put(PARAM_IMG_URL, commentObject.getImgUrl());
        }
        // Posting takes no CacheTime argument, unlike the GET calls above.
        VolleyUtil.getInstance().doStringPost(
                URL + "/wp-c_p_apps.php", map, callback);
    }
}
