/*
 * Builds the stone-category tab: a search button, an auto-rotating ad banner and two side-by-side
 * columns of colored category tiles. The category request's listener turns each parsed entry into
 * a tile whose height and column depend on its position in a repeating cycle of eight, and a tap
 * on a tile opens the product list for that entry. The ad request's listener fills the banner
 * list, which the pager adapter, the page indicator and the five-second rotation runnable all read
 * by taking the page position modulo the list size. The root view is kept and reused, and the
 * reload button reruns both requests after a failure.
 */
package com.example.Tab_Fragment;

import LorriLor.RequestListener;
import LorriLor.RequestTask;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CynoRix.AnalysisData;
import com.RothshcildShy.tool.SortComparator;
import com.RothshcildShy.tool.Utils;
import com.example.Information.Advertisement_Info;
import com.example.Information.ProsuctFrom_Info;
import com.example.shitoubang.ProductListActivity;
import com.example.shitoubang.R;
import com.example.shitoubang.SearchProductActivity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Collections;

public class Tab_Stone extends Fragment implements View.OnClickListener,ViewPager.OnPageChangeListener{

	/**
	 * Inflated once and kept across onCreateView calls, so the requests, the adapter and the
	 * rotation timer are set up only the first time.
	 */
	private View layout;
	private Display display;
	private LinearLayout lvCasecade1,lvCasecade2;
	private GridView mGridView;
	/**
	 * Half the screen width, for example 540 px on a 1080 px display, so the two tile columns
	 * split the width evenly; findView needs it set first.
	 */
	private int casecadeWidth;
	private ArrayList<ProsuctFrom_Info> fromInfo=new ArrayList<ProsuctFrom_Info>();
	/**
	 * Handles the category response: lays out one tile per entry and hides the reload button on
	 * success, or shows it after an error toast.
	 */
	private RequestListener info=new RequestListener(){

		@Override
		public void responseResult(String jsonObject) {
		    fromInfo=AnalysisData.getInstance().FromData(jsonObject, fromInfo); 
		    // The first parsed entry is dropped and never becomes a tile.
		    fromInfo.remove(0);
			// j cycles 0 to 7 and picks each tile's height and column, while i stays the entry's
			// index in fromInfo for the click handler.
			int j=0;
			for(int i=0;i<fromInfo.size();i++){
				addImgToCasecade(fromInfo.get(i),j,i);
				j++;
				if(j>=8){
					j=0;
				}
			}
			
			mReload.setVisibility(View.GONE);
		}

		@Override
		public void responseException(String errorMessage) {
			Utils.showToast(getActivity(), errorMessage);
			mReload.setVisibility(View.VISIBLE);
		}};
		
