/*
 * Base for the app's fragments: onCreateView inflates the layout named by the subclass, and once
 * the host activity has been created the init steps run in a fixed order. onAttach keeps the host
 * activity in a field for subclasses to use.
 */
package com.telraro.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * @description: Fragment的基类，视图创建后依次执行initView、initListener和initData
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach and never cleared here, so after a detach it still refers to the last host.
     */
    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResourceId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The steps run here rather than in onCreateView, so the view exists and the host
        // activity's onCreate has finished before initView looks anything up.
        initView();
        initListener();
        initData();
    }

    protected abstract int getLayoutResourceId();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();
}
