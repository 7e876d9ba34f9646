/*
 * Lists an enterprise's products in a pull-to-refresh grid, one page at a time. The enterprise id
 * comes from the hosting EnterpriseDatailsActivity and forms the base URL, and getHttpUtils
 * appends the page number to it. Its listener parses each reply and merges the result into
 * productsInfo02, the list the adapter shows. Pulling down resets to page 1 and pulling up asks
 * for the next page, each after a two-second GetDataTask delay. The placeholder image stands for
 * both the no-data and the error state, and a tap on it reloads page 1.
 */
package com.example.Tab_Fragment;

import LorriLor.RequestListener;
import LorriLor.RequestTask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.CynoRix.AnalysisData;
import com.RothshcildShy.tool.SetImage;
import com.RothshcildShy.tool.Utils;
import com.example.Information.ProductsList_Info;
import com.example.shitoubang.EnterpriseDatailsActivity;
import com.example.shitoubang.ProductDatailsActivity;
import com.example.shitoubang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

/**
 * 企业产品列表Fragment
 * */
public class ProductsList_Fragment extends Fragment {

	private View inflate;
	private int id;
	private String url;
	private ArrayList<ProductsList_Info> productsInfo = new ArrayList<ProductsList_Info>(); // 商品列表
	/**
	 * This is the list the grid displays: a page-1 reply replaces its contents and later pages
	 * append to it.
	 */
	private ArrayList<ProductsList_Info> productsInfo02 = new ArrayList<ProductsList_Info>(); // 商品列表
	private PullToRefreshGridView mGridview;
	private MyAdapter adapter;
	/**
	 * Page number of the latest request, starting at 1.
	 */
	private int page = 1;
	private ImageView image_data_no;

	/**
	 * pages is captured for the reply, so the page-1 check below uses the page that was requested
	 * even if the field page has moved on since.
	 */
	private void getHttpUtils(final int pages, boolean isShowDL) {
		new RequestTask(
				getActivity(),
				new RequestListener() {
					@Override
					public void responseResult(String jsonObject) {
						ArrayList<ProductsList_Info> lInfos = AnalysisData
								.getInstance().CPLBData(jsonObject,
										productsInfo);
						// A page-1 reply, whether from the first load, a pull-down or a retry,
						// replaces the list; any other page appends to it.
						if (pages == 1) {
							productsInfo02.clear();
						}
						productsInfo02.addAll(lInfos);
						// 本页没有数据时退回页码
						if (lInfos.size() == 0) {
							// For example, if page 3 comes back empty, page returns to 2, so the
							// next pull-up asks for page 3 again instead of 4.
							page = page - 1;
						}

						if (productsInfo02.size() > 0) {
							mGridview.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
							image_data_no.setVisibility(View.GONE);
						} else {
							image_data_no.setVisibility(View.VISIBLE);
							image_data_no
									.setImageResource(R.drawable.data_no);
							mGridview.setVisibility(View.GONE);
						}

						showGridlayout();
					}
					@Override
					public void responseException(String errorMessage) {
						Utils.showToast(getActivity(), errorMessage);
						image_data_no.setVisibility(View.VISIBLE);
						image_data_no.setImageResource(R.drawable.reload);
						
					}
				},isShowDL, "数据加载中..").execute(url + pages);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.goods_com_item, null);
			// The cast requires this fragment to be hosted by EnterpriseDatailsActivity; under any
			// other host it throws ClassCastException.
			EnterpriseDatailsActivity activity = (EnterpriseDatailsActivity) getActivity();
			id = activity.id();// 企业ＩＤ
			// 产品展示
			url = "http://app.catalog.example/si.html?mod=products&id=" + id
					+ "&page=";

			image_data_no = (ImageView) inflate.findViewById(R.id.image_data_no);

			getHttpUtils(page, true);

			mGridview = (PullToRefreshGridView) inflate.findViewById(R.id.gridView1);
			adapter = new MyAdapter(getActivity(), productsInfo02);
			mGridview.setAdapter(adapter);

			mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),
							ProductDatailsActivity.class);
					// position indexes productsInfo02, the adapter's own list, so the product
					// opened matches the cell that was tapped.
					intent.putExtra("id", productsInfo02.get(position).getID());
					startActivity(intent);
				}
			});

			mGridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					// 0 means reload from page 1 and 1 means load the next page;
					// GetDataTask.onPostExecute acts on this value.
					new GetDataTask(0).execute();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					new GetDataTask(1).execute();
				}
			});
			image_data_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A retry starts over from page 1, so the list is replaced rather than
					// appended to.
					page=1;
					getHttpUtils(page, true);
					image_data_no.setVisibility(View.GONE);
					
				}
			});
			
		}
		// The cached view may still sit in an earlier container, and a View can have only one
		// parent, so it is detached first.
		ViewGroup parent = (ViewGroup) inflate.getParent();
		if (parent != null) {
			parent.removeView(inflate);
		}

		return inflate;
	}

	public void showGridlayout() {
		mGridview.setVisibility(View.VISIBLE);
	}

	/**
	 * Sleeps for two seconds off the UI thread, then in onPostExecute, on the UI thread, sends the
	 * real request and ends the refresh animation; the animation stops once the request is sent,
	 * not when its reply arrives.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private int i;

		public GetDataTask(int i) {
			this.i = i;
		}

		// 等待两秒
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		// 请求之后执行！
		@Override
		protected void onPostExecute(String[] result) {
			// i is 0 for a pull-down, which resets to page 1, and 1 for a pull-up, which moves one
			// page on, for example from 2 to 3.
			switch (i) {
			case 0:
				page = 1;
				getHttpUtils(page, false);
				break;
			case 1:
				page++;
				getHttpUtils(page, false);
				break;
			}
			mGridview.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		public ArrayList<ProductsList_Info> mList;

		public MyAdapter(Context pContext, ArrayList<ProductsList_Info> pList) {
			mInflater = LayoutInflater.from(pContext);
			// The adapter holds the caller's list rather than a copy, so changes to productsInfo02
			// appear after notifyDataSetChanged.
			if (pList != null) {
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
				// Rows are recycled: a row is inflated only when convertView is null, and its
				// child views are cached in a ViewHolder tag so later binds skip findViewById.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.goods_item, null);
					holder = new ViewHolder();
					holder.mImage = (ImageView) convertView
							.findViewById(R.id.imageView1);

					holder.tx_name = (TextView) convertView
							.findViewById(R.id.tx_name);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				ProductsList_Info information = mList.get(position);
				String image_url = information.getImage_Url();
				SetImage.setImage(image_url, holder.mImage);

				holder.tx_name.setText(information.getProducts());
				view = convertView;
			}
			return view;
		}
	}

	/**
	 * Caches one grid cell's image and name views; it is stored as the row's tag.
	 */
	private static class ViewHolder {
		private ImageView mImage;
		private TextView tx_name;
	}

}
