/*
 * Base for the app's activities: onCreate registers each instance with BaseApplication and then
 * runs the Operational steps in a fixed order, so subclasses fill in the steps and never override
 * onCreate.
 */
package com.telraro.app.activity;

import android.app.Activity;
import android.os.Bundle;

import com.telraro.app.base.BaseApplication;
import com.telraro.app.interfaces.Operational;

/**
 * Activity的基类，onCreate中依次执行beforeInitView、initView、initListener和initData
 */
public abstract class BaseActivity extends Activity implements Operational {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
        beforeInitView();
        // The order is the contract: initListener and initData run after initView, so they can use
        // the views it found.
        initView();
        initListener();
        initData();
    }
}
