/*
 * Shows a pull-to-refresh grid of products and lets the user narrow it with dropdown filter menus.
 * At creation it starts three requests that fill the filter lists, builds the three popup menus,
 * and requests page 1 for the category passed in the intent. Each product request goes through
 * getHttpUtils, which remembers the base URL in URL so that paging, pull-down refresh and the
 * retry image reuse the current filters. The shared page counter moves forward on pull-up, resets
 * to 1 on refresh or a new filter, and steps back when a page comes back empty or fails. Results
 * accumulate in productsInfo2, the same list object the grid adapter reads.
 */
package com.example.shitoubang;

import LorriLor.RequestListener;
import LorriLor.RequestTask;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CynoRix.AnalysisData;
import com.RothshcildShy.tool.SetImage;
import com.RothshcildShy.tool.Utils;
import com.example.Information.ProductColor_Info;
import com.example.Information.ProductPurpose_Info;
import com.example.Information.ProductsList_Info;
import com.example.Information.ProsuctFrom_Info;
import com.example.Tab_Fragment.TopAdverisement_Fragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

/**
 * 产品清单界面--搜索界面
 */
public class ProductListActivity extends FragmentActivity implements
		OnClickListener {
	private PopupWindow mMenuWindow01;
	private PopupWindow mMenuWindow02;
	private PopupWindow mMenuWindow03;

	private View mPopu_View01;
	private View mPopu_View02;
	private View mPopu_View03;
	private TextView mPopuback;
	private ImageView image_data_no;
	private ListView popu_list01;
	private ListView popu_list02;
	private ListView popu_list03;
	private PullToRefreshGridView mGridview;
	private GridView mGridView;
	private MyGridAdapter gridAdapter;

	private TextView bt_filter_category01, bt_filter_category02,
			bt_filter_category03;
	private LinearLayout bar_layout;
	private int productsID;
	private String ProductsNAME;
	/**
	 * Filter source lists, filled in place by AnalysisData from the three startup requests;
	 * MyListAdapter reads them by index 0, 1 and 2.
	 */
	private ArrayList<ProsuctFrom_Info> fromInfo = new ArrayList<ProsuctFrom_Info>();
	private ArrayList<ProductColor_Info> colorInfo = new ArrayList<ProductColor_Info>();
	private ArrayList<ProductPurpose_Info> purposeInfo = new ArrayList<ProductPurpose_Info>();
	/**
	 * Passed to the parser on every product response; the list shown in the grid is productsInfo2.
	 */
	private ArrayList<ProductsList_Info> productsInfo = new ArrayList<ProductsList_Info>();
	/**
	 * Accumulated rows across pages and the backing list of gridAdapter, so changes here appear
	 * after notifyDataSetChanged.
	 */
	private ArrayList<ProductsList_Info> productsInfo2 = new ArrayList<ProductsList_Info>();

	// 请求结果监听器
	private RequestListener lisener_color = new RequestListener() {
		@Override
		public void responseResult(String jsonObject) {
			AnalysisData.getInstance().ColorData(jsonObject, colorInfo);
			bar_layout.setVisibility(View.VISIBLE);
		}

		@Override
		public void responseException(String errorMessage) {
			Utils.showToast(ProductListActivity.this, errorMessage);
		}
	};
	private RequestListener lisener_purpose = new RequestListener() {
		@Override
		public void responseResult(String jsonObject) {
			AnalysisData.getInstance().PurposeData(jsonObject, purposeInfo);
			bar_layout.setVisibility(View.VISIBLE);
		}

		@Override
		public void responseException(String errorMessage) {
			Utils.showToast(ProductListActivity.this, errorMessage);
		}
	};
	private RequestListener lisener_from = new RequestListener() {
		@Override
		public void responseResult(String jsonObject) {
			AnalysisData.getInstance().FromData(jsonObject, fromInfo);
			bar_layout.setVisibility(View.VISIBLE);
		}

		@Override
		public void responseException(String errorMessage) {
			Utils.showToast(ProductListActivity.this, errorMessage);
		}
	};
	/**
	 * Next page to request, starting at 1; shared by paging, refresh, filter selection and retry.
	 */
	private int page = 1;

	/**
	 * Builds the base query with both filter ids, leaving the page off; for example GETURL("12",
	 * "") ends in ProductsClassNameID=12&ProductsClassNameID2= and getHttpUtils then adds
	 * "&Page=1".
	 */
	public String GETURL(String NameID, String NameID02) {
		return "http://app.catalog.example/pl.html?&ProductsClassNameID="
				+ NameID + "&ProductsClassNameID2=" + NameID02;
	}

	/**
	 * Filter ids chosen in the category and colour menus; null until the user picks an entry, and
	 * the empty string after picking the first entry.
	 */
	private String nameID = null;
	private String nameID2 = null;
	/**
	 * Last base URL passed to getHttpUtils, without the page part, so the next page or a retry
	 * keeps the active filters.
	 */
	private String URL;

	// 获取所需要的信息数据
	private void getHttpUtils(String url, final int pages, boolean isShowDialog) {
		// Stores the base URL before adding the page, so that loadData and the retry handler can
		// build the next request from it.
		URL = url;
		Log.e("请求URL", URL + "&Page=" + pages);
		RequestTask requestTask = new RequestTask(this, new RequestListener() {

			@Override
			public void responseResult(String jsonObject) {
				ArrayList<ProductsList_Info> productsData = AnalysisData.getInstance()
						.CPLBData(jsonObject,productsInfo);
				// An empty page steps page back so the next pull-up asks for the same page again;
				// for example, a pull-up moves page from 3 to 4, no rows come back, and page
				// returns to 3.
				if (productsData.size() <= 0) {
					page = page - 1;
					Utils.showToast(ProductListActivity.this, "没有数据了");
				}
				// Page 1 means a refresh or a new filter, so earlier rows are dropped and not
				// appended to.
				if (pages == 1) {
					productsInfo2.clear();
				}
				productsInfo2.addAll(productsData);
				if (productsInfo2.size() > 0) {
					mGridview.setVisibility(View.VISIBLE);
					image_data_no.setVisibility(View.GONE);
					gridAdapter.notifyDataSetChanged();
				} else {
					mGridview.setVisibility(View.GONE);
					image_data_no.setVisibility(View.VISIBLE);
					image_data_no.setImageResource(R.drawable.data_no_02);
				}
				// Ends the pull indicator on both success and failure; otherwise the refresh
				// header stays on screen.
				mGridview.onRefreshComplete();
			}

			@Override
			public void responseException(String errorMessage) {
				Utils.showToast(ProductListActivity.this, errorMessage);
				// Only a failed pull-up undoes its increment; page 1 is left as it is.
				if (pages > 1) {
					page = page - 1;
				}
				image_data_no.setVisibility(View.VISIBLE);
				image_data_no.setImageResource(R.drawable.reload);
				mGridview.onRefreshComplete();
			}
		}, isShowDialog, "查询中...");
		requestTask.execute(URL + "&Page=" + pages);

	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		 PushAgent.getInstance(this).onAppStart(); 

		Intent intent = getIntent();
		// Falls back to 0 when the extra is missing; the id is the first filter of the first
		// request.
		productsID = intent.getIntExtra("ProductsID", 0);
		ProductsNAME = intent.getStringExtra("ProductsNAME");
		// 获取json对象信息
		initjson();
		// The popup views must be inflated before infindview, which looks up their back buttons
		// and list views.
		infindviewpopu01();
		infindviewpopu02();
		infindviewpopu03();
		infindview();

		// 产品类型菜单
		popu_list01.setAdapter(new MyListAdapter(0));
		// 适用色号
		popu_list02.setAdapter(new MyListAdapter(1));
		// 适用液种
		popu_list03.setAdapter(new MyListAdapter(2));
		// 产品列表初始化
		getHttpUtils(GETURL("" + productsID, ""), page, true);

		// The adapter holds productsInfo2 itself and no copy of it, so the response handler can
		// append to that list and just notify.
		gridAdapter = new MyGridAdapter(ProductListActivity.this, productsInfo2);
		mGridView.setAdapter(gridAdapter);
		// 子条目的点击事件
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ProductListActivity.this,
						ProductDatailsActivity.class);
				// The grid position indexes productsInfo2 directly, since that list backs the
				// adapter.
				int ID = productsInfo2.get(position).ID;
				intent.putExtra("id", ID);
				startActivity(intent);
			}

		});
		// 内容更新监听器
		mGridview
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							final PullToRefreshBase refreshView) {
						// 0 resets to page 1 and replaces the rows; 1 moves to the next page and
						// appends.
						loadData(0);
					}

					@Override
					public void onPullUpToRefresh(
							final PullToRefreshBase refreshView) {
						loadData(1);
					}
				});

		// 添加图片轮播条
		FragmentManager fmm = getSupportFragmentManager();
		FragmentTransaction btt = fmm.beginTransaction();
		Fragment fragmentt = new TopAdverisement_Fragment();
		btt.replace(R.id.ggcontain, fragmentt);
		btt.commit();
		image_data_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry repeats the last query, filters included, at the current page.
				getHttpUtils(URL, page, true);
				// The placeholder is hidden while the retry runs; the response handlers show it
				// again if the result is still empty or fails.
				image_data_no.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 更新数据 0刷新1加载
	 * 
	 */
	public void loadData(final int type) {
		// Page changes and the request start run on the UI thread, because the refresh callbacks
		// call this method.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (type) {

				case 0:
					// A pull-down starts again from the first page of the current query.
					page = 1;
					getHttpUtils(URL, page, false);
					break;
				case 1:
					// The page is incremented before the request; the response handlers undo this
					// on an empty or failed page.
					page = page + 1;
					getHttpUtils(URL, page, false);
					break;
				}
				new GetDataTask().execute();
			}

		});
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}
	}

	private void initjson() {
		// The three filter lists load in parallel with no dialog; their order of completion does
		// not matter, because each listener fills its own list.
		new RequestTask(this, lisener_from, false, "")
				.execute("http://app.catalog.example/pc-1.html");

		new RequestTask(this, lisener_color, false, "")
				.execute("http://app.catalog.example/pc-2.html");
		new RequestTask(this, lisener_purpose, false, "")
				.execute("http://app.catalog.example/pc-3.html");

	}

	/**
	 * 产品类型
	 * 
	 */
	private void infindviewpopu01() {
		mPopu_View01 = getLayoutInflater().inflate(
				R.layout.category_popu_item01, null);
		createMenuWindow01();
	}

	/**
	 * 适用色号
	 * 
	 */
	private void infindviewpopu02() {
		mPopu_View02 = getLayoutInflater().inflate(
				R.layout.category_popu_item03, null);
		createMenuWindow02();
	}

	/**
	 * 适用液种
	 * 
	 */
	private void infindviewpopu03() {
		mPopu_View03 = getLayoutInflater().inflate(
				R.layout.category_popu_item03, null);
		createMenuWindow03();
	}

	private void infindview() {

		findViewById(R.id.category_layout).setOnClickListener(this);
		findViewById(R.id.color_layout).setOnClickListener(this);
		findViewById(R.id.use_layout).setOnClickListener(this);
		findViewById(R.id.back_layout).setOnClickListener(this);
		findViewById(R.id.imageView4).setOnClickListener(this);
		bar_layout = (LinearLayout) findViewById(R.id.bar_layout);

		// The same field is reused for the back button in each of the three popups, and all of
		// them route to the popuback case in onClick.
		mPopuback = (TextView) mPopu_View01.findViewById(R.id.popuback);
		mPopuback.setOnClickListener(this);
		mPopuback = (TextView) mPopu_View02.findViewById(R.id.popuback);
		mPopuback.setOnClickListener(this);
		mPopuback = (TextView) mPopu_View03.findViewById(R.id.popuback);
		mPopuback.setOnClickListener(this);

		popu_list01 = (ListView) mPopu_View01.findViewById(R.id.listView1);
		// The colour and purpose popups inflate the same layout, so both look up listView3, each
		// in its own inflated view.
		popu_list02 = (ListView) mPopu_View02.findViewById(R.id.listView3);
		popu_list03 = (ListView) mPopu_View03.findViewById(R.id.listView3);

		mGridview = (PullToRefreshGridView) findViewById(R.id.gridView1);
		mGridView = mGridview.getRefreshableView();

		image_data_no = (ImageView) findViewById(R.id.image_data_no);

		bt_filter_category01 = (TextView) findViewById(R.id.bt_filter_category01);
		// The first filter button starts with the category name passed in the intent.
		bt_filter_category01.setText(ProductsNAME);
		bt_filter_category02 = (TextView) findViewById(R.id.bt_filter_category02);
		bt_filter_category03 = (TextView) findViewById(R.id.bt_filter_category03);
	}

	/**
	 * 定义下拉式菜单
	 * 
	 */
	private void createMenuWindow01() {
		mMenuWindow01 = new PopupWindow(mPopu_View01,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Outside touches, focus and a non-null background together let a tap outside the popup or
		// the back key dismiss it.
		mMenuWindow01.setOutsideTouchable(true);
		mMenuWindow01.setFocusable(true);
		mMenuWindow01.setBackgroundDrawable(new BitmapDrawable());
		mMenuWindow01.update();
	}

	private void createMenuWindow02() {
		mMenuWindow02 = new PopupWindow(mPopu_View02,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mMenuWindow02.setOutsideTouchable(true);
		mMenuWindow02.setFocusable(true);
		mMenuWindow02.setBackgroundDrawable(new BitmapDrawable());
		mMenuWindow02.update();
	}

	private void createMenuWindow03() {
		mMenuWindow03 = new PopupWindow(mPopu_View03,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mMenuWindow03.setOutsideTouchable(true);
		mMenuWindow03.setFocusable(true);
		mMenuWindow03.setBackgroundDrawable(new BitmapDrawable());
		mMenuWindow03.update();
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
			this.finish();
			break;
		case R.id.imageView4:
			startActivity(new Intent(ProductListActivity.this,
					SearchProductActivity.class));
			break;
		case R.id.category_layout:
			// The windows are already created in onCreate; the null checks build one on demand
			// only if it is missing.
			if (mMenuWindow01 == null) {
				createMenuWindow01();
			}
			mMenuWindow01.showAsDropDown(v);
			break;
		case R.id.color_layout:
			if (mMenuWindow02 == null) {
				createMenuWindow02();
			}
			mMenuWindow02.showAsDropDown(v);
			break;
		case R.id.use_layout:
			if (mMenuWindow03 == null) {
				createMenuWindow03();
			}
			mMenuWindow03.showAsDropDown(v);
			break;
		case R.id.popuback:
			// One back button handler dismisses all three popups, because it cannot tell which
			// popup it came from.
			mMenuWindow01.dismiss();
			mMenuWindow02.dismiss();
			mMenuWindow03.dismiss();
			break;

		}

	}

	/**
	 * Adapter for the three filter menus; item selects the source list, 0 for fromInfo, 1 for
	 * colorInfo and 2 for purposeInfo.
	 */
	class MyListAdapter extends BaseAdapter {
		private int item;

		public MyListAdapter(int i) {
			item = i;
		}

		@Override
		public int getCount() {
			int size = 0;
			switch (item) {
			case 0:
				size = fromInfo.size();
				break;
			case 1:
				size = colorInfo.size();
				break;
			case 2:
				size = purposeInfo.size();
				break;
			}
			return size;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			// A fresh row is inflated on every call, and convertView is ignored.
			view = getLayoutInflater().inflate(R.layout.popu_item, null);
			TextView text_list = (TextView) view.findViewById(R.id.textView1);
			switch (item) {
			case 0:
				final ProsuctFrom_Info fromInfomation = fromInfo.get(position);
				text_list.setText(fromInfomation.getProductsClassName());
				text_list.setOnClickListener(new OnClickListener() {
					private String geturl;

					@Override
					public void onClick(View v) {
						nameID = "" + fromInfomation.getID();
						// The first entry sends an empty id for this parameter.
						if (position == 0) {
							nameID = "";
						}
						// Combines with the colour choice if one was made, else sends an empty
						// colour id; for example, nameID "5" with nameID2 null gives GETURL("5",
						// "").
						if (nameID2 != null) {
							geturl = GETURL(nameID, nameID2);
						} else {
							geturl = GETURL(nameID, "");
						}
						// A new filter always restarts at page 1, so the response clears the
						// earlier rows.
						page = 1;
						getHttpUtils(geturl, page, true);
						mMenuWindow01.dismiss();
						bt_filter_category01.setText(fromInfomation
								.getProductsClassName());
					}
				});

				break;
			case 1:
				final ProductColor_Info colorInformation = colorInfo
						.get(position);
				text_list.setText(colorInformation.getColor());
				text_list.setOnClickListener(new OnClickListener() {
					private String geturl;

					@Override
					public void onClick(View v) {
						nameID2 = "" + colorInformation.getID();
						if (position == 0) {
							nameID2 = "";
						}
						// Same rule as the category menu, with the roles swapped: an empty
						// category id is sent until a category has been picked.
						if (nameID != null) {
							geturl = GETURL(nameID, nameID2);

						} else {
							geturl = GETURL("", nameID2);
						}
						page = 1;
						getHttpUtils(geturl, page, true);
						mMenuWindow02.dismiss();
						bt_filter_category02.setText(colorInformation
								.getColor());
					}
				});
				break;
			case 2:
				ProductPurpose_Info purposeInformation = purposeInfo
						.get(position);
				text_list.setText(purposeInformation.getPurpose());
				break;
			}

			return view;
		}

	}

	/**
	 * Caches the two child views of a grid cell in its tag, so a recycled cell skips findViewById.
	 */
	private static class ViewHolder {
		private ImageView mImage;
		private TextView tx_name;
	}

	class MyGridAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public ArrayList<ProductsList_Info> mList;
		

		public MyGridAdapter(Context pContext, ArrayList<ProductsList_Info> pList) {
			this.mInflater = LayoutInflater.from(pContext);
			// A null list is replaced by an empty one, so getCount never has to check for null.
			if (pList != null) {
				this.mList = pList;
			} else {
				this.mList = new ArrayList<ProductsList_Info>();
			}
		}

		@Override
		public int getCount() {
			return mList.size();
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
			View view = null;
			if (getCount() != 0) {

				ViewHolder holder;
				// A new cell is inflated only when the grid offers none to recycle; otherwise the
				// holder is read back from the tag.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.goods_item, null);
					holder = new ViewHolder();
					holder.mImage =(ImageView)convertView.findViewById(R.id.imageView1);
					holder.tx_name = (TextView) convertView.findViewById(R.id.tx_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				ProductsList_Info information = this.mList.get(position);
				// SetImage loads the picture into the cell's image view on every bind, including
				// for recycled cells.
				SetImage.setImage(information.getImage_Url(), holder.mImage);
				// 标签
				holder.tx_name.setText(information.getProducts());
				view = convertView;
			}
			return view;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is resumed here and paused in onPause; the two calls are made as a
		// pair in each lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
