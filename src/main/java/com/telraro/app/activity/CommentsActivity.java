/*
 * Shows the paged comment list for one news item and lets the user post a new comment from a
 * bottom popup window. Setup is split over the overridden hooks: beforeInitView reads the news id,
 * initView builds the list, back button and popup, initListener wires load-more paging, and
 * initData loads page 1 and asks ShareSDK for the bound Weibo profile. Pages come from
 * WebDataService.getNewsComments and are appended to commentList, which the adapter reads
 * directly. An empty page sets isLastComment, which stops further paging. A successful post
 * reloads everything from page 1.
 */
package com.telraro.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.telraro.app.R;
import com.telraro.app.adapter.CommentAdapter;
import com.telraro.app.data.WebDataService;
import com.telraro.app.exception.BaseException;
import com.telraro.app.interfaces.StringCallBack;
import com.telraro.app.model.CommentObject;
import com.telraro.app.model.UserComment;
import com.telraro.app.utils.AndroidUtils;
import com.telraro.app.utils.CollectionUtils;
import com.telraro.app.utils.GsonUtil;
import com.telraro.app.utils.MD5StringUtil;
import com.telraro.app.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentsActivity extends BaseActivity {
	public static final String TAG = "UserCommentActivity";

	public static final String COMMENT_POST_ID = "comment_post_ID";

	/**
	 * One-based page number sent to the server. It is raised before each load-more request and
	 * lowered again on error, so the failed page is requested on the next attempt.
	 */
	private int currentPage = 1;// 初始页码

	/**
	 * Holds -1 when the extra is missing, and getCommentsFromServer then only logs instead of
	 * requesting.
	 */
	private int newsId;

	private ProgressBar commentLoading;

	private ProgressBar footerLoading;

	// commentList包含了获得的所有评论
	private List<UserComment> commentList = new ArrayList<UserComment>();

	/**
	 * The adapter wraps the same list object, so commentList is only changed in place with clear
	 * and addAll, each followed by notifyDataSetChanged, and is never reassigned.
	 */
	private CommentAdapter adapter;

	// 当前滑屏到最下面时，commentList里面获得了最底部的数据
	private boolean isLastComment = false;

	private PullToRefreshListView listView;

	private ImageButton userCommentBackButton;// 回退按钮控制

	/**
	 * Dismissed after every page response, success or error, and after a failed post.
	 */
	private PopupWindow userCommentWindow;

	/**
	 * These three fields are filled asynchronously by the ShareSDK callback in initWeiboUserData;
	 * postComment needs all three non-empty to post under the Weibo identity.
	 */
	private String weiBoUserName;
	private String weiBoId;
	private String weiBoImage;

	@Override
	public void beforeInitView() {
		setContentView(R.layout.activity_user_comment);

		Intent intent = getIntent();
		// 获取新闻id
		newsId = intent.getIntExtra(COMMENT_POST_ID, -1);

	}

	@Override
	public void initView() {
		initListView();
		initBackButton();
		initPopupWindow();
	}

	@Override
	public void initListener() {
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Once an empty page has been seen, reaching the bottom no longer triggers a
				// request. For example, after page 1 is loaded, scrolling to the end asks for page
				// 2; if that fails, currentPage drops back to 1.
				if (!isLastComment) {
					footerLoading.setVisibility(View.VISIBLE);
					currentPage++;
					getCommentsFromServer();
				}
			}
		});
	}

	@Override
	public void initData() {
		refreshData();
		initWeiboUserData();
	}

	/**
	 * Resets paging and empties the visible list before fetching, so old rows disappear at once.
	 * It uses adapter, so initView must already have run.
	 */
	private void refreshData() {
		currentPage = 1;
		isLastComment = false;
		commentList.clear();
		adapter.notifyDataSetChanged();
		getCommentsFromServer();
	}

	private void initListView() {
		commentLoading = (ProgressBar) findViewById(R.id.pb_comment_loading);

		// footer 加载评论的进度条
		View footerView = getLayoutInflater().inflate(
				R.layout.footer_comment_loading, null);
		footerLoading = (ProgressBar) footerView
				.findViewById(R.id.pb_footer_comment);

		listView = (PullToRefreshListView) findViewById(R.id.user_comment_list_view);
		// Pull gestures are disabled; the widget is used here only for last-item detection and the
		// footer spinner.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The footer is added before the adapter is set, which older ListView versions require.
		listView.getRefreshableView().addFooterView(footerView);

		adapter = new CommentAdapter(this, commentList);
		listView.setAdapter(adapter);
	}

	private void getCommentsFromServer() {
		// A value of 0 is rejected as well as the -1 default.
		if (newsId <= 0) {
			Log.e(TAG, "unable to get news id from extras.");
		} else {
			Log.e(TAG, currentPage + "");
			WebDataService.getNewsComments(currentPage, newsId,
					new StringCallBack() {

						@Override
						public void success(final String response) {
							// The response is handled after 200 ms on the looper of the thread
							// that makes this Handler, while the popup below is dismissed
							// immediately.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									handleCommentsFromServer(response);
								}
							}, 200);

							if (userCommentWindow != null) {
								userCommentWindow.dismiss();
							}
						}

						@Override
						public void error(BaseException e) {
							// 失败的页下次重新请求
							currentPage--;
							commentLoading.setVisibility(View.GONE);
							AndroidUtils.toastInMiddle(CommentsActivity.this,
									"无法获取相关数据");
							if (userCommentWindow != null) {
								userCommentWindow.dismiss();
							}
						}

					});
		}
	}

	/**
	 * 服务获得评论ok,处理页面加载工作
	 * 
	 * @param response
	 */
	private void handleCommentsFromServer(String response) {
		// 获得的评论列表commentListFromServer
		List<UserComment> commentListFromServer = null;
		// The initial spinner is hidden whether or not parsing succeeds.
		commentLoading.setVisibility(View.GONE);
		try {
			commentListFromServer = GsonUtil.commentsJson2JavaList(response);
			// An empty page marks the end: the footer spinner is hidden and later scrolls stop
			// requesting. For example, if page 3 returns no items, nothing is appended and no page
			// 4 is asked for.
			if (commentListFromServer.isEmpty()) {
				footerLoading.setVisibility(View.GONE);
				isLastComment = true;
			}
		} catch (Exception e) {
			AndroidUtils.toastInMiddle(CommentsActivity.this, "无法获取相关数据");
		}

		// Appends only a non-empty page, and only while the end has not been reached.
		if (!CollectionUtils.isEmpty(commentListFromServer) && !isLastComment) {
			// 如果获得评论列表不为空并且不是最后的评论,加载的评论列表加入到总列表中
			commentList.addAll(commentListFromServer);
			adapter.notifyDataSetChanged();
			Log.d(TAG, commentList.toString());
		}
	}

	private void initPopupWindow() {
		LinearLayout userCommentLayout = (LinearLayout) findViewById(R.id.user_Comment_layout);

		View view = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_layout, null);

		Resources rs = getResources();

		/* windows */
		userCommentWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				rs.getInteger(R.integer.user_comment_window_heigh));
		// 焦点
		userCommentWindow.setFocusable(true);
		// 点击窗口外失去焦点
		userCommentWindow.setOutsideTouchable(true);
		// 可接受触摸事件
		userCommentWindow.setTouchable(true);
		// 设置背景
		userCommentWindow.setBackgroundDrawable(new BitmapDrawable(
				getResources(), (Bitmap) null));

		userCommentWindow.setAnimationStyle(R.style.popupWindowStyle);
		// Resize mode lets the keyboard shrink the popup instead of covering its input box.
		userCommentWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Tapping the comment bar opens the popup at the bottom of the window that holds the
		// tapped view.
		userCommentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userCommentWindow
						.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}

		});
		// EditText
		final EditText contentText = (EditText) view
				.findViewById(R.id.contentText);

		// cancelButton
		view.findViewById(R.id.comment_cancel_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						userCommentWindow.dismiss();
					}
				});

		// commitButton
		view.findViewById(R.id.comment_commit_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The text is read and cleared before it is checked, so the box is emptied
						// even when the empty-text toast is shown.
						String comment = contentText.getText().toString();
						contentText.setText("");
						if (StringUtils.isEmpty(comment)) {
							AndroidUtils.toastInMiddle(CommentsActivity.this,
									"评论内容不能为空");
						} else {
							postComment(comment);
						}
					}
				});

	}

	/**
	 * Builds the request: the post id as a string, an sKey hashed from it with MD5StringUtil, and
	 * the comment text.
	 */
	private void postComment(String comment) {

		CommentObject commentObject = new CommentObject();
		commentObject.setCommentPostID(String.valueOf(newsId));
		commentObject.setsKey(MD5StringUtil.md5("telraro"
				+ commentObject.getCommentPostID()));
		commentObject.setComment(comment);

		// If any Weibo field is still empty, for example because no account is bound or showUser
		// has not completed, the comment goes out with source "iOS" and no user data; otherwise
		// the Weibo id, name and avatar are attached.
		if (StringUtils.isEmpty(weiBoId) || StringUtils.isEmpty(weiBoImage)
				|| StringUtils.isEmpty(weiBoUserName)) {
			commentObject.setUserFrom("iOS");

			post(commentObject);

		} else {
			commentObject.setUserFrom("weibo");
			commentObject.setSuid(weiBoId);
			commentObject.setScreenName(weiBoUserName);
			commentObject.setImgUrl(weiBoImage);

			post(commentObject);

			Log.e(TAG, "IN_WEIBO commentObject:" + commentObject);
		}
	}

	/**
	 * ShareSDK is initialised before getPlatform is called. The profile is only requested when the
	 * platform reports a valid binding, and its id, avatar URL and name are read from the map keys
	 * idstr, profile_image_url and name in onComplete.
	 */
	private void initWeiboUserData() {
		ShareSDK.initSDK(this);
		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		// 是否已经绑定
		if (weibo.isValid()) {
			weibo.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> stringObjectHashMap) {
					weiBoId = stringObjectHashMap.get("idstr").toString();
					weiBoImage = stringObjectHashMap.get("profile_image_url")
							.toString();
					weiBoUserName = stringObjectHashMap.get("name").toString();
					Log.e(TAG, "IN_WEIBO commentObject:" + weiBoId
							+ weiBoUserName + weiBoImage);
				}

				@Override
				public void onError(Platform platform, int i, Throwable throwable) {
					Log.e(TAG, "IN_WEIBO onError");
				}

				@Override
				public void onCancel(Platform platform, int i) {
					Log.e(TAG, "IN_WEIBO onCancel");
				}
			});
			weibo.showUser(null);
		}
	}

	/**
	 * On success the list is reloaded from page 1 so the new comment appears, and the popup is
	 * then closed by that reload's callback; on error the popup is closed here.
	 */
	private void post(CommentObject commentObject) {
		WebDataService.sendComment(commentObject, new StringCallBack() {

			@Override
			public void success(String response) {

				Log.e(TAG, response);
				AndroidUtils.toastInMiddle(CommentsActivity.this, "发表成功");
				refreshData();

			}

			@Override
			public void error(BaseException e) {
				Log.e(TAG, e.getMessage());
				AndroidUtils.toastInMiddle(CommentsActivity.this, "评论失败");
				if (userCommentWindow != null) {
					userCommentWindow.dismiss();
				}
			}

		});
	}

	private void initBackButton() {
		userCommentBackButton = (ImageButton) findViewById(R.id.user_comment_back_button);
		userCommentBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentsActivity.this.finish();
				// The custom exit animation is applied right after finish so it replaces the
				// default transition.
				overridePendingTransition(R.anim.enter_page_back_button,
						R.anim.exit_page_back_button);
			}
		});
	}

}
