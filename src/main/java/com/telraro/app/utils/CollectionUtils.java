/*
 * Emptiness test for collections in which null also counts as empty.
 */
package com.telraro.app.utils;

import java.util.Collection;

/**
 * 说明:集合工具类
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
