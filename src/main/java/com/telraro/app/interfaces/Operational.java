package com.telraro.app.interfaces;

/**
 * 定义了一套初始化规则用于Activity或者Fragment对于视图的操作
 */
public interface Operational {

    /**
     * 调用该方法来进行数据的获取
     */
    void initData();

    /**
     * 通过该方法调用来进行操作前的一些变量的设置
     */
    void beforeInitView();

    /**
     * 调用该方法来进行视图的初始化
     */
    void initView();

    /**
     * 调用该方法来进行事件监听器的实现
     */
    void initListener();
}
