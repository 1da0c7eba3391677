/*
 * Static holders that share data between screens for the lifetime of the process: two lists of
 * Information and the InformationFragment currently in use. Each field is null until its setter
 * runs, and setters store the given reference itself, so later changes to a list are seen by every
 * reader.
 */
package com.telraro.app.base;

import com.telraro.app.fragment.InformationFragment;
import com.telraro.app.model.Information;

import java.util.List;

/**
 * 说明:用于记录部分静态变量
 */
public class StaticMemoryMark {
    private static List<Information> topList;
    private static List<Information> postList;
    /**
     * A static reference keeps this fragment reachable until it is replaced or set to null.
     */
    private static InformationFragment currentInformationFragment;

    public static List<Information> getTopList() {
        return topList;
    }

    public static void setTopList(List<Information> topList) {
        StaticMemoryMark.topList = topList;
    }

    public static List<Information> getPostList() {
        return postList;
    }

    public static void setPostList(List<Information> postList) {
        StaticMemoryMark.postList = postList;
    }

    public static InformationFragment getCurrentInformationFragment() {
        return currentInformationFragment;
    }

    public static void setCurrentInformationFragment(
            InformationFragment currentInformationFragment) {
        StaticMemoryMark.currentInformationFragment = currentInformationFragment;
    }
}
