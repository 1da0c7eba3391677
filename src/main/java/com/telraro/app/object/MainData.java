/*
 * Gson target for the main content response: one list of Information under top_list and one under
 * post_list. Either list stays null when its key is absent from the JSON.
 */
package com.telraro.app.object;

import com.telraro.app.model.Information;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 描述：内容返回数据类
 */
public class MainData {
    /**
     * top_list
     */
    @SerializedName("top_list")
    private List<Information> topList;
    /**
     * post_list
     */
    @SerializedName("post_list")
    private List<Information> postList;

    public List<Information> getTopList() {
        return topList;
    }

    public void setTopList(List<Information> topList) {
        this.topList = topList;
    }

    public List<Information> getPostList() {
        return postList;
    }

    public void setPostList(List<Information> postList) {
        this.postList = postList;
    }

    /**
     * The list contents are printed through each Information's own toString.
     */
    @Override
    public String toString() {
        return "MainData{" +
                "topList=" + topList +
                ", postList=" + postList +
                '}';
    }
}
