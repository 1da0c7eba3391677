/*
 * One article as the server sends it, filled by Gson and read-only afterwards. It is Serializable
 * so it can go in an intent extra, and equality rests on id alone.
 */
package com.telraro.app.model;

import java.io.Serializable;

/**
 * 文章信息，由Gson从服务端的post json转换而来
 */
public class Information implements Serializable {
    private int id;
    private String title;
    private String url;
    private String pic2;
    private String author;
    private String date;
    private String content;
    private String brief;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPic2() {
        return pic2;
    }

    public String getAuthor() {
        return author;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getBrief() {
        return brief;
    }

    /**
     * Two Informations with the same id are the same article, also after one crossed an intent.
     */
    @Override
    public boolean equals(Object o) {
        // Every other field is ignored, so two Information objects with id 5 are equal even when
        // their titles differ.
        return o instanceof Information && ((Information) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals, since equal ids give equal
        // hashes.
        return id;
    }
}
