/*
 * Shows a static about screen that closes either from its back button or from a rightward
 * horizontal fling, with the same back animation either way. Touches that reach the activity are
 * fed to a gesture detector, whose listener only acts in onFling. That listener keeps its own
 * last-fling timestamp, so flings less than 500 ms apart are ignored.
 */
package com.telraro.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.telraro.app.R;

public class AboutAcheActivity extends Activity {
	private ImageButton backButton;

	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initBackButton();
		initGesture();

	}

	private void initGesture() {
		gestureDetector = new GestureDetector(this, new myGestureListener());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Activity.onTouchEvent only sees touches that no view in the layout consumed, so flings
		// that start on a view that handles touches never reach the detector.
		gestureDetector.onTouchEvent(ev); // 让GestureDetector响应触碰事件
		return super.onTouchEvent(ev);

	}

	private class myGestureListener implements GestureDetector.OnGestureListener {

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
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		/**
		 * Time of the last horizontal fling, in milliseconds, used to drop flings that follow
		 * within 500 ms.
		 */
		private long lastTime = 0;
		private int MIN_VELOCITY = 5;
		private int MIN_DISTANCE = 80;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			float oldX = e1.getX(), oldY = e1.getY();
			float newX = e2.getX(), newY = e2.getY();
			// 左右滑动
			if (Math.abs(oldX - newX) >= Math.abs(oldY - newY)) {
				long nowTime = System.currentTimeMillis();
				long result = nowTime - lastTime;
				if (result > 500) {
					if (Math.abs(velocityX) > MIN_VELOCITY) {
						lastTime = nowTime;
						// Closes only when the finger moved right by more than 80 pixels; for
						// example, going from x=100 to x=200 gives 100 and closes the screen.
						if (newX - oldX > MIN_DISTANCE) { // 向右滑动时返回
							finish();
							overridePendingTransition(
									R.anim.enter_page_back_button,
									R.anim.exit_page_back_button);
							return true;
						}
					}
				}
				// Any horizontal fling that did not close the screen still restarts the 500 ms
				// window.
				lastTime = System.currentTimeMillis();
			}
			return false;
		}

	}

	private void initBackButton() {
		backButton = (ImageButton) findViewById(R.id.about_us_back_button);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.enter_page_back_button,
						R.anim.exit_page_back_button);
			}
		});
	}
}
