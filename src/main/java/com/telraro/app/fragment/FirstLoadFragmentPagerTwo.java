/*
 * Last welcome-pager page: it gives FirstLoadActivity a callback in entryHandler that, when
 * executed, plays a fade-in and a grow-shrink-settle pulse on an entry button, and a click on that
 * button ends the welcome flow. When the activity is created it reads the firstLoad flag from the
 * WelcomeCheck preferences, which defaults to true. A click writes false, then either opens
 * HomeTabsActivity (first launch) or just closes, in both cases with a fade transition.
 */
package com.telraro.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;

import com.telraro.app.R;
import com.telraro.app.activity.FirstLoadActivity;
import com.telraro.app.activity.HomeTabsActivity;

/**
 * 欢迎页的最后一页，滑动到此页时出现动画，点击后进入主页
 */

public class FirstLoadFragmentPagerTwo extends Fragment {
	private AnimationSet animationSet;
	private ImageButton entryAnimationButton;
	private SharedPreferences sharedPreferences;

	private boolean firstLoad;	//首次进入程序的标示，用于区分点击后是启动主页还是直接关闭

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_welcome_pager_two, container,
				false);
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FirstLoadActivity parent = (FirstLoadActivity) getActivity();
		parent.entryHandler = new FirstLoadActivity.FirstLoadHandler() {
			@Override
			public void execute() {
				initEntryAnimation();	//滑动到最后一页
			}
		};
		initCatchFirstLoadState();
	}

	private void initCatchFirstLoadState() {
		// Read once here, so firstLoad keeps the value from before any click during this page's
		// lifetime; a missing key counts as a first launch.
		sharedPreferences = getActivity().getSharedPreferences("WelcomeCheck", Context.MODE_PRIVATE);
		firstLoad = sharedPreferences.getBoolean("firstLoad", true);
	}


	private void initEntryAnimation() {// 动画页进入动画效果
		// The view lookup, the animation set and the click listener are created only on the first
		// run; until then the button has no click listener.
		if (entryAnimationButton == null || animationSet == null) {
			entryAnimationButton = (ImageButton) getView().findViewById(
					R.id.entry_animation);
			animationSet = new AnimationSet(true); // 第二页所有动画集合

			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			alphaAnimation.setDuration(2000); // 时间

			ScaleAnimation scaleAnimation1 = new ScaleAnimation(0.4f, 1.3f, 0.4f, 1.3f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			// 缩放在集合中相乘，后两段按前一段的结束大小给出比例
			ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.0f, 0.75f / 1.3f, 1.0f, 0.75f / 1.3f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			// Worked through: the first stage ends at 1.3, the second multiplies by 0.75 / 1.3 to
			// reach 0.75, and this one multiplies by 1 / 0.75 to land at exactly 1.0, the button's
			// normal size.
			ScaleAnimation scaleAnimation3 = new ScaleAnimation(1.0f, 1.0f / 0.75f, 1.0f, 1.0f / 0.75f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			// The three scales run one after another: grow, shrink, settle. The set lasts as long as
			// the fade-in, 2000 ms.
			scaleAnimation1.setDuration(150);
			scaleAnimation2.setDuration(300);
			scaleAnimation3.setDuration(250);
			// The offsets chain the stages as 0–150 ms, 150–450 ms and 450–700 ms, so the pulse is
			// over well before the fade ends.
			scaleAnimation1.setStartOffset(0);
			scaleAnimation2.setStartOffset(150);
			scaleAnimation3.setStartOffset(450);

			animationSet.addAnimation(alphaAnimation);
			animationSet.addAnimation(scaleAnimation1);
			animationSet.addAnimation(scaleAnimation2);
			animationSet.addAnimation(scaleAnimation3);
			entryAnimationButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Opens the same WelcomeCheck preferences; commit writes synchronously, so the
					// flag is stored before the activity finishes.
					SharedPreferences sharedPreferences = getActivity().getSharedPreferences("WelcomeCheck",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("firstLoad", false);
					editor.commit();

					// Branches on the value read at creation, not on the false that was just
					// stored.
					if (firstLoad) {
						Intent intent = new Intent(getActivity(),
								HomeTabsActivity.class);
						startActivity(intent);
					} else {
						getActivity().finish();
					}
					// The fade pair is set right after startActivity or finish so that it applies
					// to this transition.
					getActivity().overridePendingTransition(R.anim.my_fade_in,
							R.anim.my_fade_out);
					getActivity().finish();
				}
			});
		}
		entryAnimationButton.startAnimation(animationSet);
	}
}
