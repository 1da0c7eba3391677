/*
 * Main screen: a ViewPager of five section fragments with PagerSlidingTabStrip tabs, plus a logo
 * button that opens OtherFunctionActivity with a custom transition. initTabs builds the fragments
 * in genPagers, hands them to MainFragmentPagerAdapter and then binds the tab strip to the pager.
 */
package com.telraro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.telraro.app.R;
import com.telraro.app.adapter.MainFragmentPagerAdapter;
import com.telraro.app.fragment.CarCommentFragment;
import com.telraro.app.fragment.CultureFragment;
import com.telraro.app.fragment.GalleryFragment;
import com.telraro.app.fragment.NewsFragment;
import com.telraro.app.fragment.PagerFragment;
import com.telraro.app.fragment.TopicFragment;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class HomeTabsActivity extends FragmentActivity {
	
	private ImageButton acheLogoButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_test_tabs);

		initTabs();

		initAcheLogoButton();

	}

	private void initAcheLogoButton() {
		//AcheLogo按钮,点击事件,进入到其他功能页面
		acheLogoButton = (ImageButton) findViewById(R.id.other_function_button);
		acheLogoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeTabsActivity.this,
						OtherFunctionActivity.class);
				startActivity(intent);
				// The transition is set right after startActivity so it replaces the default
				// animation.
				overridePendingTransition(R.anim.enter_page_acheloge,
						R.anim.exit_page_achelogo);
			}
		});
	}

	private void initTabs() {
		ViewPager pager = (ViewPager) this.findViewById(R.id.pager);

		MainFragmentPagerAdapter adapter = new MainFragmentPagerAdapter(
				getSupportFragmentManager(), genPagers());
		pager.setAdapter(adapter);
		PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) this
				.findViewById(R.id.test_pagertabstrip);
		// The tab text size is read from an integer resource, so it can vary by configuration.
		int textSize = this.getResources().getInteger(R.integer.tab_text_size);
		tabStrip.setTextSize(textSize);
		tabStrip.setViewPager(pager);
		// The listener goes to the strip, not the pager, because setViewPager makes the strip the
		// pager's own page listener and the strip forwards events to this one; all three callbacks
		// here are empty.
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
			}

		});
	}

	@SuppressWarnings("unchecked")
	private List<PagerFragment> genPagers() {
		// The array order is the tab order.
		Class c[] = { CarCommentFragment.class, NewsFragment.class,
				CultureFragment.class, TopicFragment.class,
				GalleryFragment.class };
		List<PagerFragment> list = new ArrayList<PagerFragment>(c.length);
		// The raw Class array is iterated as Class<PagerFragment>, which is why the method carries
		// the unchecked warning suppression.
		for (Class<PagerFragment> fc : c) {
			try {
				// newInstance needs a public no-argument constructor. A class that fails is logged
				// and skipped, leaving fewer tabs.
				PagerFragment bpf = fc.newInstance();
				list.add(bpf);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

}
