/*
 * One user comment read from the server's JSON. SerializedName maps the snake_case keys onto the
 * fields, and the class only has getters.
 */
package com.telraro.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * 文章的用户评论，由Gson从服务端的评论json转换而来
 */
public class UserComment {
    /**
     * 头像地址
     */
    @SerializedName("user_img")
    private String userImg;
    /**
     * 评论者
     */
    @SerializedName("comment_author")
    private String commentAuthor;
    /**
     * 评论内容
     */
    @SerializedName("comment_content")
    private String commentContent;

    /**
     * Address of the commenter's picture, as the server sent it.
     */
    public String getUserImg() {
        return userImg;
    }

    public String getCommentAuthor() {
        return commentAuthor;
    }

    public String getCommentContent() {
        return commentContent;
    }
}
