/*
 * Error for failed server exchanges; VolleyUtil's error listener turns every Volley failure into
 * one.
 */
package com.telraro.app.exception;

/**
 * 说明:与服务器交互时产生的异常
 */
public class WebDataException extends BaseException {

    public WebDataException(String message) {
        super(message);
    }
}
