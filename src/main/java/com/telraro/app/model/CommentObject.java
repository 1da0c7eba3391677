/*
 * Holds a comment submitted for an article as plain string fields with accessors. The PARAM_
 * constants serve both as Gson's serialized names for the fields and as public keys other code can
 * use, so each key is spelled in one place only.
 */
package com.telraro.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * 文章提交的评论信息
 */
public class CommentObject {
    /**
     * Each constant is the JSON key of the matching field below. Changing one renames that field
     * in both Gson output and Gson parsing.
     */
    public static final String PARAM_COMMENT_POST_ID = "comment_post_ID";
    public static final String PARAM_SKEY = "skey";
    public static final String PARAM_COMMENT = "comment";
    public static final String PARAM_USER_FROM = "user_from";
    public static final String PARAM_SUID = "suid";
    public static final String PARAM_SCREEN_NAME = "screen_name";
    public static final String PARAM_IMG_URL = "img_url";
    /**
     * post_id
     */
    @SerializedName(PARAM_COMMENT_POST_ID)
    private String commentPostID;
    /**
     * key
     */
    @SerializedName(PARAM_SKEY)
    private String sKey;
    /**
     * 回复内容
     */
    @SerializedName(PARAM_COMMENT)
    private String comment;
    /**
     * Serialized under the user_from key, like the other annotated fields.
     */
    @SerializedName(PARAM_USER_FROM)
    private String userFrom;
    /**
     * user id
     */
    @SerializedName(PARAM_SUID)
    private String suid;
    /**
     * 用户名
     */
    @SerializedName(PARAM_SCREEN_NAME)
    private String screenName;
    /**
     * 头像地址
     */
    @SerializedName(PARAM_IMG_URL)
    private String imgUrl;

    public String getCommentPostID() {
        return commentPostID;
    }

    public void setCommentPostID(String commentPostID) {
        this.commentPostID = commentPostID;
    }

    /**
     * getsKey and setsKey take their bean name from the field sKey. Gson ignores these methods and
     * reads the field directly under the skey key.
     */
    public String getsKey() {
        return sKey;
    }

    public void setsKey(String sKey) {
        this.sKey = sKey;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUserFrom() {
        return userFrom;
    }

    public void setUserFrom(String userFrom) {
        this.userFrom = userFrom;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Prints the Java field names, not the JSON keys. A null field shows as the text null, through
     * string concatenation.
     */
    @Override
    public String toString() {
        return "CommentObject{" +
                "commentPostID='" + commentPostID + '\'' +
                ", sKey='" + sKey + '\'' +
                ", comment='" + comment + '\'' +
                ", userFrom='" + userFrom + '\'' +
                ", suid='" + suid + '\'' +
                ", screenName='" + screenName + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }
}
