/*
 * Finds enterprises near the device and lists them with a distance, a call button and a route
 * button. On first view creation it starts the Baidu location client behind a progress dialog. The
 * first fix stores lat/lng, requests page 1 of nearby results and stops locating. Each response is
 * parsed into DetailsInfo and merged into DetailsInfo2, the list the adapter reads.
 * Pull-to-refresh and load-more go through loadData, which resets or advances page, sends the
 * request, waits 2 s and then posts a message so mHandler ends the list's refresh or load-more
 * state.
 */
package com.example.Tab_Fragment;

import LorriLor.RequestListener;
import LorriLor.RequestTask;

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
import com.example.Information.EnterpriseList_Info;
import com.example.shitoubang.EnterpriseDatailsActivity;
import com.example.shitoubang.MapPathActivity;
import com.example.shitoubang.R;
import com.john.test.view.CustomListView;

import java.util.ArrayList;

public class NearbyEnterprise_Fragment extends Fragment {
	/**
	 * Latest location fix, 0 until the first one arrives; it goes into every request URL, each
	 * row's distance and the route intent.
	 */
	private double lng, lat;
	private CustomListView mListview;
	private MyAdapter myadapter;
	private LocationClient mLocClient;
	private MyLocationListenner myListener;// 定义百度地图监听
	private View inflate;
	private ImageView image_data_no;
	/**
	 * Message codes that loadData posts to mHandler.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	/**
	 * Page number of the last request: set to 1 by a refresh, raised by load-more and lowered
	 * again when a later page is empty or fails.
	 */
	private int page = 1;
	/**
	 * DetailsInfo receives each parsed response; DetailsInfo2 is the same list object the adapter
	 * holds, so changing it and calling notifyDataSetChanged is enough to update the rows.
	 */
	private ArrayList<EnterpriseList_Info> DetailsInfo = new ArrayList<EnterpriseList_Info>();
	private ArrayList<EnterpriseList_Info> DetailsInfo2 = new ArrayList<EnterpriseList_Info>();

	// 网络请求方法区域
	private void getHttpUtils(final String url, final int pages,
			boolean isShowDL) {
		Log.e("", "附近企业：" + url);
		// The pages argument fixes the page number this request was sent for, so the callbacks can
		// act on it even if page changes meanwhile.
		new RequestTask(getActivity(),
				new RequestListener() {
					public void responseResult(String jsonObject) {
						Log.e("", "请求结果:" + jsonObject);
						// The parser fills DetailsInfo, which is appended below.
						AnalysisData.getInstance().GGYSData(jsonObject, DetailsInfo);
						// Page 1 replaces the shown results; any later page is appended to them.
						if (pages == 1) {
							DetailsInfo2.clear();
						}
						// An empty page undoes the increment: load-more from page 3 asks for 4,
						// gets nothing and leaves page at 3, so the next load-more asks for 4
						// again.
						if (DetailsInfo.size() <= 0) {
							page--;
						}
						DetailsInfo2.addAll(DetailsInfo);

						// With no rows at all, the list is swapped for the data_no image.
						if (DetailsInfo2.size() > 0) {
							myadapter.notifyDataSetChanged();
							mListview.setVisibility(View.VISIBLE);
							image_data_no.setVisibility(View.GONE);
						} else {
							// 百度地图停止定位
							mLocClient.stop();
							mListview.setVisibility(View.GONE);
							image_data_no.setVisibility(View.VISIBLE);
							image_data_no.setImageResource(R.drawable.data_no);
						}
					}

					public void responseException(String errorMessage) {
						// Only pages after the first roll back, so page never drops below 1; a
						// failed page 2 sets it back to 1.
						if (pages > 1) {
							page--;
						}
						// The reload image is tappable and restarts from page 1.
						image_data_no.setVisibility(View.VISIBLE);
						image_data_no.setImageResource(R.drawable.reload);
					}

				}, isShowDL, "搜索中...").execute(url);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and all its setup, including the location client, are built once per fragment
		// instance and reused when the view is requested again.
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.goods_all_item_list, null);
			// The progress dialog is dismissed by the first location fix in MyLocationListenner.
			Utils.ShowProssDialog(getActivity(), true, "定位中...");
			initmap();

