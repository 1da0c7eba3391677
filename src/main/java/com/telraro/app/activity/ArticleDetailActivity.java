/*
 * Shows one article in a replaceable fragment and lets the user step to the previous or next
 * article of a shared in-memory list, open its comments, share it, or close the screen. The
 * article and the list it came from arrive as intent extras, and onCreate reads them before the
 * first fragment is built. Previous/next clicks go through changePage, which picks the list, finds
 * the article's position, bounds-checks it and swaps in a fresh fragment. A gesture detector fed
 * from dispatchTouchEvent turns a leftward fling into opening the comments and a rightward fling
 * into closing the screen.
 */
package com.telraro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.telraro.app.R;
import com.telraro.app.base.StaticMemoryMark;
import com.telraro.app.fragment.ArticleDetailsFragment;
import com.telraro.app.fragment.InformationFragment;
import com.telraro.app.model.Information;

import java.util.List;

public class ArticleDetailActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Position of currentInformation in the active list, recomputed on every page change.
	 */
	private int currentIndex;
	private static final String TAG = "ArticleDetailActivity";
	private static final long MAX_CHANGE_PAGE_TIME = 200;
	private Information currentInformation;
	/**
	 * Tells which list the article came from: the post list, the top list, or neither, in which
	 * case paging does nothing.
	 */
	private int detailFrom;
	private ImageButton commentArticleDatailsBackButton;
	private ImageButton nextButton;
	private ImageButton userCommentButton;
	private ImageButton shareButton;

	private ImageButton previousButton;
	/**
	 * Kept so sharing can attach the photo the displayed fragment holds.
	 */
	private ArticleDetailsFragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_article_details);
		initParams();
		initButton();
		initShareButton();
		initGestureDetector();
		initFragmentSwitchButton();
		initUserCommentButton();

		changeFragment(null);
	}

	/**
	 * Time of the last previous/next click, used by changePage to reject clicks closer than
	 * MAX_CHANGE_PAGE_TIME.
	 */
	private long lastClickTime = 0;

	private void initParams() {
		Bundle bundle = getIntent().getExtras();
		currentInformation = (Information) bundle
				.getSerializable(InformationFragment.INFORMATION_FROM_HOME);
		detailFrom = bundle.getInt(InformationFragment.DETAIL_FROM);
	}

	private void initFragmentSwitchButton() {
		previousButton = (ImageButton) findViewById(R.id.comment_article_details_previous);
		nextButton = (ImageButton) findViewById(R.id.comment_article_details_next);
		nextButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);

	}

	/**
	 * Each call builds a new fragment for currentInformation and replaces the previous one in the
	 * container, so callers must update currentInformation first.
	 */
	private void changeFragment(Boolean previousOrNot) {
		ArticleDetailsFragment articleDetailsFragment = new ArticleDetailsFragment();
		Bundle arguments = new Bundle();
		arguments.putSerializable(InformationFragment.CURRENT_DETAIL_INFORMATION,
				currentInformation);
		articleDetailsFragment.setArguments(arguments);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.article_fragment_layout,
				articleDetailsFragment);
		fragmentTransaction.commit();
		currentFragment = articleDetailsFragment;
	}

	private void changePage(boolean previousOrNext) {
		long currentTime = System.currentTimeMillis();
		long distance = currentTime - lastClickTime;
		// The timestamp is updated even when a click is rejected, so a burst of fast clicks keeps
		// being dropped; for example, clicks at 1000 ms and 1150 ms are 150 ms apart, the second
		// is ignored, and the next click is measured from 1150.
		if (lastClickTime > 0 && distance < MAX_CHANGE_PAGE_TIME) {
			Log.e(TAG, "msg: you click so fast! " + distance);
			lastClickTime = currentTime;
			return;
		} else {
			lastClickTime = currentTime;
		}

		if (detailFrom == InformationFragment.DETAIL_FROM_LIST
				|| detailFrom == InformationFragment.DETAIL_FROM_PAGER) {
			List<Information> informations = null;
			if (detailFrom == InformationFragment.DETAIL_FROM_LIST) {
				informations = StaticMemoryMark.getPostList();
			} else {
				informations = StaticMemoryMark.getTopList();
			}
			// The article is located with indexOf, so finding it depends on how Information
			// compares for equality; if it is not in the list, nothing changes.
			currentIndex = informations.indexOf(currentInformation);
			Log.e(TAG, "current index:" + currentIndex + ", postList size:"
					+ informations.size() + ", current id:"
					+ currentInformation.getId());
			if (currentIndex < 0) {
				Log.e(TAG, "error: can not found current information:"
						+ currentInformation.getId());
				return;
			}
			// previousOrNext set to true means previous, so index 0 has nowhere to go back to.
			if (previousOrNext && currentIndex == 0) {
				Log.e(TAG,
						"msg: this is the first information, have no previous page.");
				return;
			}
			if (previousOrNext == false
					&& currentIndex == informations.size() - 1) {
				Log.e(TAG,
						"msg: this is the last information, have no last page.");
				return;
			}
			if (previousOrNext == false) {
				// 接近列表末尾时加载更多文章
				if (currentIndex > informations.size() - 6) {
					Log.e(TAG, "msg: load more.");
					StaticMemoryMark.getCurrentInformationFragment()
							.onLoadMore();
				}
			}
			// The bounds checks above guarantee the new index stays in range before get is called.
			if (previousOrNext) {
				currentIndex--;
				currentInformation = informations.get(currentIndex);
				changeFragment(true);
			} else {
				currentIndex++;
				currentInformation = informations.get(currentIndex);
				changeFragment(false);
			}
		}
	}

	private GestureDetector gestureDetector;

	private void initGestureDetector() {
		gestureDetector = new GestureDetector(this, new GestureDetectorListener());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	private class GestureDetectorListener implements GestureDetector.OnGestureListener {

		private final int MIN_DISTANCE = 80;
		private final int MIN_VELOCITY = 5;
		private long lastFling = 0;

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

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return leftOrRight(e1, e2, velocityX);
		}

		/**
		 * Horizontal flings only, throttled to one every 500 ms by lastFling, with a minimum speed
		 * of 5 and a minimum travel of 80 pixels in either direction.
		 */
		private boolean leftOrRight(MotionEvent e1, MotionEvent e2,
				float velocityX) {

			float oldX = e1.getX(), oldY = e1.getY();
			float newX = e2.getX(), newY = e2.getY();
			// 左右滑动
			if (Math.abs(oldX - newX) >= Math.abs(oldY - newY)) {
				long nowTime = System.currentTimeMillis();
				long result = nowTime - lastFling;
				if (result > 500) {
					if (Math.abs(velocityX) > MIN_VELOCITY) {
						lastFling = nowTime;
						// Moving left by more than 80 pixels opens the comments; moving right by
						// the same amount closes this screen instead.
						if (oldX - newX > MIN_DISTANCE) { // 向左滑动打开评论
							jumpToComments();
							return true;
						} else if (newX - oldX > MIN_DISTANCE) { // 向右滑动返回
							finish();
							overridePendingTransition(
									R.anim.enter_page_back_button,
									R.anim.exit_page_back_button);
							return true;
						}
					}
				}
				// A horizontal fling that triggered nothing still restarts the 500 ms window.
				lastFling = nowTime;
			}
			return false;
		}
	}

	private void initUserCommentButton() {
		userCommentButton = (ImageButton) findViewById(R.id.comment_article_details_user_comment);
		userCommentButton.setOnClickListener(this);
	}

	private void initShareButton() {
		shareButton = (ImageButton) findViewById(R.id.comment_article_details_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});

	}

	/**
	 * Builds a one-key share from the current article: its URL as the title link, page link and
	 * site link, and a text made of its title plus the URL.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setTitle(getString(R.string.share));

		oks.setTitleUrl(currentInformation.getUrl());

		oks.setText(currentInformation.getTitle() + ",你有什么想了解的?详情:"
				+ currentInformation.getUrl() + "(分享至@示例应用)");
		// The image is attached only when the displayed fragment has a photo.
		if (currentFragment.getWebPhoto() != null) {
			oks.setImagePath(currentFragment.getWebPhoto().getLocalPath());
		}
		oks.setUrl(currentInformation.getUrl());
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(currentInformation.getUrl());
		oks.show(this);

	}

	private void initButton() {
		commentArticleDatailsBackButton = (ImageButton) findViewById(R.id.comment_article_details_back);
		commentArticleDatailsBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.enter_page_back_button,
						R.anim.exit_page_back_button);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only previous, next and the comment button are routed here; back and share have their
		// own listeners.
		switch (v.getId()) {
		case R.id.comment_article_details_previous:
			changePage(true);
			break;
		case R.id.comment_article_details_next:
			changePage(false);
			break;
		case R.id.comment_article_details_user_comment:
			jumpToComments();
			break;

		default:
			break;
		}

	}

	/**
	 * 跳转到评论页面
	 */
	private void jumpToComments() {
		// The comments screen receives the article id under COMMENT_POST_ID.
		Intent intent = new Intent(this, CommentsActivity.class);
		intent.putExtra(CommentsActivity.COMMENT_POST_ID, currentInformation.getId());
		startActivity(intent);
		overridePendingTransition(R.anim.enter_page_acheloge,
				R.anim.exit_page_achelogo);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

}
