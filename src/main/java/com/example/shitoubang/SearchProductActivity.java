/*
 * Product search screen with a text box, a grid of past searches read from the local database, a
 * grid of popular searches fetched from the server, and a pull-to-refresh grid of results. Tapping
 * a past or popular term copies it into the box and calls search(). search() hands the term to
 * AnalysisData, reloads the history with initQuery(), resets to page 1 and requests results
 * through getHttpUtils(). Each result response is parsed into productsInfo2, the list shared with
 * MyAdapter, and decides whether the results, history or empty-state view is shown. Pulling down
 * reloads page 1, and pulling up asks for the next page.
 */
package com.example.shitoubang;

import LorriLor.RequestListener;
import LorriLor.RequestTask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.example.Database.SearchProductRecord;
import com.example.Information.Hot_Product_Search_Info;
import com.example.Information.ProductsList_Info;
import com.example.Tab_Fragment.TopAdverisement_Fragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchProductActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Current result page, starting at 1. search() and pull-down reset it to 1, and pull-up
	 * increments it before the request. An empty response steps it back by one, so after an empty
	 * page 3 it is 2 again and the next pull-up asks for 3 once more.
	 */
	private int page = 1;
	private GridView mGridView, mHotgridview, mRecordGridview;
	private PullToRefreshGridView mGridview;
	/**
	 * Passed to AnalysisData.CPLBData with every response; what reaches the grid is the list that
	 * call returns, merged into productsInfo2.
	 */
	private ArrayList<ProductsList_Info> productsInfo = new ArrayList<ProductsList_Info>();
	/**
	 * Same instance that MyAdapter holds, so it is only cleared and refilled in place; assigning a
	 * new list here would leave the grid showing the old one.
	 */
	private ArrayList<ProductsList_Info> productsInfo2 = new ArrayList<ProductsList_Info>();
	private Button btn_search;
	private EditText munion_search_edit;
	private ImageView image_data_no, btn_suggest_delete;
	private TextView data_no,data_no_hot;
	/**
	 * Replaced wholesale by initQuery() with the database result; RecordAdapter and the history
	 * click handler read it through this field.
	 */
	private ArrayList<SearchProductRecord> recordInfo = new ArrayList<SearchProductRecord>();
	private MyAdapter adapter;
	private RecordAdapter recordAdapter;

	private RelativeLayout product_layout, record_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_search);
		PushAgent.getInstance(this).onAppStart();
		btn_suggest_delete = (ImageView) findViewById(R.id.munion_suggest_delete);
		btn_suggest_delete.setOnClickListener(this);

		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		product_layout = (RelativeLayout) findViewById(R.id.product_layout);
		record_layout = (RelativeLayout) findViewById(R.id.record_layout);
		mRecordGridview = (GridView) findViewById(R.id.recordgridview);
		mHotgridview = (GridView) findViewById(R.id.hotgridview);

		findViewById(R.id.back_layout).setOnClickListener(this);
		findViewById(R.id.del_record).setOnClickListener(this);

		image_data_no = (ImageView) findViewById(R.id.image_data_no);

		data_no = (TextView) findViewById(R.id.data_no);
		data_no_hot = (TextView) findViewById(R.id.data_no_hot);
		// Popular terms are requested once per creation of the screen; lisener fills HotSearchInfo
		// and reveals the hot grid, or shows data_no_hot on failure.
		new RequestTask(SearchProductActivity.this, lisener, true, "获取热门搜索").execute("http://app.shop.example/hk.html");

		munion_search_edit = (EditText) findViewById(R.id.munion_search_edit);
		munion_search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				num = s;
			}

			private CharSequence num;

			@Override
			public void afterTextChanged(Editable arg0) {
				// Non-empty text shows the clear icon and enables searching; empty text brings
				// back the history panel and hides the no-result image.
				if (num.length() > 0) {
					btn_suggest_delete.setVisibility(View.VISIBLE);
					btn_search.setEnabled(true);
				} else {
					btn_suggest_delete.setVisibility(View.GONE);
					btn_search.setEnabled(false);
					record_layout.setVisibility(View.VISIBLE);
					image_data_no.setVisibility(View.GONE);
				}
			}
		});

		// Both small adapters read their activity fields (HotSearchInfo, recordInfo) on every
		// call, so later list changes only need notifyDataSetChanged.
		hotAdapter = new HotAdapter();
		mHotgridview.setAdapter(hotAdapter);
		recordAdapter = new RecordAdapter();
		mRecordGridview.setAdapter(recordAdapter);

		mGridview = (PullToRefreshGridView) findViewById(R.id.gridView1);
		// The pull-to-refresh wrapper hosts a plain GridView: adapter and item clicks go on this
		// inner view, while refresh callbacks and onRefreshComplete go on the wrapper.
		mGridView = mGridview.getRefreshableView();

		adapter = new MyAdapter(SearchProductActivity.this, productsInfo2);
		mGridView.setAdapter(adapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent mIntent = new Intent(SearchProductActivity.this, ProductDatailsActivity.class);
				// Position indexes productsInfo2, the list MyAdapter shows; the product id is the
				// only extra passed to the details screen.
				mIntent.putExtra("id", productsInfo2.get(position).getID());
				startActivity(mIntent);

			}
		});

		mGridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				loadData(0);/* 下拉刷新 */
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadData(1);/* 上拉加载数据 */
			}
		});

		mRecordGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// recordInfo is replaced by initQuery, but RecordAdapter reads the field on every
				// call, so positions still match what is shown.
				String searchrecord = recordInfo.get(position).searchrecord;
				munion_search_edit.setText(searchrecord);
				search();
				btn_suggest_delete.setVisibility(View.VISIBLE);
				btn_search.setEnabled(true);
			}

		});
		mHotgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Popular terms take the same path as history terms: fill the box, run search(),
				// then force the clear icon and search button on.
				String searchrecord = HotSearchInfo.get(position).hotsearch;
				munion_search_edit.setText(searchrecord);
				search();
				btn_suggest_delete.setVisibility(View.VISIBLE);
				btn_search.setEnabled(true);
			}

		});
		
		// Fills the history grid before the screen first shows; recordAdapter is already set, so
		// the notify inside initQuery takes effect.
		initQuery();

		FragmentManager fmm = getSupportFragmentManager();
		FragmentTransaction btt = fmm.beginTransaction();
		Fragment fragmentt = new TopAdverisement_Fragment();
		btt.replace(R.id.ggcontain, fragmentt);
		btt.commit();

		image_data_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the empty or error image reruns the current search from page 1; after
				// responseException this image shows the reload drawable.
				search();
				image_data_no.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Re-reads the whole history from SearchProductRecord.getAll() and, by its size, shows either
	 * the history grid or the data_no placeholder. The cast requires getAll to return an
	 * ArrayList.
	 */
	private void initQuery() {
		List<SearchProductRecord> all = SearchProductRecord.getAll();
		recordInfo = (ArrayList<SearchProductRecord>) all;
		if (recordInfo.size() > 0) {
			data_no.setVisibility(View.GONE);
			mRecordGridview.setVisibility(View.VISIBLE);
		}else{
			data_no.setVisibility(View.VISIBLE);
			mRecordGridview.setVisibility(View.GONE);
		}
		
		if(recordAdapter != null){
			recordAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 刷新加载数据方法
	 * 
	 * @param type
	 *            方式 1:上拉 0:下拉
	 */
	public void loadData(final int type) {
		// Runs on the UI thread because getHttpUtils reads the EditText and updates views. Type 0
		// resets page to 1, and type 1 advances it, so from page 2 a pull-up requests page 3. Both
		// pass false as RequestTask's dialog flag.
		runOnUiThread(new Runnable() {
			public void run() {
				switch (type) {

				case 0:
					page = 1;
					getHttpUtils(page, false);
					break;
				case 1:
					getHttpUtils(++page, false);
					break;
				}
				new GetDataTask().execute();
			};
		});
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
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

			// Deletes history rows whose SRid column equals 0, then re-reads the table so the grid
			// and placeholder match what remains.
			new Delete().from(SearchProductRecord.class).where("SRid = ?", 0).execute();
			initQuery();
			break;
		case R.id.btn_search:
			search();
			break;
		case R.id.munion_suggest_delete:
			// Clearing the box mirrors the empty-text branch of the TextWatcher and returns to the
			// history panel.
			munion_search_edit.setText("");
			btn_suggest_delete.setVisibility(View.GONE);
			btn_search.setEnabled(false);
			record_layout.setVisibility(View.VISIBLE);
			image_data_no.setVisibility(View.GONE);
			break;

		}
	}

	// 搜索产品
	private void search() {

		// Order matters: the term goes to AnalysisData first, and only then does initQuery()
		// re-read the history, so the history grid is refreshed after that call.
		AnalysisData.ProductRecordData(munion_search_edit.getText().toString(), 0);
		initQuery();

		// Emptying the results here leaves the grid blank until the response arrives; the page-1
		// response clears again before adding.
		productsInfo2.clear();
		page = 1;
		getHttpUtils(page, true);

	}

	/**
	 * Builds the request from the URL-encoded box text and the page field, then handles the reply
	 * in the callback. The pages argument only decides whether the reply replaces the list (1) or
	 * is appended to it. isShowDL is forwarded to RequestTask.
	 */
	private void getHttpUtils(final int pages, boolean isShowDL) {
		try {
			// UTF-8 URL encoding keeps spaces and non-ASCII terms valid in the query string; for
			// example, a space becomes '+'.
			String content = URLEncoder.encode(munion_search_edit.getText().toString(), "utf-8");
			String URLProductSearchURL = "http://app.shop.example/pl.html?&page=" + page + "&k=" + content;

			Log.e("", "请求的url：" + URLProductSearchURL);

			new RequestTask(SearchProductActivity.this, new RequestListener() {
				@Override
				public void responseResult(String jsonObject) {
					Log.e("", "搜索结果：" + jsonObject);
					ArrayList<ProductsList_Info> productsData = AnalysisData.getInstance().CPLBData(jsonObject, productsInfo);
					// An empty page steps page back and shows a no-more-data toast, but execution
					// continues so the views below are still updated.
					if (productsData.size() <= 0) {
						--page;
						Utils.showToast(SearchProductActivity.this, "没有数据了");
					}
					// Only a first-page reply replaces the list; later pages append, so repeated
					// pull-ups grow the grid.
					if (pages == 1) {
						productsInfo2.clear();
					}
					productsInfo2.addAll(productsData);
					// If any items are held, the results panel replaces the history. After a fresh
					// search with no hits, the no-data image shows instead; an empty later page
					// keeps earlier items and the results panel.
					if (productsInfo2.size() > 0) {
						product_layout.setVisibility(View.VISIBLE);
						image_data_no.setVisibility(View.GONE);
						record_layout.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					} else {
						record_layout.setVisibility(View.GONE);
						product_layout.setVisibility(View.GONE);
						image_data_no.setVisibility(View.VISIBLE);
						image_data_no.setImageResource(R.drawable.data_no_02);
					}

					// Ends the pull-to-refresh animation on every reply, including replies to
					// requests started by search() rather than by a pull.
					mGridview.onRefreshComplete();
				}

				@Override
				public void responseException(String errorMessage) {
					Utils.showToast(SearchProductActivity.this, errorMessage);
					record_layout.setVisibility(View.GONE);
					product_layout.setVisibility(View.GONE);
					image_data_no.setVisibility(View.VISIBLE);
					// The reload image marks a failed request; tapping it calls search() again.
					image_data_no.setImageResource(R.drawable.reload);
					mGridview.onRefreshComplete();
				}
			}, isShowDL, "查找中...").execute(URLProductSearchURL);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keeps the list given at construction by reference, so changes made elsewhere appear after
	 * notifyDataSetChanged; a null list is replaced by a private empty one.
	 */
	class MyAdapter extends BaseAdapter {

		public ArrayList<ProductsList_Info> mList;

		private LayoutInflater mInflater;

		public MyAdapter(Context pContext, ArrayList<ProductsList_Info> pList) {
			mInflater = LayoutInflater.from(pContext);

			if (pList != null) { // 防止传入一个空对象
				mList = pList;
			} else {
				mList = new ArrayList<ProductsList_Info>();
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

		@SuppressWarnings("static-access")
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			if (getCount() == 0) {
				return null;
			}
			// Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only
			// when convertView is null; otherwise the cached views are just rebound.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.goods_item, null);
				holder = new ViewHolder();
				holder.mImage = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.tx_name = (TextView) convertView.findViewById(R.id.tx_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ProductsList_Info information = mList.get(position);

			SetImage.setImage(information.getImage_Url(), holder.mImage);

			holder.tx_name.setText(information.getProducts());

			return convertView;
		}

	}

	/**
	 * Caches a row's image and name views so a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		private ImageView mImage;
		private TextView tx_name;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session calls are paired: onResume here, and onPause before super.onPause
		// below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private HotAdapter hotAdapter;

	/**
	 * Shows HotSearchInfo terms with the record_item layout, inflating a new row on each call and
	 * ignoring convertView. getItem and getItemId return null and 0, so the click handler indexes
	 * HotSearchInfo directly.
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
			View inflate = getLayoutInflater().inflate(R.layout.record_item, null);
			TextView Text = (TextView) inflate.findViewById(R.id.textView1);

			Text.setText(HotSearchInfo.get(position).hotsearch);
			return inflate;
		}

	}

	/**
	 * Same scheme as HotAdapter, but over recordInfo, read through the field on each call.
	 */
	class RecordAdapter extends BaseAdapter {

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
			View inflate = getLayoutInflater().inflate(R.layout.record_item, null);
			TextView Text = (TextView) inflate.findViewById(R.id.textView1);

			Text.setText(recordInfo.get(position).searchrecord);
			return inflate;
		}

	}

	/**
	 * Filled in place by AnalysisData.HotSearchData when the popular-search reply arrives;
	 * HotAdapter and the hot grid's click handler index it by position.
	 */
	private ArrayList<Hot_Product_Search_Info> HotSearchInfo = new ArrayList<Hot_Product_Search_Info>();
	/**
	 * Callback for the popular-search request started in onCreate. On success it reveals the grid
	 * and refreshes hotAdapter; on failure it only shows data_no_hot.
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
}
