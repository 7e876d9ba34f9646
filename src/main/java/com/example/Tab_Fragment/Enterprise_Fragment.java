/*
 * Shows four pages under four tab labels and keeps the labels in step with a ViewPagerCompat. The
 * pages are EnterpriseDatails_Fragment, ProductsList_Fragment, PhotoAlbum_Fragment and
 * Map_Fragment. The length of btnIDs sets the page count, and its order maps label to page. Label
 * clicks move the pager through onClick, and page changes re-mark the selected label in
 * onPageSelected.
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
import com.john.test.view.ViewPagerCompat;

import java.util.Arrays;

/**
 * 企业详情的第二层；
 * 
 * */
public class Enterprise_Fragment extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener {
	private View inflate;
	private ViewPagerCompat mViewpagerR;
	class MyAdpter extends FragmentPagerAdapter{

		public MyAdpter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Creates a new child fragment for positions 0 to 3 in the order listed above and returns
		 * null for any other position. EnterpriseDatails_Fragment and Map_Fragment cache their
		 * inflated views, so a rebuilt view does not repeat their setup.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment=null;
			switch (position) {
			case 0:
				fragment=new EnterpriseDatails_Fragment();
				break;
			case 1:
				fragment=new ProductsList_Fragment();
				break;
			case 2:
				fragment=new PhotoAlbum_Fragment();
				break;
			case 3:
				fragment=new Map_Fragment();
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
	 * The order must match the positions in getItem, and onClick's binarySearch also needs these
	 * IDs in ascending order.
	 */
	private int[] btnIDs={R.id.btn_1,R.id.btn_2,R.id.btn_3,R.id.btn_4};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			inflate=inflater.inflate(R.layout.enterprise_layout,null);
			
			mViewpagerR = (ViewPagerCompat) inflate.findViewById(R.id.viewpagerr);	
			
            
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
		// Only label 0 starts selected, matching the pager's initial page, and every label sends
		// its clicks to onClick.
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
	public void onPageScrollStateChanged(int state) {
		// The scroll callbacks only log state values and offsets. Nothing in the tab display
		// depends on them.
		Log.e("", "滑动时: "+state);
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		Log.e("", "arg0: "+arg0);
		Log.e("", "arg1: "+arg1);
		Log.e("", "arg2: "+arg2);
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
		// A negative result means the clicked view is not one of the labels, so nothing happens.
		int itemid=Arrays.binarySearch(btnIDs, v.getId());
		if(itemid>-1&&itemid<btnIDs.length){
			mViewpagerR.setCurrentItem(itemid);
		}
	}
	
}
