/*
 * Base for callbacks on string responses from the server. handle throws WebDataException when the
 * result is empty and otherwise passes the text to success. error is left abstract and is not
 * invoked by this class.
 */
package com.telraro.app.interfaces;

import com.telraro.app.exception.BaseException;
import com.telraro.app.exception.WebDataException;
import com.telraro.app.utils.StringUtils;

/**
 * 定义string回调借口，主要用于与服务器交互时使用
 */
public abstract class StringCallBack {

    /**
     * 请求成功后，通过handle方法传入返回的内容。若返回的内容为空，则在此抛错，否则执行抽象方法success
     *
     * @param result 返回的string类型的数据
     */
    public void handle(String result) {
        // Anything StringUtils.isEmpty counts as empty never reaches success, so subclasses need
        // not check for it again.
        if (StringUtils.isEmpty(result)) {
            //如果获取的数据为空，则抛出WebDataException
            throw new WebDataException("无返回数据");
        }
        success(result);
    }

    /**
     * 抽象方法，返回成功后的将调用此方法
     *
     * @param result 返回的results结果
     */
    public abstract void success(String result);

    /**
     * 发生异常后调用此方法
     *
     * @param exception 异常
     */
    public abstract void error(BaseException exception);
}
