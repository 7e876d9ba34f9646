/*
 * Shows three full-screen guide images in a ViewPager, and the start button opens the main screen
 * and closes this one. The adapter makes one ImageView per page and removes it when the pager
 * drops that page. The page listener shows the button only on the last page.
 */
package com.example.shitoubang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导页：第一次启动时显示，最后一页的按钮进入主界面。
 */
public class SplashActivity extends Activity implements View.OnClickListener {
	/**
	 * Page order; getCount and the last-page test both use this array's length, so an added image
	 * moves the button to the new last page.
	 */
	private int[] pics = { R.drawable.splash01, R.drawable.splash02, R.drawable.splash03 };
	private View mBtn_Start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mBtn_Start = findViewById(R.id.btn_start);
		mBtn_Start.setOnClickListener(this);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pics.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(SplashActivity.this);
				// FIT_XY stretches each image to fill the page.
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setImageResource(pics[position]);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// This fires only on a page change, so the button's visibility before any swipe comes from
		// the layout.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 只在最后一页显示开始按钮
				mBtn_Start.setVisibility(position == pics.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, MainActivity.class));
		finish();
		// Called after startActivity and finish so that these animations replace the default
		// transition.
		overridePendingTransition(R.anim.start_in, R.anim.start_out);
	}
}
