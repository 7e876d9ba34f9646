/*
 * Shows a home tab whose banner ViewPager pages through advertisement entries fetched over the
 * network, eight per page, with a row of dot indicators and a timer that advances the pager every
 * three seconds. onCreateView builds the view once, starts the timer and sends the request. The
 * listener then parses and sorts the response, keeps the entries from index five on, shuffles
 * them, computes the page count and refreshes the adapter and dots. The dragging flag set by the
 * page-state callback pauses the timer, and onDestroy stops it.
 */
package com.example.Tab_Fragment;

import LorriLor.RequestListener;
import LorriLor.RequestTask;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.CynoRix.AnalysisData;
import com.RothshcildShy.tool.SortComparator;
import com.RothshcildShy.tool.Utils;
import com.example.Information.Advertisement_Info;
import com.example.shitoubang.R;

import java.util.ArrayList;
import java.util.Collections;

public class Tab_Homepage extends Fragment implements ViewPager.OnPageChangeListener {

	private View layout;
	private ViewPager mViewPager;
	private ArrayList<View> list = new ArrayList<View>();
	private Runnable runnable;
	private Handler handler = new Handler();
	/**
	 * True while the user drags the pager; the timer reads it to skip advancing.
	 */
	private boolean ifScroll;
	private ImageView mReload;
	private MyAdapter adapter;
	private int height2;
	private RelativeLayout viewpager_layout;

	/**
	 * Ids of the page indicator dots; the dot loops index this array by page number.
	 */
	private int[] mImgViewIDs = { R.id.Banner00, R.id.Banner01, R.id.Banner02,
			R.id.Banner03, R.id.Banner04, R.id.Banner05, R.id.Banner06,
			R.id.Banner07, R.id.Banner08, R.id.Banner09 };

