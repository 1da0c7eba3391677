/*
 * Converts JSON text into the app's beans through one shared Gson instance that is created on
 * first use. Both converters return null for empty input and otherwise hand parsing to Gson.
 */
package com.telraro.app.utils;

import com.telraro.app.model.UserComment;
import com.telraro.app.object.MainData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 用于json对象和bean进行转换的工具类
 */
public class GsonUtil {
    private static Gson gSonObject;

    /**
     * 单例模式，若已经有一个gson对象，则不用再新建对象
     *
     * @return 返回已经创建好的gson对象
     */
    public static synchronized Gson getGsonObject() {
        // Because the method is synchronized, concurrent first calls still create only one
        // instance.
        if (gSonObject == null) {
            gSonObject = new Gson();
        }
        return gSonObject;
    }

    /**
     * 将json格式的主页信息转换为MainData的bean对象
     *
     * @param mainJsonString json格式的主页信息
     * @return MainData的bean对象
     */
    public static MainData mainJson2MainData(String mainJsonString) {
        //如果数据为空，则返回null
        if (StringUtils.isEmpty(mainJsonString)) {
            return null;
        }
        Gson gson = getGsonObject();
        Type type = new TypeToken<MainData>() {
        }.getType();
        // Malformed JSON makes Gson throw JsonSyntaxException rather than return null.
        return gson.fromJson(mainJsonString, type);
    }

    /**
     * 将json格式的用户评论转化为UserComment的List对象
     *
     * @param commentsJsonString json格式的用户评论
     * @return UserComment的List对象
     */
    public static List<UserComment> commentsJson2JavaList(String commentsJsonString) {
        //如果数据为空，则返回null
        if (StringUtils.isEmpty(commentsJsonString)) {
            return null;
        }
        Gson gson = getGsonObject();
        // The anonymous TypeToken subclass keeps the List<UserComment> element type. A raw
        // List.class would lose it, and Gson would then build maps instead of UserComment objects.
        Type type = new TypeToken<List<UserComment>>() {
        }.getType();
        return gson.fromJson(commentsJsonString, type);
    }
}
