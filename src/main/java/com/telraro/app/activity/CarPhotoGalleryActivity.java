/*
 * Shows a swipeable gallery of photos passed in through the intent, with a "position/total"
 * counter, a title, previous and next buttons, and sharing of the current photo. onCreate must
 * read the extras before building the pager and buttons, because both use the photo list, start
 * index and title. The index field follows the visible page through the pager's page-change
 * listener, and the share button reads that field to choose which photo to share.
 */
package com.telraro.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.telraro.app.R;
import com.telraro.app.adapter.PhotoPagerAdapter;
import com.telraro.app.object.WebPhoto;

import java.util.List;

public class CarPhotoGalleryActivity extends Activity {
	private TextView pagerlocation;
	private TextView galleryBackButton;
	private ImageButton galleryPrevious;
	private ImageButton galleryNext;
	private ImageButton galleryShare;
	private TextView galleryTitle;
	/**
	 * Position of the photo on screen; starts from the "current" extra and is then kept in step by
	 * onPageSelected and the previous/next buttons.
	 */
	private int index;

	private String title;
	private List<WebPhoto> webPhotoList;

	private ViewPager viewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_photo_gallery);
		initData();
		initViewPager();
		initButtons();

	}

	private void initData() {
		Intent intent = getIntent();

		// The list arrives as a serializable extra and is cast without a check to a list of
		// WebPhoto.
		webPhotoList = (List<WebPhoto>) intent.getSerializableExtra("webPhotoList");
		index = intent.getIntExtra("current", 0);
		title = intent.getStringExtra("title");

	}

	/**
	 * 初始化按钮
	 */
	private void initButtons() {
		galleryBackButton = (TextView) findViewById(R.id.car_photo_gallery_back);
		galleryPrevious = (ImageButton) findViewById(R.id.gallery_previous);
		galleryNext = (ImageButton) findViewById(R.id.gallery_next);
		galleryShare = (ImageButton) findViewById(R.id.gallery_share);
		galleryTitle = (TextView) findViewById(R.id.car_gallery_title);

		galleryTitle.setText(title);

		galleryBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		galleryShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareSDK.initSDK(CarPhotoGalleryActivity.this);
				ShareSDK.initSDK(CarPhotoGalleryActivity.this,
						"YOUR_SHARESDK_APP_KEY");
				OnekeyShare oks = new OnekeyShare();
				oks.disableSSOWhenAuthorize();
				oks.setNotification(R.drawable.ic_launcher,
						getString(R.string.app_name));
				oks.setTitle(getString(R.string.share));
				// Shares the photo at index: its URL as the title link and page link, its local
				// file as the image, and the gallery title as the text.
				oks.setTitleUrl(webPhotoList.get(index).getUrl());
				oks.setText(title);
				oks.setImagePath(webPhotoList.get(index).getLocalPath());
				oks.setUrl(webPhotoList.get(index).getUrl());
				oks.setSite(getString(R.string.app_name));
				oks.show(CarPhotoGalleryActivity.this);
			}
		});
		galleryPrevious.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position is read from the pager rather than trusting index; ViewPager clamps
				// out-of-range targets, so pressing previous on the first photo or next on the
				// last leaves the page where it is.
				index = viewPager.getCurrentItem();
				viewPager.setCurrentItem(index - 1);
			}
		});
		
		galleryNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				index = viewPager.getCurrentItem();
				viewPager.setCurrentItem(index + 1);				
			}
		});
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.car_gallery_view_pager);
		pagerlocation = (TextView) findViewById(R.id.car_photo_gallery_number);
		// The counter starts as "1/size" and is rewritten on each page selection; for example,
		// with 5 photos, selecting position 2 shows "3/5".
		pagerlocation.setText("1/" + webPhotoList.size());
		PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(
				CarPhotoGalleryActivity.this, webPhotoList);

		viewPager.setAdapter(photoPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				index = position;
				pagerlocation.setText((position + 1) + "/" + webPhotoList.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The start page is applied after the listener is attached, so a move away from the first
		// page goes through onPageSelected and updates index and the counter.
		viewPager.setCurrentItem(index);
	}
}
