/*
 * Shows a top ad banner that loads ads from a remote page and rotates through them every five
 * seconds. The ad request's listener sorts the parsed ads, adds up to five to the shown list and
 * reveals the banner. The pager adapter, the page indicator and the rotation runnable all pick an
 * ad by taking the page position modulo the list size, and dragging pauses the rotation through a
 * shared flag. The view is inflated once and reused on later calls.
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

public class TopAdverisement_Fragment extends Fragment implements ViewPager.OnPageChangeListener{
	private View inflate;
	private RelativeLayout gGlayout;
	private ViewPager mviewpager;
	private boolean ifScroll;
	
	private Handler handler=new Handler();
	private Runnable runnable;
	
	private int[] mImgViewIDs = {R.id.Banner00,R.id.Banner01,R.id.Banner02,R.id.Banner03,R.id.Banner04};
	private ArrayList<Advertisement_Info> AdvertisementInfo=new ArrayList<Advertisement_Info>();
	private ArrayList<Advertisement_Info> AdvertisementInfo02=new ArrayList<Advertisement_Info>();
	
	private static final int num=10000;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Setup runs only on the first call; later calls reuse the inflated view.
		if(inflate==null){
			inflate = inflater.inflate(R.layout.top_gg_layout, null);
			gGlayout=(RelativeLayout) inflate.findViewById(R.id.gg_layout);
			mviewpager=(ViewPager) inflate.findViewById(R.id.viewpager);
			new RequestTask(getActivity(),lisenerGG,false,"数据加载中...").execute("http://app.catalog.example/ad.html");
			// The adapter is created before the ad response arrives, so it may first serve empty
			// pages.
			myAdpater=new MyAdpater(getFragmentManager());
			mviewpager.setAdapter(myAdpater);
			mviewpager.setOnPageChangeListener(this);
			// Middle of the 10000-page range, so the user can swipe a long way in either
			// direction.
			mviewpager.setCurrentItem(5000);
			btn_zd();
		}
	    // Detaches the reused view from any previous parent so the caller can attach it again.
	    ViewGroup parent = (ViewGroup) inflate.getParent();
		if (parent != null) {
			parent.removeView(inflate);
		}
		return inflate;
	}
	
	//广告自动轮播
	private void btn_zd(){
		runnable = new Runnable() {  
	        public void run() { 
	        	if(!ifScroll){
	        		if(AdvertisementInfo.size()>0){
	        			// Moves forward by 1 % size pages, so the banner advances one page with
	        			// two or more ads and stays put with one.
	        			mviewpager.setCurrentItem(mviewpager.getCurrentItem()+1%AdvertisementInfo.size());
	        		}
	        	}
	            handler.postDelayed(this, 5000);
	        }  
	    };  
	    handler.postDelayed(runnable, 5000);//每五秒执行一次runnable. 
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		// Idle resumes auto-advance, dragging pauses it, settling keeps the current flag.
		switch (state) {
	    	case ViewPager.SCROLL_STATE_IDLE:
	    		ifScroll=false;
	    		break;
	    	case ViewPager.SCROLL_STATE_DRAGGING:
	    		ifScroll=true;	
	    		break;
	    	case ViewPager.SCROLL_STATE_SETTLING:
	    		break;
    	}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		if(AdvertisementInfo.size()>0){
			// Maps the page to an ad index, for example page 5007 with 5 ads gives index 2, and
			// lights only that indicator dot.
			int i=position%AdvertisementInfo.size();
			ImageView mIV;
	   	    for(int j=0;j<mImgViewIDs.length;j++){
	   	       mIV = (ImageView) inflate.findViewById(mImgViewIDs[j]);
	   	       
	   	       if( j == i ){
	   	    	mIV.setImageResource(R.drawable.ic_on);
	   	       }
	   	       else{
	   	    	mIV.setImageResource(R.drawable.ic_out);
	   	       }
	   	    }
		}
	   	    
	}
	private MyAdpater myAdpater;
	
	private RequestListener lisenerGG=new RequestListener(){

		@Override
		public void responseResult(String jsonObject) {
			AnalysisData.getInstance().AdvertisData(jsonObject, AdvertisementInfo02);
			SortComparator comp = new SortComparator();
			Collections.sort(AdvertisementInfo02, comp);
			// Adds at most five ads from the sorted list, one per indicator dot.
			for(int i=0;i<5&&i<AdvertisementInfo02.size();i++){
				AdvertisementInfo.add(AdvertisementInfo02.get(i));
			}
			gGlayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void responseException(String errorMessage) {
			Utils.showToast(getActivity(), errorMessage);
		}
		
	};
	
	
class MyAdpater extends FragmentPagerAdapter{

		public MyAdpater(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns a plain empty Fragment until at least one ad has been loaded.
			MyFragment_gg f1 = null;
			if(AdvertisementInfo.size()>0){
				int i=position%AdvertisementInfo.size();
				f1=new MyFragment_gg();
				f1.setImgRes(AdvertisementInfo, i);
			}
			return f1 == null ? new Fragment() : f1;
		}

		@Override
		public int getCount() {
			return num;
		}
		
	}
	
	/**
	 * Removes the pending rotation callback so the runnable stops reposting itself.
	 */
	public void onDestroy(){
		super.onDestroy();
		handler.removeCallbacks(runnable);  
	}

}