		private ImageView mReload;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Only the first call inflates and starts work; later calls return the same view.
		if(layout==null){
			layout = inflater.inflate(R.layout.tab_stone, null);
			
			layout.findViewById(R.id.imageView1).setOnClickListener(this);
			scrollview_layout = (PullToRefreshScrollView)layout.findViewById(R.id.scrollview_layout);
			
			display = getActivity().getWindowManager().getDefaultDisplay();
			casecadeWidth = display.getWidth()/2;
			findView();
			// The category and ad requests start together, and either listener may run first.
			new RequestTask(getActivity(),info,true,"数据加载中...").execute("http://app.catalog.example/pc-1.html");
			new RequestTask(getActivity(),lisenerGG,false,"数据加载中...").execute("http://app.catalog.example/ad.html");
			gGlayout=(RelativeLayout) layout.findViewById(R.id.gg_layout);
			mviewpager=(ViewPager) layout.findViewById(R.id.viewpager);
			
			mviewpager.setAdapter(new MyAdpater(getChildFragmentManager()));
			mviewpager.setOnPageChangeListener(this);
			// Starts in the middle of the 10000-page range so there are many pages to swipe in
			// both directions; with 5 ads, 5000 % 5 = 0 shows the first ad.
			mviewpager.setCurrentItem(5000);
			btn_zd();
			mReload = (ImageView)layout.findViewById(R.id.reload);
			mReload.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					new RequestTask(getActivity(),info,true,"数据加载中...").execute("http://app.catalog.example/pc-1.html");
					new RequestTask(getActivity(),lisenerGG,false,"数据加载中...").execute("http://app.catalog.example/ad.html");
					mReload.setVisibility(View.GONE);
				}});
		}
		// A reused view may still be attached to the container from a previous call, so it is
		// detached before being returned.
		ViewGroup parent = (ViewGroup) layout.getParent();
		if (parent != null) {
			parent.removeView(layout);
		}
	    return layout;
	    
	}
	
	//广告自动轮播
		private void btn_zd(){
			// Reposts itself every five seconds until onDestroy removes it, and skips moving the
			// pager while the user is dragging.
			runnable = new Runnable() {  
		        public void run() { 
		        	if(!ifScroll){
		        		if(AdvertisementInfo.size()>0){
		        			// Moves forward by 1 % size pages, which is one page when there are
		        			// two or more ads and none when there is only one.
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
			// Settling leaves the flag unchanged.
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
			// Lights the indicator dot for position % size, for example page 5003 with 3 ads
			// lights Banner02, and dims the other four.
			if(AdvertisementInfo.size()>0){
				int i=position%AdvertisementInfo.size();
				ImageView mIV;
		   	    for(int j=0;j<mImgViewIDs.length;j++){
		   	       mIV = (ImageView) layout.findViewById(mImgViewIDs[j]);
		   	       
		   	       if( j == i ){
		   	    	mIV.setImageResource(R.drawable.ic_on);
		   	       }
		   	       else{
		   	    	mIV.setImageResource(R.drawable.ic_out);
		   	       }
		   	    }
			}
		   	    
		}
	/**
	 * Serves 10000 pages that repeat the ad list, choosing the ad for each page by position modulo
	 * the list size.
	 */
	class MyAdpater extends FragmentPagerAdapter{

		public MyAdpater(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			MyFragment_gg f1 = null;
			if(AdvertisementInfo.size()>0){
				int i=position%AdvertisementInfo.size();
				f1=new MyFragment_gg();
				f1.setImgRes(AdvertisementInfo, i);
			}
			// Pages created before the ad response has filled the list get an empty Fragment.
			return f1 == null ? new Fragment() : f1;
		}

		@Override
		public int getCount() {
			return num;
		}
		
	}

	
		/**
		 * Page count of the looping banner, twice the starting page.
		 */
		private static final int num=10000;
		private PullToRefreshScrollView scrollview_layout;
		private ViewPager mviewpager;
		/**
		 * Set while the user drags the banner, so the runnable does not move it at the same
		 * moment.
		 */
		private boolean ifScroll;
		private RelativeLayout gGlayout;
		/**
		 * Sorts the parsed ads and keeps up to the first five, matching the five indicator dots,
		 * then shows the banner area.
		 */
		private RequestListener lisenerGG=new RequestListener(){

			@Override
			public void responseResult(String jsonObject) {
				AnalysisData.getInstance().AdvertisData(jsonObject, AdvertisementInfo02);
				SortComparator comp = new SortComparator();
				Collections.sort(AdvertisementInfo02, comp);
				// The shown list is cleared before refilling, so a reload replaces the old ads.
				AdvertisementInfo.clear();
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
		
		
		private Handler handler=new Handler();
		private Runnable runnable;
		
		private int[] mImgViewIDs = {R.id.Banner00,R.id.Banner01,R.id.Banner02,R.id.Banner03,R.id.Banner04};
		private ArrayList<Advertisement_Info> AdvertisementInfo=new ArrayList<Advertisement_Info>();
		private ArrayList<Advertisement_Info> AdvertisementInfo02=new ArrayList<Advertisement_Info>();
		
	 
	    /**
	     * Inflates one tile for an entry, sets its label, color and click action, sizes it by j
	     * and adds it to one of the two columns.
	     */
	    private void addImgToCasecade(ProsuctFrom_Info classInfo, int j,final int i) {
	    	int screenHeight=getActivity().getWindowManager().getDefaultDisplay().getHeight();
			// Heights come from the screen height minus 170 px, for example a 1270 px screen gives
			// 1100, big = 220 and little = 183.
			int height=screenHeight-170;
			int big=(height/5);
			int little=(height/6);
	    	View inflate=LayoutInflater.from(getActivity()).inflate(R.layout.item1, null);
	    	final TextView iv = (TextView) inflate.findViewById(R.id.item);
	    	iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(), ProductListActivity.class);
					// Reads the entry at index i from fromInfo when the tile is clicked, rather
					// than the classInfo passed in.
					intent.putExtra("ProductsID", fromInfo.get(i).getID());
					intent.putExtra("ProductsNAME", fromInfo.get(i).getProductsClassName());
					startActivity(intent);
				}
			});
	    	iv.setText(classInfo.getProductsClassName());
	    	// An empty color string falls back to green.
	    	if(classInfo.getColor().equals("")){
	    		iv.setBackgroundColor(Color.parseColor("#008100"));
	    	}else{
	    		iv.setBackgroundColor(Color.parseColor(classInfo.getColor()));
	    	}
	    	
	    	
	        // Over one cycle the heights run little, big, big, little, big, little, little, big
	        // for j = 0 to 7.
	        if(j==0){
	        	iv.setHeight(little);
	        }else if(j==1){
	        	iv.setHeight(big);
	        }else if(j==3){
	        	iv.setHeight(little);
	        }else if(j==4){
	        	iv.setHeight(big);
	        }else if(j==5){
	        	iv.setHeight(little);
	        }else if(j==6){
	        	iv.setHeight(little);
	        }else if(j==7){
	        	iv.setHeight(big);
	        }else if(j==2){
	        	iv.setHeight(big);
	        }
	        
	        
	    	// Even j goes to the left column and odd j to the right, so each column gets two big
	    	// and two little tiles per cycle and the columns end at matching heights.
	    	if(j==0 || j==2 || j==4 ||j==6){
	    		lvCasecade1.addView(inflate);
	    	}
	    	else {
	    		lvCasecade2.addView(inflate);
	    	}
	       	
	    	
	    }
		private void findView() {
	 
	     lvCasecade1 = (LinearLayout) layout.findViewById(R.id.casecade1);
	     lvCasecade2 = (LinearLayout) layout.findViewById(R.id.casecade2);
	     
	     ViewGroup.LayoutParams lp1 = lvCasecade1.getLayoutParams();
	     lp1.width = casecadeWidth;
	     lvCasecade1.setLayoutParams(lp1);
	     
	     ViewGroup.LayoutParams lp2 = lvCasecade2.getLayoutParams();
	     lp2.width = casecadeWidth;
	     lvCasecade2.setLayoutParams(lp2);
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageView1:
				startActivity(new Intent(getActivity(),SearchProductActivity.class));
				break;
			}
		}
		
		/**
		 * Stops the self-reposting rotation runnable so it no longer moves the pager after the
		 * fragment is destroyed.
		 */
		public void onDestroy(){
			super.onDestroy();
			handler.removeCallbacks(runnable);  
		}
 
}
