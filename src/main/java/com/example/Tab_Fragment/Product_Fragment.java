/*
 * Hosts three tabs in a ViewPager: product details, suppliers and nearby enterprises. A row of
 * three tab buttons is kept in step with the pager. Clicking a button moves the pager through
 * onClick, and a page change marks the matching button as selected in onPageSelected. Both rely on
 * btnIDs having one entry per page, in page order. The product id from the arguments is handed to
 * the first two tab fragments.
 */
package com.example.Tab_Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.shitoubang.R;

import java.util.Arrays;

/**
 * 产品主页面
 * */
@SuppressLint("ValidFragment")
public class Product_Fragment extends Fragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	private View inflate;

	/**
	 * A button's index in this array is its page index, and the array length is the page count.
	 */
	private int[] btnIDs = { R.id.btn_1, R.id.btn_2, R.id.btn_3 };

	private ViewPager mViewpagerR;
	private int id;

	public Product_Fragment() {
	}

	/**
	 * The id goes into the arguments so onCreate can restore it after recreation through the empty
	 * constructor.
	 */
	@SuppressLint("ValidFragment")
	public Product_Fragment(int id) {
		this.id = id;
		Bundle args = new Bundle();
		args.putInt("id", id);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		inflate = inflater.inflate(R.layout.product_layout, null);
		mViewpagerR = (ViewPager) inflate.findViewById(R.id.viewpagerr);

		// The child fragment manager makes the tab fragments belong to this fragment rather than
		// to the activity.
		FragmentManager fm = getChildFragmentManager();
		MyAdpter myAdpter = new MyAdpter(fm);
		mViewpagerR.setAdapter(myAdpter);
		mViewpagerR.setOnPageChangeListener(this);
		initTextView();
		return inflate;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		id = getArguments().getInt("id");
	}

	private void initTextView() {
		for (int i = 0; i < btnIDs.length; i++) {
			TextView textview = (TextView) inflate.findViewById(btnIDs[i]);
			// The first button starts selected, matching the pager's initial page 0.
			if (i == 0) {
				Log.e("", "i  :  " + i);
				textview.setSelected(true);
			}
			textview.setOnClickListener(this);
		}
	}

	/**
	 * 子页面适配器
	 * */
	class MyAdpter extends FragmentPagerAdapter {

		public MyAdpter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Any position outside 0..2 would yield null, but getCount limits positions to
			// btnIDs.length, which is 3.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new ProductDatails_Fragment(id);
				break;
			case 1:
				fragment = new Supplier_Fragment(id);
				break;
			case 2:
				fragment = new NearbyEnterprise_Fragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return btnIDs.length;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < btnIDs.length; i++) {
			TextView textview = (TextView) inflate.findViewById(btnIDs[i]);
			if (position == i) {
				textview.setSelected(true);
			} else {
				textview.setSelected(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// binarySearch returns a negative value for an id that is not in btnIDs, and the check
		// below ignores it; the search finds ids only while btnIDs stays in ascending order.
		int itemid = Arrays.binarySearch(btnIDs, v.getId());
		if (itemid > -1 && itemid < btnIDs.length)
			mViewpagerR.setCurrentItem(itemid);
	}

}
