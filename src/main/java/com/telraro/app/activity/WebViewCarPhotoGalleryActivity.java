/*
 * Shows a swipeable gallery of WebPhoto items passed in by intent, with a page counter, previous
 * and next buttons, a back button and a share button. initData reads the list and the starting
 * index first, because initViewPager needs both before it sets the adapter and moves to that page;
 * initButtons then wires the controls. The index field tracks the page on screen: page selection
 * and the arrow buttons update it, and the share handler reads it to choose which photo's local
 * file to attach.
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

public class WebViewCarPhotoGalleryActivity extends Activity{


    private TextView galleryBackButton;
    private ViewPager viewPager;
    private TextView pagerlocation;
    private TextView galleryTitle;
    private ImageButton galleryPrevious;
    private ImageButton galleryNext;

    /**
     * Zero-based page position; it starts from the "current" extra and then follows the pager.
     */
    private int index;
    private ImageButton galleryShare;
    private List<WebPhoto> webPhotoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_car_photo_gallery);
        initData();
        initViewPager();
        initButtons();
    }

    private void initData() {
        Intent intent = getIntent();
        index = intent.getIntExtra("current", 0);
        // The list arrives as a Serializable extra. If it is absent, webPhotoList is null and
        // initViewPager fails on size().
        webPhotoList = (List<WebPhoto>) intent.getSerializableExtra("webPhotoList");
    }

    private void initButtons() {

        galleryBackButton = (TextView) findViewById(R.id.car_photo_gallery_back);
        galleryPrevious = (ImageButton) findViewById(R.id.gallery_previous);
        galleryNext = (ImageButton) findViewById(R.id.gallery_next);
        galleryShare = (ImageButton) findViewById(R.id.gallery_share);
        galleryTitle = (TextView) findViewById(R.id.car_gallery_title);

        galleryBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Shares the local image file of the photo at index, which matches the page on screen
        // because onPageSelected keeps index up to date.
        galleryShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ShareSDK.initSDK(WebViewCarPhotoGalleryActivity.this);
                ShareSDK.initSDK(WebViewCarPhotoGalleryActivity.this, "YOUR_SHARESDK_APP_KEY");
                OnekeyShare oks = new OnekeyShare();
                // 关闭sso授权
                oks.disableSSOWhenAuthorize();
                // 分享时Notification的图标和文字
                oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
                // title标题
                oks.setTitle(getString(R.string.share));
                // titleUrl是标题的网络链接
                oks.setTitleUrl("http://sharesdk.cn");
                // text是分享文本
                oks.setText("");
                // 分享当前页的本地图片
                oks.setImagePath(webPhotoList.get(index).getLocalPath());
                // url
                oks.setUrl("http://sharesdk.cn");
                // comment是对这条分享的评论
                oks.setComment("我是测试评论文本");
                // site是分享此内容的网站名称
                oks.setSite(getString(R.string.app_name));
                // siteUrl是分享此内容的网站地址
                oks.setSiteUrl("http://sharesdk.cn");
                // 启动分享GUI
                oks.show(WebViewCarPhotoGalleryActivity.this);
            }
        });


        galleryPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the pager's own position instead of trusting index. ViewPager clamps
                // out-of-range targets, so "previous" on the first page and "next" on the last
                // page leave the page as it is.
                index = viewPager.getCurrentItem();
                viewPager.setCurrentItem(index - 1);
            }
        });

        galleryNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                index = viewPager.getCurrentItem();
                viewPager.setCurrentItem(index + 1);
            }
        });

    }

    private void initViewPager() {

        viewPager = (ViewPager) findViewById(R.id.car_gallery_view_pager);
        pagerlocation = (TextView) findViewById(R.id.car_photo_gallery_number);
        // Set by hand because moving to page 0 fires no selection event; onPageSelected takes over
        // after that.
        pagerlocation.setText("1/" + webPhotoList.size());

        PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(WebViewCarPhotoGalleryActivity.this, webPhotoList);

        viewPager.setAdapter(photoPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                index = position;
                // Converts the zero-based position to a 1-based counter, so position 3 of 10
                // photos shows "4/10".
                pagerlocation.setText((position+1) + "/" + webPhotoList.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });


        // The listener is registered before this call, so a nonzero start index fires
        // onPageSelected. For example, current=3 shows "4/10", while a start at 0 keeps the "1/N"
        // text.
        viewPager.setCurrentItem(index);
    }


}
