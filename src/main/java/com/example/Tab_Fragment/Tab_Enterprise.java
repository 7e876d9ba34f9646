/*
 * Builds a category screen: a two-column grid of colored tiles from one endpoint and an
 * auto-advancing ad banner from another, both requested when the view is first built and again
 * from the reload button. The info listener parses categories into Enterprise and hands each to
 * addImgToCasecade with a slot number cycling 0 to 7 that sets its height and column. The ad
 * listener sorts the parsed ads and keeps up to five in AdvertisementInfo, which the pager
 * adapter, the five-second scroll loop and the indicator dots all read. A tile tap opens that
 * category's list; the search icon opens supplier search.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CynoRix.AnalysisData;
import com.RothshcildShy.tool.SortComparator;
import com.RothshcildShy.tool.Utils;
import com.example.Information.Advertisement_Info;
import com.example.Information.EnterpriseFrom_Info;
import com.example.shitoubang.EnterpriseListActivity;
import com.example.shitoubang.R;
import com.example.shitoubang.SearchEnterpriseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Collections;

public class Tab_Enterprise extends Fragment implements View.OnClickListener,ViewPager.OnPageChangeListener{
	
	private View layout;
	private ImageView  mReload;	//重新加载
	private RelativeLayout gGlayout;
	private LinearLayout lvCasecade1;
	private LinearLayout lvCasecade2;
	private ViewPager mviewpager;
	private PullToRefreshScrollView scrollview_layout;
	private Display display;
	private int casecadeWidth;
	private ArrayList<EnterpriseFrom_Info> Enterprise=new ArrayList<EnterpriseFrom_Info>();
	private RequestListener info=new RequestListener() {
		@Override
		public void responseResult(String jsonObject) {
			
			AnalysisData.getInstance().EnterpriseData(jsonObject, Enterprise);
			// j cycles 0 to 7, so items 0, 8, 16 share slot 0; ten categories get slots 0 to 7,
			// then 0 and 1.
			int j=0;
			for(int i =0;i<Enterprise.size();i++){									//分配图片
				addImgToCasecade(Enterprise.get(i),j,i);
				j++;
				if(j>=8){
					j=0;
				}
				
			}
			mReload.setVisibility(View.GONE);
		}
			
			@Override
			public void responseException(String errorMessage) {
				Utils.showToast(getActivity(),errorMessage);
				mReload.setVisibility(View.VISIBLE);	//重新加载
		}
	};
	private ArrayList<Advertisement_Info> AdvertisementInfo02=new ArrayList<Advertisement_Info>();
	
	private RequestListener lisenerGG=new RequestListener() {
		
		@Override
		public void responseResult(String jsonObject) {
			
			AnalysisData.getInstance().AdvertisData(jsonObject, AdvertisementInfo02);
			SortComparator  comp=new SortComparator();
			Collections.sort(AdvertisementInfo02, comp);
			AdvertisementInfo.clear();
			// At most five ads are kept, matching the five dots in mImgViewIDs; seven parsed ads
			// leave the first five after sorting.
			for(int i=0;i<5 && i<AdvertisementInfo02.size();i++){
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
	/**
	 * True while the user drags the banner; the scroll loop skips its step then.
	 */
	private boolean ifScroll;
	private int[] mImgViewIDs = new int[]{
            R.id.Banner00,
            R.id.Banner01,
            R.id.Banner02,
            R.id.Banner03,
            R.id.Banner04
    };
    private ArrayList<Advertisement_Info> AdvertisementInfo=new ArrayList<Advertisement_Info>();
	/**
	 * Far more pages than ads, so the pager seems endless; each page maps back to an ad by modulo.
	 */
	private static final int num = 10000;
	
    class MyAdpater extends FragmentPagerAdapter{

        public MyAdpater(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	// Returns an empty page while no ads have been loaded.
        	MyFragment_gg my=null;
            if(AdvertisementInfo.size()>0){
            	// Page 5002 with 5 ads shows ad 2.
            	int i = position % AdvertisementInfo.size();
            	 my = new MyFragment_gg();
                 my.setImgRes(AdvertisementInfo,i);
                
            }
            return my == null ? new Fragment() : my;
        }

        @Override
        public int getCount() {
            return num;
        }
    }
	
	
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(layout==null){
			layout = inflater.inflate(R.layout.tab_enterprise, null);
			layout.findViewById(R.id.imageView1).setOnClickListener(this);
			scrollview_layout=(PullToRefreshScrollView) layout.findViewById(R.id.scrollview_layout);
			display = getActivity().getWindowManager().getDefaultDisplay();
			// Each column gets half the screen width, e.g. 360 px on a 720 px display; findView
			// applies it, so it must be set first.
			casecadeWidth=display.getWidth()/2;
			findView();
			new RequestTask(getActivity(), info, true, "数据加载中...").execute("http://app.stonehub.example/pc-15.html");
			new RequestTask(getActivity(), lisenerGG, false, "数据加载中...").execute("http://app.stonehub.example/ad.html");
			
			  gGlayout=(RelativeLayout) layout.findViewById(R.id.gg_layout);
			    mviewpager=(ViewPager) layout.findViewById(R.id.viewpager);
			    mviewpager.setAdapter(new MyAdpater(getChildFragmentManager()));
		        mviewpager.setOnPageChangeListener(this);
		        // Starts at page 5000 of 10000 so there is room to swipe both ways; 5000 is a
		        // multiple of five, so with five ads the first one shows.
		        mviewpager.setCurrentItem(1000*5);    //默认在中间，使用户看不到边界
			    btn_zd();
			    
			    mReload=(ImageView) layout.findViewById(R.id.reload);
				mReload.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new RequestTask(getActivity(), info, true, "数据加载中...").execute("http://app.stonehub.example/pc-15.html");
						new RequestTask(getActivity(), lisenerGG, false, "数据加载中...").execute("http://app.stonehub.example/ad.html");
						mReload.setVisibility(View.GONE);
					}
				});
		}
		// The cached layout may still sit in an earlier container; removing it lets it be returned
		// again.
		ViewGroup parent=(ViewGroup) layout.getParent();
		if(parent!=null){
			parent.removeView(layout);
		}
		return layout;
	}
	
	
	
	
	/**
	 * 轮播
	 */
	private void btn_zd() {
		runnable=new Runnable() {
			@Override
			public void run() {
				// Advances only when the user is not dragging and ads have loaded, then reposts
				// itself, so the loop runs every 5000 ms until onDestroy removes it.
				if(ifScroll==false && AdvertisementInfo.size()>0){
					mviewpager.setCurrentItem(mviewpager.getCurrentItem()+1%AdvertisementInfo.size());
				}
				
				handler.postDelayed(this, 5000);
			}
		};
		handler.postDelayed(runnable, 5000);
		
	}

	
	
	private void findView() {

		lvCasecade1 = (LinearLayout) layout.findViewById(R.id.casecade1);
		
		lvCasecade2 = (LinearLayout) layout.findViewById(R.id.casecade2);
		
		ViewGroup.LayoutParams lp = lvCasecade1.getLayoutParams();
		lp.width = casecadeWidth;
		lvCasecade1.setLayoutParams(lp);
		
		lp = lvCasecade2.getLayoutParams();
		lp.width = casecadeWidth;
		lvCasecade2.setLayoutParams(lp);
		
		
	}
	private void addImgToCasecade(final EnterpriseFrom_Info classInfo, int j, final int i) {
		int screenHeight = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		// Heights come from the screen height less 170 px: a 1280 px screen leaves 1110, so big
		// tiles are 222 px and little ones 185 px.
		int height = screenHeight-170;
		int big = height/5;
		int little = height/6;
		
	
		
		
		LayoutInflater flater = LayoutInflater.from(getActivity());
		View inflate = flater.inflate(R.layout.item1, null);
		
		TextView iv = (TextView) inflate
				.findViewById(R.id.item);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(getActivity(),EnterpriseListActivity.class);
				// Reads the category from Enterprise by index at click time rather than from
				// classInfo.
				intent.putExtra("id", Enterprise.get(i).getID());
				intent.putExtra("from", Enterprise.get(i).getProductsClassName());
				startActivity(intent);
			}
		});
		
		iv.setText(classInfo.getProductsClassName());
		// An empty color string falls back to a fixed green; any other value goes to
		// Color.parseColor as given.
		if(classInfo.getColor().equals("")){
			iv.setBackgroundColor(Color.parseColor("#008100"));
		}else{
			iv.setBackgroundColor(Color.parseColor(classInfo.getColor()));
		}
		
		
		// Over one cycle of eight, the left column's even slots get little, big, big, little and
		// the right column's odd slots big, little, little, big, so each column gains two big and
		// two little tiles and both stay level.
		if (j == 0) {
			iv.setHeight(little);
		} else if (j == 1) {
			iv.setHeight(big);
		} else if (j == 3) {
			iv.setHeight(little);
		} else if (j == 4) {
			iv.setHeight(big);
		} else if (j == 5) {
			iv.setHeight(little);
		} else if (j == 6) {
			iv.setHeight(little);
		} else if (j == 7) {
			iv.setHeight(big);
		} else if (j == 2) {
			iv.setHeight(big);
		}

		// Even slots go to the left column, odd slots to the right.
		if (j == 0 || j == 2 || j == 4 || j == 6) {
			lvCasecade1.addView(inflate);
		} else {
			lvCasecade2.addView(inflate);
		}
	}





	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:		//搜索供应商
			startActivity(new Intent(getActivity(),SearchEnterpriseActivity.class));
			break;

		default:
			break;
		}
	}




/****************************************************************************	
**************************图片轮播******************************************
*****************************************************************************/
	@Override
	public void onPageScrollStateChanged(int state) {
		// Settling leaves the flag as it was.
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
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}




	@Override
	public void onPageSelected(int position) {
		// Marks the shown ad's dot as on and the rest as off; with fewer than five ads the extra
		// dots stay off.
		if(AdvertisementInfo.size()>0){
			int index = position % AdvertisementInfo.size();
			for(int i =0; i< mImgViewIDs.length; i++){
				ImageView imageView = (ImageView) layout.findViewById(mImgViewIDs[i]);
				if(i == index){
					imageView.setImageResource(R.drawable.ic_on);
				}else{
					imageView.setImageResource(R.drawable.ic_out);
				}
			}
		}
	}
/****************************************************************************	
***************************图片轮播*****************************************
*****************************************************************************/

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the auto-scroll loop, which otherwise keeps reposting itself on the handler.
		handler.removeCallbacks(runnable);
	}
	

	

	
	
	
}