	/**
	 * Entries shown in the banner: the sorted response from its sixth item on, shuffled.
	 */
	private ArrayList<Advertisement_Info> AdvertiseInfo = new ArrayList<Advertisement_Info>();
	/**
	 * Parsed response, filled by AnalysisData and then sorted in place.
	 */
	private ArrayList<Advertisement_Info> Advertise = new ArrayList<Advertisement_Info>();
	/**
	 * Entry count and page count; both stay 0 until a response arrives, so getCount returns 0
	 * before then.
	 */
	private int size;
	private int num = 0;
	private static final int Gnum = 10000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept in a field, so a later onCreateView call reuses it instead of
		// rebuilding it and sending the request again.
		if (layout == null) {
			layout = inflater.inflate(R.layout.tab_home, null);
			viewpager_layout = (RelativeLayout) layout
					.findViewById(R.id.viewpager_layout);
			FragmentManager fm = getChildFragmentManager();
			adapter = new MyAdapter(fm);
			mViewPager = (ViewPager) layout.findViewById(R.id.viewpager);
			mViewPager.setOffscreenPageLimit(1);
			mViewPager.setAdapter(adapter);
			mViewPager.setOnPageChangeListener(this);// 注册监听器
			mViewPager.setCurrentItem(5000);
			btn_zd();

			// 联网获取广告信息

			new RequestTask(getActivity(), info, true, "数据加载中...")
					.execute("http://api.example/ad.html");
			// The reload icon re-sends the same request; responseException shows it and a
			// successful response hides it.
			mReload = (ImageView) layout.findViewById(R.id.reload);
			mReload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new RequestTask(getActivity(), info, true, "数据加载中...")
							.execute("http://api.example/ad.html");
					mReload.setVisibility(View.GONE);
				}

			});

		}
		// A view can have only one parent. The cached layout may still be attached to the previous
		// container, and returning it without detaching it would make the framework throw
		// IllegalStateException when adding it again.
		ViewGroup parent = (ViewGroup) layout.getParent();
		if (parent != null) {
			parent.removeView(layout);
		}
		return layout;
	}

	// 定时器方法
	private void btn_zd() {

		runnable = new Runnable() {

			@Override
			public void run() {
				// Advances one page per tick only while not dragging; the post below keeps the
				// loop alive either way, until onDestroy removes the callback.
				if (ifScroll == false) {// 当手指没有接触屏幕，向下进行滚动
					int now = mViewPager.getCurrentItem();
					mViewPager.setCurrentItem(now + 1);
				}
				// 无论怎样，休眠3秒后，都再次开启定时器
				handler.postDelayed(this, 3000);
			}
		};
		handler.postDelayed(runnable, 3000);// 先让定时器让3秒后，执行定时器

	}

	// 适配器
	class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page fragment receives the shared entry list with its position and the current
			// page and entry counts.
			return new Advertisement__Fragment(AdvertiseInfo, position,
					num, size);

		}

		@Override
		public int getCount() {

			// Same rounding-up division as num: 17 entries give 17/8 = 2 plus one for the
			// remainder, so 3 pages.
			return size % 8 == 0 ? size / 8 : size / 8 + 1;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 判断手指状态
		switch (state) {
		// Settling leaves the flag as it was.
		case ViewPager.SCROLL_STATE_IDLE:// 手指未接触
			ifScroll = false;
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:// 手指触屏
			ifScroll = true;
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Repaints every dot on each page change: the dot matching the position gets ic_on, the
		// rest ic_out.
		for (int i = 0; i < num; i++) {
			ImageView imageView = (ImageView) layout.findViewById(mImgViewIDs[i]);
			imageView.setVisibility(View.VISIBLE);
			if (i == position) {
				imageView.setImageResource(R.drawable.ic_on);
			} else {
				imageView.setImageResource(R.drawable.ic_out);
			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the three-second loop; without this the runnable keeps re-posting itself on the
		// handler after the fragment is destroyed.
		handler.removeCallbacks(runnable);// 销毁页面时移除handler
	}

	private RequestListener info = new RequestListener() {

		@Override
		public void responseResult(String jsonObject) {
			// Parses the response into Advertise, then sorts it with SortComparator so the
			// index-five cut below acts on a fixed order.
			AnalysisData.getInstance().AdvertisData(jsonObject, Advertise);

			// 把后台传过来的赞助数据进行集合排序
			SortComparator comp = new SortComparator();
			// 下面是对集合的排序，通过传人的比较的对象
			Collections.sort(Advertise, comp);

			// 将赞助数据添加到需要显示的集合中

			for (int i = 5; i < Advertise.size(); i++) {
				// Only entries from index 5 onward are displayed; with five or fewer parsed
				// entries nothing is added here.
				AdvertiseInfo.add(Advertise.get(i));
			}
			// 随机排序
			Collections.shuffle(AdvertiseInfo);

			// 每页8条，计算页数
			size = AdvertiseInfo.size();
			// Eight entries per page, rounded up: 20 entries give 20/8 = 2 with remainder 4, so
			// num = 3.
			if (size % 8 == 0) {
				num = size / 8;
			} else {
				num = size / 8 + 1;
			}
			// getCount reads size, so the adapter is notified only after size is updated; the
			// banner area is made visible at this point.
			adapter.notifyDataSetChanged();
			viewpager_layout.setVisibility(View.VISIBLE);
			// Sets the dots for page 0 before any onPageSelected call.
			for (int i = 0; i < num; i++) {
				ImageView imageView = (ImageView) layout.findViewById(mImgViewIDs[i]);
				imageView.setVisibility(View.VISIBLE);
				if (i == 0) {
					imageView.setImageResource(R.drawable.ic_on);
				} else {
					imageView.setImageResource(R.drawable.ic_out);
				}
			}
			mReload.setVisibility(View.GONE);
		}

		@Override
		public void responseException(String errorMessage) {
			// On failure, shows the message and the reload icon so the request can be sent again.
			Utils.showToast(getActivity(), errorMessage);
			mReload.setVisibility(View.VISIBLE);
		}

	};

}
