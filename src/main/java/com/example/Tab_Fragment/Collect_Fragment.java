/*
 * Shows a two-page pager with two tab labels above it and keeps the two in step. onCreateView
 * attaches a child-fragment adapter and wires the labels. A label click moves the pager through
 * onClick, and each page change re-marks the selected label in onPageSelected. The length of
 * btnIDs sets the page count, and its order maps label index to page index.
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

public class Collect_Fragment extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener {
	private ViewPager mViewpagerR;
	private View inflate;
	/**
	 * Builds pages through the child fragment manager: CollectProduct_Fragment at position 0 and
	 * CollectEnterprise_Fragment at position 1. Other positions give null, and getCount keeps the
	 * pager from asking for them.
	 */
	class MyAdpter extends FragmentPagerAdapter{

		public MyAdpter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment=null;
			switch (position) {
			case 0:
				fragment=new CollectProduct_Fragment();
				break;
			case 1:
				fragment=new CollectEnterprise_Fragment();
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return btnIDs.length;
		}
		
	}
	/**
	 * Label view IDs in page order, so index i is page i.
	 */
	private int[] btnIDs={R.id.btn_1,R.id.btn_2};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			inflate=inflater.inflate(R.layout.collect_layout,null);

			mViewpagerR = (ViewPager) inflate.findViewById(R.id.viewpagerr);		
			FragmentManager fm=getChildFragmentManager();
			MyAdpter myAdpter=new MyAdpter(fm);
			mViewpagerR.setAdapter(myAdpter);
			mViewpagerR.setOnPageChangeListener(this);
			initTextView();
			return inflate; 

	}	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	//初始化控件；
	private void initTextView() {
		// Marks only the first label selected, matching the pager's start at page 0, and routes
		// every label's clicks to onClick.
		for(int i=0;i<btnIDs.length;i++){
			TextView textview=(TextView) inflate.findViewById(btnIDs[i]);
			if(i==0){
				Log.e("", "i  :  "+i);
				textview.setSelected(true);
			}
			textview.setOnClickListener(this);
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void onPageSelected(int position) {
		for(int i=0;i<btnIDs.length;i++){
			TextView textview=(TextView) inflate.findViewById(btnIDs[i]);
			if(position==i){
				textview.setSelected(true);
			}else{
				textview.setSelected(false);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// binarySearch finds a label's index only if btnIDs is in ascending order. A miss returns
		// a negative value, which the check rejects.
		int itemid=Arrays.binarySearch(btnIDs, v.getId());
		if(itemid>-1&&itemid<btnIDs.length){
			mViewpagerR.setCurrentItem(itemid);
		}
	}
}
