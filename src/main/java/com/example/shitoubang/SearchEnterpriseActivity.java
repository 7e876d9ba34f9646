/*
 * Runs a keyword search for enterprises. Before any query it shows saved search records from the
 * database and hot searches fetched from a remote page; after a query it shows a paged result list
 * with each result's distance from the device. search() passes the query to
 * AnalysisData.EnterpriseRecordData, reloads the saved records, starts a Baidu location client and
 * requests page 1. The location listener fills lat/lng, which MyAdapter uses for distances and
 * route starts. Pull-to-refresh and load-more go through loadData, which requests a page and later
 * posts to mHandler to end the list's animation.
 */
package com.example.shitoubang;

import LorriLor.RequestListener;
import LorriLor.RequestTask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CynoRix.AnalysisData;
import com.RothshcildShy.tool.SetImage;
import com.RothshcildShy.tool.Utils;
import com.activeandroid.query.Delete;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.Database.SearchEnterpriseRecord;
import com.example.Information.EnterpriseList_Info;
import com.example.Information.Hot_Product_Search_Info;
import com.example.Tab_Fragment.TopAdverisement_Fragment;
import com.john.test.view.CustomListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchEnterpriseActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Holds the query text. Its length decides whether the clear button shows and search is
	 * enabled, and it is URL-encoded into every result-page request.
	 */
	private EditText munion_search_edit;
	private Button btn_search;
	private ImageView btn_suggest_delete;
	private CustomListView mListView;
	private CustomListView mListview;
	private GridView mRecordGridview;
	private GridView mHotgridview;
	private RecordAdapter recordAdapter;
	private HotAdapter hotAdapter;
	private MyAdapter myAdapter;

	/**
	 * enter_layout holds the result list and record_layout holds the record and hot grids. The
	 * code shows one of them, or hides both and shows image_data_no.
	 */
	private RelativeLayout enter_layout;
	private RelativeLayout record_layout;
	/**
	 * Current result page: reset to 1 by a new search or a refresh, raised by one on each
	 * load-more.
	 */
	private int page = 1;
	/**
	 * Passed to AnalysisData.GGYSData with every result response, and attached as the object of
	 * both handler messages.
	 */
	private ArrayList<EnterpriseList_Info> DetailsInfo1 = new ArrayList<EnterpriseList_Info>();
	/**
	 * The list MyAdapter displays. The same instance is handed to the adapter, so it is changed in
	 * place: cleared for page 1 and appended to for later pages.
	 */
	private ArrayList<EnterpriseList_Info> DetailsInfo2 = new ArrayList<EnterpriseList_Info>();
	private ArrayList<SearchEnterpriseRecord> recordInfo = new ArrayList<SearchEnterpriseRecord>();
	/**
	 * Filled by AnalysisData.HotSearchData when the hot-search response arrives; HotAdapter reads
	 * it on every call.
	 */
	private ArrayList<Hot_Product_Search_Info> HotSearchInfo = new ArrayList<Hot_Product_Search_Info>();

	private TextView data_no;
	private TextView data_no_hot;
	/**
	 * Shows either the empty-result image or the reload image. Clicking it runs the search again.
	 */
	private ImageView image_data_no;

	/**
	 * what codes posted by loadData's thread to mHandler, telling it which list animation to end.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entering_search);
		PushAgent.getInstance(this).onAppStart();

		btn_suggest_delete = (ImageView) findViewById(R.id.munion_suggest_delete);
		btn_suggest_delete.setOnClickListener(this);

		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);

		enter_layout = (RelativeLayout) findViewById(R.id.enter_layout);
		record_layout = (RelativeLayout) findViewById(R.id.record_layout);

		mListView = (CustomListView) findViewById(R.id.mListView);
		mRecordGridview = (GridView) findViewById(R.id.recordgridview);
		mHotgridview = (GridView) findViewById(R.id.hotgridview);
		findViewById(R.id.back_layout).setOnClickListener(this);
		findViewById(R.id.del_record).setOnClickListener(this);
		image_data_no = (ImageView) findViewById(R.id.image_data_no);

		data_no = (TextView) findViewById(R.id.data_no);
		data_no_hot = (TextView) findViewById(R.id.data_no_hot);

		// Fires the hot-search request as soon as the screen opens; lisener handles the reply.
		new RequestTask(SearchEnterpriseActivity.this, lisener, true, "获取热门搜索")
				.execute("http://app.searchhub.example/shk.html");
		

		munion_search_edit = (EditText) findViewById(R.id.munion_search_edit);

		munion_search_edit.addTextChangedListener(new TextWatcher() {

			private CharSequence num;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Keeps the sequence handed to beforeTextChanged, and afterTextChanged checks its
				// length.
				num = s;
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Non-empty text shows the clear button and enables search. Empty text returns to
				// the record view and hides the result list and the no-data image.
				if (num.length() > 0) {
					btn_suggest_delete.setVisibility(View.VISIBLE);
					btn_search.setEnabled(true);
				} else {
					btn_suggest_delete.setVisibility(View.GONE);
					record_layout.setVisibility(View.VISIBLE);
					enter_layout.setVisibility(View.GONE);
					image_data_no.setVisibility(View.GONE);
					btn_search.setEnabled(false);
				}
			}
		});

		hotAdapter = new HotAdapter();
		mHotgridview.setAdapter(hotAdapter);

		recordAdapter = new RecordAdapter();
		mRecordGridview.setAdapter(recordAdapter);

		myAdapter = new MyAdapter(this, DetailsInfo2);
		mListView.setAdapter(myAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchEnterpriseActivity.this,
						EnterpriseDatailsActivity.class);
				// The click position is shifted down by one before indexing DetailsInfo2, so a
				// click at position 1 opens the first result. The id is sent as a string; y is
				// sent as lat and x as lng.
				intent.putExtra("id", DetailsInfo2.get(position - 1).getId()
						+ "");
				intent.putExtra("lat", DetailsInfo2.get(position - 1).getY());
				intent.putExtra("lng", DetailsInfo2.get(position - 1).getX());
				startActivity(intent);
			}
		});

		// 设置监听器，当下拉时,触发该监听器
		mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// Type 0 is a refresh: it requests page 1 again.
				loadData(0);
			}
		});

		mListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Type 1 is load-more: it requests the next page.
				loadData(1);
			}
		});

		mRecordGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Tapping a saved record puts its text into the box and runs the search at once.
				String searchrecord = recordInfo.get(position).searchrecord;
				munion_search_edit.setText(searchrecord);
				search();
				btn_suggest_delete.setVisibility(View.VISIBLE);
				btn_search.setEnabled(true);

			}
		});

		mHotgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Same as a record tap, but takes the text from the hot-search entry.
				String searchrecord = HotSearchInfo.get(position).hotsearch;
				munion_search_edit.setText(searchrecord);
				search();
				btn_suggest_delete.setVisibility(View.VISIBLE);
				btn_search.setEnabled(true);

			}
		});

		// Runs after recordAdapter is set, so the record grid is refreshed with the saved records
		// on first display.
		initQuery();

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		// Places the advertisement fragment in the ggcontain container, replacing anything already
		// there.
		Fragment fragment = new TopAdverisement_Fragment();
		transaction.replace(R.id.ggcontain, fragment);
		transaction.commit();

		// Lets the user retry after an empty or failed result by tapping the image.
		image_data_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				search();
				image_data_no.setVisibility(View.GONE);
				
			}
		});
	}

	private void initQuery() {
		List<SearchEnterpriseRecord> all = SearchEnterpriseRecord.getAll();
		// recordInfo is replaced, not refilled. This still works because RecordAdapter reads the
		// field on every call.
		recordInfo = (ArrayList<SearchEnterpriseRecord>) all;
		// With no saved records, the grid is hidden and the data_no text is shown in its place.
		if (recordInfo.size() > 0) {
			data_no.setVisibility(View.GONE);
			mRecordGridview.setVisibility(View.VISIBLE);
		} else {
			data_no.setVisibility(View.VISIBLE);
			mRecordGridview.setVisibility(View.GONE);
		}
		// Skips the refresh while recordAdapter has not been created yet.
		if (recordAdapter != null) {
			
			recordAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.del_record:
			// Deletes the records whose SRid is 0, the same value search passes to
			// EnterpriseRecordData. The grid is then reloaded so it empties at once.
			new Delete().from(SearchEnterpriseRecord.class)
					.where("SRid = ?", 0).execute();
			initQuery();

			break;
		case R.id.btn_search:
			search();
			break;

		case R.id.munion_suggest_delete:

			// Clearing the box returns to the record view and disables search until new text is
			// typed.
			munion_search_edit.setText("");
			btn_suggest_delete.setVisibility(View.GONE);
			btn_search.setEnabled(false);

			record_layout.setVisibility(View.VISIBLE);
			image_data_no.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Order of steps: pass on the query, reload the record grid, restart location so distances can
	 * be computed, then fetch page 1 with a progress dialog.
	 */
	private void search() {

		AnalysisData.EnterpriseRecordData(munion_search_edit.getText()
				.toString(), 0);

		initQuery();

		initmap();

		page = 1;
		getHttpUtils(page, true);

	}

	/**
	 * The URL uses the field page. The parameter pages, equal to it at every call site, only
	 * decides whether old results are cleared. isShowDL controls the "查找中..." progress display.
	 */
	private void getHttpUtils(final int pages, boolean isShowDL) {

		String url = null;
		try {

			// The query is encoded as UTF-8. For example, "a b" is sent as k=a+b.
			String temp = URLEncoder.encode(munion_search_edit.getText()
					.toString(), "utf-8");
			url = "http://app.searchhub.example/sl.html?&page=" + page + "&k=" + temp;
			Log.e("", "请求的url：" + url);

			new RequestTask(SearchEnterpriseActivity.this, new RequestListener() {

				@Override
				public void responseResult(String jsonObject) {

					Log.e("", "请求结果：" + jsonObject);

					ArrayList<EnterpriseList_Info> ggysData = AnalysisData
							.getInstance().GGYSData(jsonObject, DetailsInfo1);

					// An empty page shows the "no more data" toast, but the list below is still
					// updated.
					if (ggysData.size() <= 0) {

						Utils.showToast(SearchEnterpriseActivity.this, "没有数据了");
					}

					// A first page replaces the old results; later pages append to them.
					if (pages == 1) {
						DetailsInfo2.clear();
					}

					DetailsInfo2.addAll(ggysData);

					// If there are results, the list is shown. Otherwise the empty-data image is
					// shown and location updates are stopped, since no distances are needed.
					if (DetailsInfo2.size() > 0) {
						enter_layout.setVisibility(View.VISIBLE);
						record_layout.setVisibility(View.GONE);
						image_data_no.setVisibility(View.GONE);
						myAdapter.notifyDataSetChanged();
						
					} else {
						
						enter_layout.setVisibility(View.GONE);
						record_layout.setVisibility(View.GONE);
						image_data_no.setVisibility(View.VISIBLE);
						image_data_no.setImageResource(R.drawable.data_no_02);
						mLocClient.stop();
					}

				}

				@Override
				public void responseException(String errorMessage) {

					Utils.showToast(SearchEnterpriseActivity.this, errorMessage);
					enter_layout.setVisibility(View.GONE);
					record_layout.setVisibility(View.GONE);
					image_data_no.setVisibility(View.VISIBLE);
					image_data_no.setImageResource(R.drawable.reload);
					
				}

			}, isShowDL, "查找中...").execute(url);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Handles the hot-search reply. On success it fills HotSearchInfo and shows the grid; on
	 * failure it shows only the data_no_hot text.
	 */
	private RequestListener lisener = new RequestListener() {

		@Override
		public void responseResult(String jsonObject) {

			AnalysisData.getInstance().HotSearchData(jsonObject, HotSearchInfo);
			data_no_hot.setVisibility(View.GONE);
			mHotgridview.setVisibility(View.VISIBLE);

			hotAdapter.notifyDataSetChanged();

		}

		@Override
		public void responseException(String errorMessage) {
			data_no_hot.setVisibility(View.VISIBLE);

		}

	};


	/**
	 * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		private ImageView mImage;
		private TextView mName;
		private TextView Address;
		private Button Phone;
		private TextView mTx_distance;
		private Button Path;

	}

	/**
	 * Keeps a reference to the list it is given rather than a copy, so changes to DetailsInfo2
	 * show after notifyDataSetChanged. A null list becomes an empty one.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ArrayList<EnterpriseList_Info> mList;

		public MyAdapter(Context pContext, ArrayList<EnterpriseList_Info> pList) {
			mInflater = LayoutInflater.from(pContext);

			if (pList != null) {
				mList = pList;

			} else {

				mList = new ArrayList<EnterpriseList_Info>();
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
			ViewHolder holder = null;

			if (getCount() == 0) {
				return null;
			}

			// A new row is inflated and its views are cached only when no recycled view is
			// offered.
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

			final EnterpriseList_Info supplierInformation = mList.get(position);

			Double lat2 = supplierInformation.getY();
			Double lng2 = supplierInformation.getX();

			// The distance is measured from the current lat/lng, which are 0.0 until the first
			// location fix.
			String length = Utils.GetBaiDuAPIDistance(lat, lng, lat2, lng2);

			// Until a fix arrives, each row shows a placeholder and the route button stays
			// disabled.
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
			
			// Listeners are set again on every bind, so a recycled row acts on its current item.
			holder.Phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Utils.Call_Phone(SearchEnterpriseActivity.this,
							supplierInformation.getMobile());

				}
			});

			holder.Path.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(SearchEnterpriseActivity.this,
							MapPathActivity.class);

					// The route starts at the device's last fix and ends at the enterprise, with y
					// as latitude and x as longitude.
					intent.putExtra("stlat", lat);
					intent.putExtra("stlng", lng);
					intent.putExtra("enlat", supplierInformation.getY());
					intent.putExtra("enlng", supplierInformation.getX());
					intent.putExtra("supplier", supplierInformation.getSupplier());

					startActivity(intent);

				}
			});

			return convertView;
		}
	}

	/**
	 * Starts true and only ever changes to false on the first fix. Later searches reuse the
	 * distances from whatever fix came last.
	 */
	private boolean isNotifyNum = true;
	private double lat;
	private double lng;
	private LocationClient mLocClient;
	private MyLocationListenner myListener;

	/**
	 * A new client and listener are created on each search, with GPS on, bd09ll coordinates and a
	 * 1000 ms scan span; the previous search's client is stopped first.
	 */
	private void initmap() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		myListener = new MyLocationListenner();

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);// 打开gps

		option.setCoorType("bd09ll"); // 设置坐标类型

		option.setScanSpan(1000);

		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Stores the fix that rows and route requests read. Later fixes update these fields
			// without redrawing the rows.
			lat = location.getLatitude();
			lng = location.getLongitude();

			Log.e("", "百度定位北纬：" + location.getLatitude());
			Log.e("", "百度定位东经：" + location.getLongitude());

			// isNotifyNum starts true and is flipped only here, on the first fix, which redraws
			// every row with a real distance. Each fix stops the client, so each search's
			// one-second scan runs only until a location arrives.
			if (isNotifyNum) {

				isNotifyNum = !isNotifyNum;
				myAdapter.notifyDataSetChanged();
			}
			mLocClient.stop();
		}

		public void onReceivePoi(BDLocation location) {
		}
	}

	// 刷新或加载更多数据
	public void loadData(final int type) {
		// Runs the page request off the main thread. The thread then waits a fixed two seconds
		// before ending the animation, whether or not the response has arrived.
		new Thread() {
			public void run() {
				switch (type) {
				case 0:

					page = 1;
					getHttpUtils(page, false);

					break;
				case 1:
					// For example, if page 3 is showing, load-more requests page 4.
					page = page + 1;
					getHttpUtils(page, false);

					break;
				}
				try {
					Thread.sleep(2000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (type == 0) {
					Message _Msg = mHandler.obtainMessage(REFRESH_DATA_FINISH,
							DetailsInfo1);
					mHandler.sendMessage(_Msg);
				} else if (type == 1) {
					Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
							DetailsInfo1);
					mHandler.sendMessage(_Msg);
				}
			}
		}.start();
	}

	// 设置一个Handler，在Handler中结束刷新或加载
	private Handler mHandler = new Handler() {
		// A refresh also resets page to 1, so the next load-more asks for page 2.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				mListView.onLoadMoreComplete();

				break;
			case REFRESH_DATA_FINISH:

				page = 1;

				mListView.onRefreshComplete();

				break;
			default:
				break;
			}
		}
	};

	// 显示数据库中的搜索记录
	class RecordAdapter extends BaseAdapter {
		/**
		 * Reads the recordInfo field on each call, so it shows whatever list initQuery last
		 * assigned. A new row is inflated for every position, with no recycling.
		 */
		@Override
		public int getCount() {
			return recordInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View inflate = getLayoutInflater().inflate(R.layout.record_item,
					null);

			TextView Text = (TextView) inflate.findViewById(R.id.textView1);

			Text.setText(recordInfo.get(position).searchrecord);

			return inflate;
		}
	}
	
	/**
	 * Uses the same row layout as the record grid, filled from HotSearchInfo instead.
	 */
	class HotAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return HotSearchInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View inflate = getLayoutInflater().inflate(R.layout.record_item,
					null);

			TextView Text = (TextView) inflate.findViewById(R.id.textView1);

			Text.setText(HotSearchInfo.get(position).hotsearch);

			return inflate;
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Keeps the Umeng analytics session paired with the onPause call.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {

		// Stops location updates while the screen is not in front; the next search creates a new
		// client.
		if (mLocClient != null) {
			mLocClient.stop();

		}
		MobclickAgent.onPause(this);

		super.onPause();
	}

	@Override
	protected void onDestroy() {

		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

}
