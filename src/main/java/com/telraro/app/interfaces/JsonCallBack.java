/*
 * Base for callbacks that receive a parsed JSON object. handle rejects a null object by throwing
 * WebDataException and otherwise passes it to the subclass's success method. error is left for
 * subclasses to implement and is never called here.
 */
package com.telraro.app.interfaces;

import com.telraro.app.exception.BaseException;
import com.telraro.app.exception.WebDataException;

import org.json.JSONObject;

/**
 * 定义json对象回调接口
 */
public abstract class JsonCallBack {
    /**
     * 请求成功后，通过handle方法传入返回的内容。若返回的内容为空，则在此抛错，否则执行抽象方法success
     *
     * @param jsonData 返回的json对象
     */
    public void handle(JSONObject jsonData) {
        if (jsonData == null) {
            //如果获取的数据为空，则抛出WebDataException
            throw new WebDataException("无返回数据");
        }
        // Reached only with a non-null object.
        success(jsonData);
    }

    /**
     * 抽象方法，返回成功后的将调用此方法
     *
     * @param jsonData 返回的json对象
     */
    public abstract void success(JSONObject jsonData);

    /**
     * 发生异常后调用此方法
     *
     * @param exception 异常
     */
    public abstract void error(BaseException exception);
}
