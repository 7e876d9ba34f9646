/*
 * Shows a paged list of suppliers for one category id, fetched from a web endpoint, with each
 * row's distance from the device's position. onCreateView builds the view once, starts the
 * location client and requests page 1. Pull-to-refresh and load-more go through loadData, which
 * calls getHttpUtils on a worker thread and then, after a fixed delay, tells mHandler to end the
 * list's animation. Responses are merged into DetailsInfo2, the list the adapter renders, and the
 * first location fix flips isNotifyNum so rows redraw with real distances.
 */
package com.example.Tab_Fragment;

import LorriLor.RequestListener;
import LorriLor.RequestTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.CynoRix.AnalysisData;
import com.RothshcildShy.tool.SetImage;
import com.RothshcildShy.tool.Utils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.Information.Supplier_Info;
import com.example.shitoubang.EnterpriseDatailsActivity;
import com.example.shitoubang.MapPathActivity;
import com.example.shitoubang.R;
import com.john.test.view.CustomListView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class Supplier_Fragment extends Fragment{
	private View inflate;
	private ImageView image_data_no;

	private CustomListView mListview;
	private MyAdapter myadapter;
	private LocationClient mLocClient;
	/**
	 * Next page to request; load-more increments it before its request, and a finished refresh
	 * resets it to 1.
	 */
	private int page =1;
	/**
	 * Latitude and longitude of the latest fix, read by each row when it computes its distance and
	 * passed as the route's start point.
	 */
	private double lat;
	private double lng;
	private static final int LOAD_DATA_FINISH=10;						//加载 FINISH
	private static final int REFRESH_DATA_FINISH=11;					//刷新 FINISH
	private ArrayList<Supplier_Info> DetailsInfo=new ArrayList<Supplier_Info>();//数据集
	/**
	 * Rows the adapter renders: page 1 replaces its contents, later pages append to it.
	 */
	private ArrayList<Supplier_Info> DetailsInfo2=new ArrayList<Supplier_Info>();//要显示的数据集
	/**
	 * Category id sent as the request's id parameter; onCreateView reads it back from the
	 * arguments, so an instance re-created through the empty constructor still gets it.
	 */
	private int id;
	
	public Supplier_Fragment() {
	}

	@SuppressLint("ValidFragment")
	public Supplier_Fragment(int index) {
		this.id = index;
		Bundle args = new Bundle();
		args.putInt("id", index);
		setArguments(args);
	}
	/**
	 * 网络请求
	 */
	private void getHttpUtils(final int pages,boolean isShowDL){
		
		// The query carries the category id, the fixed module name and the page, e.g. id 3 and
		// page 2 give id=3&mod=supplier&Page=2.
		String url="http://app.stonehub.example/pi.html?id="+id+"&mod=supplier&Page="+pages;
			// isShowDL is passed to RequestTask with the label text; it is true for the first load
			// and retry taps, false when called from loadData.
			new RequestTask(getActivity(), new RequestListener() {
				
				public void responseResult(String jsonObject) {
					
						ArrayList<Supplier_Info> supplierData = 
								AnalysisData.getInstance().GYSData(jsonObject, DetailsInfo);
						
						// Emptiness is judged from DetailsInfo, the list handed to the parser, on
						// page 1 only; a later empty page keeps the rows shown.
						if(DetailsInfo.size()>0 || pages>1){
							if (pages==1) {
								DetailsInfo2.clear();
							}
							// Later pages append, so a second page of ten rows after ten on page 1
							// leaves twenty rows shown.
							DetailsInfo2.addAll(supplierData);
							myadapter.notifyDataSetChanged();
							mListview.setVisibility(View.VISIBLE);
							image_data_no.setVisibility(View.GONE);
						
						}else{
							// Page 1 with nothing parsed hides the list and shows the empty-data
							// image; tapping it retries the request.
							mListview.setVisibility(View.GONE);
							image_data_no.setVisibility(View.VISIBLE);
							image_data_no.setImageResource(R.drawable.data_no);
						}
				}
				@Override
				public void responseException(String errorMessage) {
					Utils.showToast(getActivity(), errorMessage);
					// A failure hides the list and shows the reload image, whose click handler
					// requests the current page again.
					mListview.setVisibility(View.GONE);
					image_data_no.setVisibility(View.VISIBLE);
					image_data_no.setImageResource(R.drawable.reload);
				}
			}, isShowDL, "查找供应商").execute(url);
	
		
		
		
	}
	
	/**
	 * 供应商页适配器
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Keeps the very list passed in, so rows added to DetailsInfo2 appear after
		 * notifyDataSetChanged without giving the adapter a new list.
		 */
		public ArrayList<Supplier_Info> mList;/* main数据结构 */
		
		public MyAdapter(Context pContext, ArrayList<Supplier_Info> pList) {
			mInflater = LayoutInflater.from(pContext);
			if (pList != null)
				this.mList = pList;
			else
				this.mList = new ArrayList<Supplier_Info>();
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}
		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder mHolder;
			if (getCount() == 0)
				return null;
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
			// only when no old row is supplied.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.supplier_item, null);
				mHolder = new ViewHolder();
				mHolder.mImage=(ImageView) convertView.findViewById(R.id.imageView1);
				mHolder.mName=(TextView) convertView.findViewById(R.id.tx_name);
				mHolder.Address=(TextView) convertView.findViewById(R.id.textView2);
				mHolder.Phone=(Button) convertView.findViewById(R.id.btn_Phone);
				mHolder.Path=(Button) convertView.findViewById(R.id.btn_path);
				mHolder.mTx_distance=(TextView) convertView.findViewById(R.id.tx_distance);
				
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			final Supplier_Info supplierInformation=mList.get(position);
			Double lat2=supplierInformation.getY();
			Double lng2=supplierInformation.getX();
			// Distance from the last fix to the supplier, whose Y is latitude and X is longitude;
			// recomputed on every bind, so rows drawn after a new fix use it.
			String length=Utils.GetBaiDuAPIDistance(lat, lng, lat2, lng2);
			// Before the first fix lat and lng are still zero, so the distance is replaced by
			// placeholder text and the route button is disabled.
			if(isNotifyNum==true){
				mHolder.mTx_distance.setText("努力计算中....");
				mHolder.Path.setEnabled(false);
			}else{
				mHolder.mTx_distance.setText(length);
				mHolder.Path.setEnabled(true);
			}
			SetImage.setImage(supplierInformation.getImage_Url(), mHolder.mImage);
			mHolder.mName.setText(supplierInformation.getSupplier());
			mHolder.Address.setText(supplierInformation.getAddress());
			// Listeners are set again on every bind because a recycled row would otherwise keep
			// the previous supplier's phone and route.
			mHolder.Phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.Call_Phone(getActivity(), supplierInformation.getPhone());
				}
			});
			mHolder.Path.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),MapPathActivity.class);
					intent.putExtra("stlat", lat);
					intent.putExtra("stlng", lng);
					intent.putExtra("enlat", supplierInformation.getY());
					intent.putExtra("enlng", supplierInformation.getX());
					intent.putExtra("supplier", supplierInformation.getSupplier());
					startActivity(intent);
				}
			});
			return convertView;/* 返回试图对象 */
		}
	
	
		private class ViewHolder{
			private ImageView mImage;
			private TextView mName;
			private TextView Address;
			private Button Path;
			private Button Phone;
			private TextView mTx_distance;
		}
	}
	
	
	
	
	/**
	 * Ends the list's animations once loadData's delay has passed; the refresh case also resets
	 * paging so the next load-more asks for page 2.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				
				mListview.onLoadMoreComplete();
				break;
			case REFRESH_DATA_FINISH:
				page=1;
				mListview.onRefreshComplete();
				break;
			
			
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The view is built once and kept in inflate; later calls reuse it, so the request,
		// location client and listeners are not set up twice.
		if(inflate==null){
			id=getArguments().getInt("id");
			inflate=inflater.inflate(R.layout.goods_all_item_list, null);
			initmap();
			image_data_no=(ImageView) inflate.findViewById(R.id.image_data_no);
			getHttpUtils(page,true);
			mListview=(CustomListView) inflate.findViewById(R.id.mListView);
			myadapter=new MyAdapter(getActivity(), DetailsInfo2);
			mListview.setAdapter(myadapter);
			
			mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						
						Intent intent=new Intent(getActivity(),EnterpriseDatailsActivity.class);
						// The list position is shifted down by one before indexing DetailsInfo2,
						// so position 1 opens the first supplier.
						intent.putExtra("id",DetailsInfo2.get(position-1).getId()+"");	//id
						intent.putExtra("lat",DetailsInfo2.get(position-1).getY());//纬度
						intent.putExtra("lng",DetailsInfo2.get(position-1).getX());//经度
						startActivity(intent);
						
					}
				});
			mListview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					loadData(0);
					
				}
			});
			
			mListview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
				
				@Override
				public void onLoadMore() {
					loadData(1);
					
				
				}
			});
			
			image_data_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getHttpUtils(page,true);
					image_data_no.setVisibility(View.GONE);
				}
			});
		}
		// A reused view may still be attached to the container of an earlier call; detaching it
		// lets it be returned again.
		ViewGroup parent=(ViewGroup) inflate.getParent();
		if(parent!=null){
			parent.removeView(inflate);
		}
		return inflate;
	}
	
	
	
	private void initmap() {

		myListener = new MyLocationListenner();
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms in bd09ll coordinates; the listener stops the client after
		// the first one.
		option.setScanSpan(1000);// 每隔1秒
		mLocClient.setLocOption(option);
		mLocClient.start();

	}
	/**
	 * type 0 refreshes page 1 and type 1 loads the next page; any other value requests nothing and
	 * sends no message.
	 */
	public void loadData(final int  type){
		
		new Thread(){
			public void run() {
				
				
				switch (type) {
				case 0:					//刷新
					getHttpUtils(1,false);
					break;
				case 1:					//加载
					page++;
					getHttpUtils(page,false);
					break;
	
				default:
					break;
				}
				// The two-second wait is fixed and not tied to the response, so the animation ends
				// after it whether or not data has arrived.
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (type==0) {
					// The handler reads only what; the list passed as obj is not used there.
					Message _Msg = mHandler.obtainMessage(REFRESH_DATA_FINISH, DetailsInfo);
					mHandler.sendMessage(_Msg);
				}else if(type==1){
					Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, DetailsInfo);
					mHandler.sendMessage(_Msg);
				}
			}
		}.start();
	}
	
	
	/****************************************************************************	
	**************************百度定位******************************************
	*****************************************************************************/
	private MyLocationListenner myListener;
	/**
	 * True until the first fix; while true, rows show a placeholder distance and a disabled route
	 * button.
	 */
	private boolean isNotifyNum=true; 		//定位结果只处理一次
	public class MyLocationListenner implements BDLocationListener {
	
		@Override
		public void onReceiveLocation(BDLocation location) {
			
			lat = location.getLatitude();
			lng = location.getLongitude();
			
			Log.e("", "百度定位北纬：" + location.getLatitude());
			Log.e("", "百度定位东经：" + location.getLongitude());
			// Only the first fix redraws the rows and stops the client; later fixes, after onStart
			// restarts it, update lat and lng and show only when rows are next bound.
			if(isNotifyNum==true){
				isNotifyNum=!isNotifyNum;
				myadapter.notifyDataSetChanged();
				mLocClient.stop();
				
				
			}
			
		}
	
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mLocClient.stop();
	}
	@Override
	public void onStart() {
		// Started on every onStart and stopped in onPause and onDestroyView, so fixes are taken
		// only while the fragment is shown.
		mLocClient.start();
		super.onStart();
	}
	@Override
	public void onPause() {
		mLocClient.stop();
		super.onPause();
	}
	
	/****************************************************************************	
	**************************百度定位******************************************
	*****************************************************************************/
	
	
}
/**************************供应商*****************************************/
