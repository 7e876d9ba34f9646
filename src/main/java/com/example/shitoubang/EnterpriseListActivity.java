/*
 * Shows a paged, pull-to-refresh list of suppliers for the category id in the launching intent,
 * with a distance and a route button on each row measured from the device's position. onCreate
 * starts location updates and fetches page 1. The response listener in getHttpUtils appends parsed
 * rows to DetailsInfo2, which MyAdapter renders directly. Refresh and load-more run loadData on a
 * worker thread, which moves the shared page counter, requests that page, then posts a message so
 * mHandler ends the list's loading state. MyLocationListenner stores the first fix, clears
 * isNotifyNum and redraws the rows.
 */
package com.example.shitoubang;

import LorriLor.RequestListener;
import LorriLor.RequestTask;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.example.Tab_Fragment.TopAdverisement_Fragment;
import com.john.test.view.CustomListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class EnterpriseListActivity extends FragmentActivity implements View.OnClickListener {
	private CustomListView mListview;
	private MyAdapter myAdapter;
	private LocationClient mLocClient;
	private MyLocationListenner myListener;
	/**
	 * True until the first location fix arrives; while true, rows show placeholder text instead of
	 * a distance, and the route button stays disabled.
	 */
	private boolean isNotifyNum = true;
	/**
	 * Device latitude and longitude from the latest fix, used as the start point for distances and
	 * routes; both stay 0 until a fix arrives.
	 */
	private double lat1;
	private double lng1;
	private ImageView image_data_no;
	private int iD;
	/**
	 * Handed to the response parser on every request; DetailsInfo2 is the list the adapter is
	 * built on and shows.
	 */
	private ArrayList<EnterpriseList_Info> DetailsInfo1 = new ArrayList<EnterpriseList_Info>();
	private ArrayList<EnterpriseList_Info> DetailsInfo2 = new ArrayList<EnterpriseList_Info>();
	/**
	 * Last requested page, starting at 1. Refresh resets it and load-more increments it; the
	 * response callbacks step it back when a page comes back empty or fails.
	 */
	private int page = 1;

	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterpriselist);
		PushAgent.getInstance(this).onAppStart();
		mListview = (CustomListView) findViewById(R.id.mListView);
		findViewById(R.id.back_layout).setOnClickListener(this);
		findViewById(R.id.imageView4).setOnClickListener(this);
		image_data_no = (ImageView) findViewById(R.id.image_data_no);
		TextView mTx_Name = (TextView) findViewById(R.id.text_name);

		Intent intent = getIntent();
		// Category id for the request URL; it is 0 when the extra is absent.
		iD = intent.getIntExtra("id", 0);
		mTx_Name.setText(intent.getStringExtra("from"));

		initmap();
		// The first load shows the loading dialog; refresh and load-more later pass false instead.
		getHttpUtils(page, true);
		myAdapter = new MyAdapter(EnterpriseListActivity.this, DetailsInfo2);
		mListview.setAdapter(myAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(EnterpriseListActivity.this,
						EnterpriseDatailsActivity.class);
				// One is subtracted from the clicked position before indexing DetailsInfo2, so
				// position 1 opens the first entry; the id is passed to the details screen as a
				// string.
				intent.putExtra("id", DetailsInfo2.get(position - 1).getId()
						+ "");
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
				// Tapping the no-data or reload image restarts from page 1 with the dialog and
				// hides the image until the response decides again.
				page = 1;
				getHttpUtils(page, true);
				image_data_no.setVisibility(View.GONE);
			}
		});

		// 添加广告
		FragmentManager fmm = getSupportFragmentManager();
		FragmentTransaction btt = fmm.beginTransaction();
		Fragment fragmentt = new TopAdverisement_Fragment();
		btt.replace(R.id.ggcontain, fragmentt);
		btt.commit();
	}

	/**
	 * Registers MyLocationListenner and starts GPS-enabled periodic requests; the listener stops
	 * the client after the first fix, so the interval matters only until then.
	 */
	private void initmap() {
		myListener = new MyLocationListenner();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000); // 定时定位时间间隔
		mLocClient.setLocOption(option);
		mLocClient.start(); // 定时定位开始
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				mListview.onLoadMoreComplete();
				break;
			case REFRESH_DATA_FINISH:
				// A finished refresh sets the page counter back to 1 on the main thread, even
				// though loadData already set it before requesting.
				page = 1;
				mListview.onRefreshComplete();
				break;
			}
		};
	};

	/**
	 * Type 0 refreshes from page 1 and type 1 loads the next page; any other value neither
	 * requests nor posts a message. The worker waits two seconds after issuing the request and
	 * then posts the matching message, so the spinner ends on that timer, not when the response
	 * arrives.
	 */
	public void loadData(final int type) {
		new Thread() {
			public void run() {
				switch (type) {
				case 0:
					page = 1;
					getHttpUtils(page, false);
					break;
				case 1:
					page++;
					getHttpUtils(page, false);
					break;
				}
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (type == 0) {
					Message _Msg = mHandler
							.obtainMessage(REFRESH_DATA_FINISH, DetailsInfo1);
					mHandler.sendMessage(_Msg);
				} else if (type == 1) {
					Message _Msg = mHandler
							.obtainMessage(LOAD_DATA_FINISH, DetailsInfo1);
					mHandler.sendMessage(_Msg);
				}

			};
		}.start();
	}

	/**
	 * Builds the list URL from the page number and category id and hands it to RequestTask; pages
	 * is captured so each callback knows which page it answers, while page is the shared counter
	 * it corrects.
	 */
	private void getHttpUtils(final int pages, boolean isShowDialog) {
		String url = "http://app.example/sl.html?Page="
				+ pages
				+ "&ProductsClassNameID="
				+ iD;
		RequestListener listener = new RequestListener() {
			@Override
			public void responseResult(String jsonObject) {
				Log.e("", "列表：" + jsonObject);
				ArrayList<EnterpriseList_Info> ggysData = AnalysisData
						.getInstance().GGYSData(jsonObject, DetailsInfo1);
				// A first-page response replaces the rows; later pages are appended to them.
				if (pages == 1) {
					DetailsInfo2.clear();
				}
				// An empty page undoes the increment: if load-more asked for page 3 and got
				// nothing, page drops back to 2, so the next load-more asks for page 3 again.
				if (ggysData.size() <= 0) {
					page -= 1;
				}

				DetailsInfo2.addAll(ggysData);
				// Once there is at least one row and a fix, location updates are stopped.
				if (DetailsInfo2.size() > 0) {
					mListview.setVisibility(View.VISIBLE);
					myAdapter.notifyDataSetChanged();
					image_data_no.setVisibility(View.GONE);
					if (!isNotifyNum) {
						mLocClient.stop();
					}
				} else {
					// With no rows at all, the list is hidden and the no-data image is shown;
					// tapping it reloads page 1.
					mListview.setVisibility(View.GONE);
					image_data_no.setVisibility(View.VISIBLE);
					image_data_no.setImageResource(R.drawable.data_no);
				}
			}

			@Override
			public void responseException(String errorMessage) {
				Utils.showToast(EnterpriseListActivity.this, errorMessage);
				// Only pages past the first are rolled back: a failed page 3 sets page to 2, while
				// a failed page 1 leaves it at 1.
				if (pages > 1) {
					page -= 1;
				}
				image_data_no.setVisibility(View.VISIBLE);
				image_data_no.setImageResource(R.drawable.reload);
			}
		};
		new RequestTask(EnterpriseListActivity.this, listener, isShowDialog,
				"数据加载中...").execute(url);
	}

	/**
	 * Returns the straight-line distance in metres, which Location.distanceBetween writes into
	 * results[0].
	 */
	public double getDistance(double lat1, double lon1, double lat2, double lon2) {
		float[] results = new float[1];
		Location.distanceBetween(lat1, lon1, lat2, lon2, results);
		return results[0];
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.all_enterprise, menu);
		return true;
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ArrayList<EnterpriseList_Info> mList;

		public MyAdapter(Context pContext,
				ArrayList<EnterpriseList_Info> pList) {
			// Keeps the given list itself, so rows added to DetailsInfo2 show after
			// notifyDataSetChanged; a null list is replaced by an empty one.
			this.mInflater = LayoutInflater.from(pContext);
			if (pList != null) {
				this.mList = pList;
			} else {
				this.mList = new ArrayList<EnterpriseList_Info>();
			}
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
			if (getCount() == 0) {
				return null;
			}
			ViewHolder holder = null;
			// Each row is inflated once and its child views are cached in a ViewHolder tag; a
			// recycled row reuses that holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.supplier_item, null);
				holder = new ViewHolder();
				holder.mImage = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.mName = (TextView) convertView.findViewById(R.id.tx_name);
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
			final EnterpriseList_Info supplierInformation = mList.get(position);
			// The item's Y serves as latitude and X as longitude, here and in the route intent
			// below.
			Double lat2 = supplierInformation.getY();
			Double lng2 = supplierInformation.getX();
			String length = Utils.GetBaiDuAPIDistance(lat1, lng1, lat2, lng2);
			// Until the first fix, lat1 and lng1 are still 0, so the computed length is hidden and
			// routing is disabled.
			if (isNotifyNum) {
				holder.mTx_distance.setText("努力计算中....");
				holder.Path.setEnabled(false);
			} else {
				holder.mTx_distance.setText(length);
				holder.Path.setEnabled(true);
			}
			SetImage.setImage(supplierInformation.getImage_url(),
					holder.mImage);
			holder.mName.setText(supplierInformation.getSupplier());
			holder.Address.setText(supplierInformation.getAddress());
			// Listeners are set again on every bind so that a recycled row dials and routes for
			// its current item.
			holder.Phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.Call_Phone(EnterpriseListActivity.this,
							supplierInformation.getMobile());
				}
			});
			holder.Path.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EnterpriseListActivity.this,
							MapPathActivity.class);
					intent.putExtra("stlat", lat1);
					intent.putExtra("stlng", lng1);
					intent.putExtra("enlat", supplierInformation.getY());
					intent.putExtra("enlng", supplierInformation.getX());
					intent.putExtra("supplier", supplierInformation.getSupplier());
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	private static class ViewHolder {
		private ImageView mImage;
		private TextView mName;
		private TextView Address;
		private Button Phone;
		private Button Path;
		private TextView mTx_distance;
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each fix overwrites the start point; only the first one clears isNotifyNum, redraws
			// the rows with distances and stops updates.
			lat1 = location.getLatitude();
			lng1 = location.getLongitude();
			Log.e("", "百度定位北纬：" + location.getLatitude());
			Log.e("", "百度定位东经：" + location.getLongitude());
			if (isNotifyNum) {
				isNotifyNum = !isNotifyNum;
				myAdapter.notifyDataSetChanged();
				mLocClient.stop();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView4:
			startActivity(new Intent(EnterpriseListActivity.this,
					SearchEnterpriseActivity.class));
			break;
		case R.id.back_layout:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		// Restarts the location client each time the screen becomes visible again after onPause
		// stopped it; once isNotifyNum is false, later fixes only update lat1 and lng1 without a
		// redraw.
		mLocClient.start();
		super.onStart();
	}

	@Override
	protected void onPause() {
		mLocClient.stop();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mLocClient.stop();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
