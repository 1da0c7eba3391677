/*
 * Welcome-pager page that does not animate by itself: it hands the hosting FirstLoadActivity a
 * callback in qinHandler, and each time that callback's execute() runs, the page's image fades in,
 * grows from nothing around its centre and slides down, overshooting and then settling. The
 * animation objects are built on the first run and reused after that, so the view must already
 * exist when the callback first fires.
 */
package com.telraro.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.telraro.app.R;
import com.telraro.app.activity.FirstLoadActivity;

/**
 * 首次进入程序的欢迎页，当用户滑动到此页时，图片以渐显、缩放和位移动画出现
 */

public class FirstLoadFragmentPagerOne extends Fragment {

	private ImageView qinAnimationView;
	private AnimationSet animationSet;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_welcome_pager_one, container, false);
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast means only a FirstLoadActivity can host this fragment; any other host throws
		// ClassCastException here.
		FirstLoadActivity parent = (FirstLoadActivity) getActivity();
		parent.qinHandler = new FirstLoadActivity.FirstLoadHandler() {
			@Override
			public void execute() {
				initQinAnimation(); // 让第一个页面的动画执行（时间线上滑动到第一页）
		}
	};
}

	private void initQinAnimation() {// 启动本页面动画
		// Lazy build: both fields stay null until the first run, and after that only
		// startAnimation is repeated.
		if (qinAnimationView == null || animationSet == null) {
			qinAnimationView = (ImageView) getView().findViewById(
					R.id.qin_animation);
			// Passing true makes all three children share the set's overshoot interpolator, so
			// they bounce together.
			animationSet = new AnimationSet(true);
			// 设置动画结束后保留结束状态
			animationSet.setFillAfter(true);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
				alphaAnimation.setDuration(500);
			ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(500);
			// The translation runs from 0 to this many pixels on the y axis, so a positive value
			// moves the image down, and fill-after keeps it there.
			int animationDistance = getResources().getInteger(R.integer.animation_distance);	//动画滑动距离
			TranslateAnimation translateAnimation = new TranslateAnimation(
					0.0f, 0.0f, 0.0f, animationDistance);
			translateAnimation.setDuration(500);

			animationSet.setInterpolator(new OvershootInterpolator(2.5f)); // 回弹插值器
			animationSet.addAnimation(scaleAnimation);
			animationSet.addAnimation(alphaAnimation);
			animationSet.addAnimation(translateAnimation);
		}
		qinAnimationView.startAnimation(animationSet);
	}
}
