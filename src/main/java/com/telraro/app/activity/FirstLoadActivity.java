/*
 * Runs the welcome pager shown at launch. When started from the launcher with the firstLoad
 * preference already false, it forwards straight to HomeTabsActivity. Otherwise it shows fragments
 * from WelcomePagerGenerator with one indicator dot per page, updated by
 * FirstLoadPageChangeListener through the shared dotViews list. Every touch also passes through a
 * GestureDetector whose fling handling calls the public qinHandler and entryHandler callbacks,
 * which other objects install. startAnimation fires qinHandler once, 400 ms after creation.
 */
package com.telraro.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telraro.app.R;
import com.telraro.app.adapter.WelcomePagerAdapter;
import com.telraro.app.generators.WelcomePagerGenerator;
import com.telraro.app.listener.FirstLoadPageChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Decription：欢迎页面确定启动Activity
 */
public class FirstLoadActivity extends FragmentActivity {

	/**
	 * Public so other objects can install it; it is null-checked before every call, so leaving it
	 * null just means no action.
	 */
	public FirstLoadHandler qinHandler;// 进入前一页面处理器

	public FirstLoadHandler entryHandler;// 进入后一页面处理器

	private ViewPager welcomeViewpager;

	private LinearLayout dotLayout;// 包含小红点的

	/**
	 * The same list instance goes to FirstLoadPageChangeListener, so refreshDotViews refills it in
	 * place rather than replacing it.
	 */
	private List<ImageView> dotViews = new ArrayList<ImageView>();// 存放小圆点

	private GestureDetector gestureDetector;

	private SharedPreferences sharedPreferences;

	private List<Fragment> fragmentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 已看过欢迎页时，从桌面启动直接进入主页
		sharedPreferences = getSharedPreferences("WelcomeCheck", MODE_PRIVATE);
		// The default of true means a first run, or a missing preference, shows the welcome pages.
		// Launches that are not ACTION_MAIN always show them.
		if (Intent.ACTION_MAIN.equals(getIntent().getAction())
				&& !sharedPreferences.getBoolean("firstLoad", true)) {
			startActivity(new Intent(this, HomeTabsActivity.class));
			finish();
			// Returning skips layout and pager setup for an activity that is already finishing.
			return;
		}

		setContentView(R.layout.activity_welcome_page_acitivity);
		initWelcomeViewPager();
		
		gestureDetector = new GestureDetector(this, new MyGestureListener());
		/* Animation */
		startAnimation();

	}

	private void initWelcomeViewPager() {
		welcomeViewpager = (ViewPager) findViewById(R.id.welcomeViewPager);
		fragmentList = WelcomePagerGenerator.getWelcomPagerList();

		WelcomePagerAdapter welcomePagerAdapter = new WelcomePagerAdapter(
				getSupportFragmentManager(), fragmentList);

		welcomeViewpager.setAdapter(welcomePagerAdapter);
		refreshDotViews();
		welcomeViewpager.setOnPageChangeListener(new FirstLoadPageChangeListener(dotViews));
	}

	/**
	 * 刷新底部的小圆圈点显示,小圆圈点根据ViewPager的页面个数呈显示
	 */
	private void refreshDotViews() {
		dotLayout = (LinearLayout) findViewById(R.id.welcomeViewPagerDotLayout);
		dotLayout.removeAllViews();
		// One dot per fragment: with four fragments, four dots are added and the first starts
		// focused.
		int dotSize = fragmentList.size();
		dotViews.clear();
		for (int i = 0; i < dotSize; i++) {
			ImageView iv = new ImageView(this);
			int size = this.getResources().getInteger(R.integer.dot_size);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			// Margins are in pixels.
			params.setMargins(8, 0, 8, 0);
			iv.setLayoutParams(params);
			iv.setImageResource(R.drawable.dot_normal);
			dotLayout.addView(iv);
			// Page 0 is shown first, so its dot starts in the focused state.
			if (i == 0) {
				iv.setImageResource(R.drawable.dot_focused);
			}
			dotViews.add(iv);
		}
	}

	/**
	 * 延迟触发前一页面处理器
	 */
	private void startAnimation() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (qinHandler != null) {
					qinHandler.execute();
				}
			}
		}, 400);
	}

	private class MyGestureListener implements GestureDetector.OnGestureListener {
		private final int MIN_DISTANCE = 50;
		private final int MIN_VELOCITY = 0;

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A leftward fling of more than 50 px runs entryHandler after 100 ms, and a rightward
			// one runs qinHandler. For example, a start x of 300 and an end x of 200 give a
			// difference of 100, so entryHandler runs. With MIN_VELOCITY at 0, any nonzero
			// horizontal speed counts.
			if (e1.getX() - e2.getX() > MIN_DISTANCE
					&& Math.abs(velocityX) > MIN_VELOCITY) {
				if (entryHandler != null) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							entryHandler.execute();
						}
					}, 100);
				}
			} else if (e2.getX() - e1.getX() > MIN_DISTANCE
					&& Math.abs(velocityX) > MIN_VELOCITY) {
				if (qinHandler != null) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							qinHandler.execute();
						}
					}, 100);
				}
			}
			// Returning false leaves the event unconsumed.
			return false;
		}
	}

	public interface FirstLoadHandler {
		public void execute();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event before the child views, and super still dispatches it, so
		// the ViewPager keeps swiping normally.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

}