			image_data_no = (ImageView) inflate.findViewById(R.id.image_data_no);
			mListview = (CustomListView) inflate.findViewById(R.id.mListView);
			myadapter = new MyAdapter(getActivity(), DetailsInfo2);
			mListview.setAdapter(myadapter);
			mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),
							EnterpriseDatailsActivity.class);
					// The clicked position is shifted down by one before indexing DetailsInfo2, so
					// list position 1 opens the first entry.
					intent.putExtra("id", DetailsInfo2.get(position - 1).getId() + "");
					intent.putExtra("lat", DetailsInfo2.get(position - 1).getY());
					intent.putExtra("lng", DetailsInfo2.get(position - 1).getX());
					startActivity(intent);
				}
			});
			mListview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
				public void onRefresh() {
					loadData(0);
				}
			});
			mListview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
				public void onLoadMore() {
					loadData(1);
				}
			});

			image_data_no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					page = 1;
					getHttpUtils("http://app.directory.example/sl.html?mod=nb"
							+ "&Page=" + page + "&x=" + lng + "&y=" + lat, page, true);
					image_data_no.setVisibility(View.GONE);
				}
			});
		}

		// The cached view can still be attached to the previous container, and Android refuses to
		// add a view that already has a parent.
		ViewGroup parent = (ViewGroup) inflate.getParent();
		if (parent != null) {
			parent.removeView(inflate);
		}
		return inflate;
	}

	/**
	 * True until the first location fix; while it is true the rows show a placeholder in place of
	 * a distance.
	 */
	private boolean isNotifyNum = true;

	private void initmap() {
		// 百度地图注册定位
		myListener = new MyLocationListenner();
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Asks for a fix every 1000 ms in Baidu's bd09ll coordinates; only the first fix starts a
		// search.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ArrayList<EnterpriseList_Info> mList;

		public MyAdapter(Context pContext,
				ArrayList<EnterpriseList_Info> pList) {
			mInflater = LayoutInflater.from(pContext);
			// Here the list passed in is always DetailsInfo2, so the adapter shares it rather than
			// copying it.
			if (pList != null) {
				mList = pList;
			} else {
				mList = new ArrayList<EnterpriseList_Info>();
			}
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (getCount() == 0) {
				return null;
			}
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.supplier_item, null);
				holder = new ViewHolder();
				holder.mImage = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.mName = (TextView) convertView
						.findViewById(R.id.tx_name);
				holder.Address = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.Phone = (Button) convertView.findViewById(R.id.btn_Phone);
				holder.Path = (Button) convertView.findViewById(R.id.btn_path);
				holder.mTx_distance = (TextView) convertView
						.findViewById(R.id.tx_distance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final EnterpriseList_Info Information = mList.get(position);
			Double lat2 = Information.getY();
			Double lng2 = Information.getX();
			// Y is used as latitude and X as longitude, matching how the click handler and route
			// intent pass them.
			String length = Utils.GetBaiDuAPIDistance(lat, lng, lat2, lng2);

			// Until the first location fix arrives the distance is not known yet
			if (isNotifyNum) {
				holder.mTx_distance.setText("努力计算中....");
			} else {
				holder.mTx_distance.setText(length);
			}

			SetImage.setImage(Information.getImage_url(), holder.mImage);
			holder.mName.setText(Information.getSupplier());
			holder.Address.setText(Information.getAddress());

			// Listeners are set on every bind, so a recycled row acts on the enterprise it now
			// shows.
			holder.Phone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Utils.Call_Phone(getActivity(), Information.getMobile());
				}
			});

			holder.Path.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							MapPathActivity.class);
					// The route runs from the device's last fix to the enterprise's position.
					intent.putExtra("stlat", lat);
					intent.putExtra("stlng", lng);
					intent.putExtra("enlat", Information.getY());
					intent.putExtra("enlng", Information.getX());
					intent.putExtra("supplier", Information.getSupplier());
					startActivity(intent);

				}
			});

			return convertView;
		}
	}

	private static class ViewHolder {
		private ImageView mImage;
		private TextView mName;
		private Button Phone;
		private Button Path;
		private TextView Address;
		private TextView mTx_distance;
	}

	/**
	 * Runs on a new thread: type 0 goes back to page 1, type 1 asks for the next page, and any
	 * other value only sleeps and posts nothing.
	 */
	public void loadData(final int type) {
		new Thread() {
			@Override
			public void run() {
				switch (type) {
				// 下拉刷新
				case 0:
					page = 1;
					getHttpUtils(
							"http://app.directory.example/sl.html?mod=nb"
									+ "&Page=" + page + "&x=" + lng + "&y="
									+ lat, page, false);

					break;
				// 上拉加载
				case 1:
					page++;
					getHttpUtils(
							"http://app.directory.example/sl.html?mod=nb"
									+ "&Page=" + page + "&x=" + lng + "&y="
									+ lat, page, false);
					break;
				default:
					break;
				}

				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The 2 s sleep is fixed, so the message is posted whether or not the response has
				// arrived; handleMessage reads only msg.what.
				if (type == 0) {
					Message msg = mHandler.obtainMessage(REFRESH_DATA_FINISH,
							DetailsInfo);
					mHandler.sendMessage(msg);
				} else if (type == 1) {
					Message msg = mHandler
							.obtainMessage(LOAD_DATA_FINISH, DetailsInfo);
					mHandler.sendMessage(msg);

				}
			}
		}.start(); // 线程启动

	}

	// 通过handler来处理事件
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				mListview.onLoadMoreComplete();
				break;
			case REFRESH_DATA_FINISH:
				// A finished refresh leaves page at 1, so the next load-more asks for page 2.
				page = 1;
				mListview.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mLocClient.stop();
	}

	@Override
	public void onStart() {
		// After a restart, fixes only update lat/lng, because isNotifyNum is already false and no
		// new search is sent.
		mLocClient.start();
		super.onStart();
	}

	@Override
	public void onPause() {
		mLocClient.stop();
		super.onPause();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			lat = location.getLatitude();
			lng = location.getLongitude();
			Log.e("", "百度定位北纬：" + location.getLatitude());
			Log.e("", "百度定位东经：" + location.getLongitude());
			// Only the first fix triggers the search
			if (isNotifyNum) {
				// Flipping the flag makes this branch run once per fragment instance and switches
				// the rows from the placeholder to the computed distance.
				isNotifyNum = !isNotifyNum;
				String url = "http://app.directory.example/sl.html?mod=nb&Page="
						+ page + "&x=" + lng + "&y=" + lat;
				Utils.DismssProssDialog();
				getHttpUtils(url, page, true);
				myadapter.notifyDataSetChanged();
				// 百度地图停止定位
				mLocClient.stop();
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
