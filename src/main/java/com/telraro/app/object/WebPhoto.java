/*
 * Mutable bean for one picture in an article page: where it came from, where it is stored on
 * external storage, and its base size. It is Serializable so a list of them can go in an intent
 * extra, as ArticleDetailTest shows with the webPhotoList extra.
 */
package com.telraro.app.object;

import java.io.Serializable;

/**
 * 描述：网页中的一张图片，及其在SD卡上的保存位置
 */
public class WebPhoto implements Serializable {
    private String url;
    private String name;
    /**
     * Plain file path of the saved picture, without a scheme.
     */
    private String localPath;
    /**
     * localPath with the file:// scheme
     */
    private String srcPath;
    /**
     * baseWidth and baseHeight stay 0 until a setter is called.
     */
    private int baseWidth;
    private int baseHeight;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public int getBaseWidth() {
        return baseWidth;
    }

    public void setBaseWidth(int baseWidth) {
        this.baseWidth = baseWidth;
    }

    public int getBaseHeight() {
        return baseHeight;
    }

    public void setBaseHeight(int baseHeight) {
        this.baseHeight = baseHeight;
    }
}
