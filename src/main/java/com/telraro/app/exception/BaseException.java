/*
 * Unchecked root of the app's exceptions; VolleyUtil catches it around the success callback and
 * passes it on to the error callback.
 */
package com.telraro.app.exception;

/**
 * 说明:应用异常的基类，不需要声明抛出
 */
public class BaseException extends RuntimeException {

    public BaseException(String message) {
        super(message);
    }
}
