/*
 * Shows the user's saved products in a pull-to-refresh grid. getHttpUtils sends the list query
 * built in onCreateView; for page 1 it replaces the contents of productsInfo2, the list the
 * adapter holds, with the parsed result. Item clicks and long-press deletes read entries from
 * productsInfo, the list handed to the parser. A successful delete, a pull in either direction or
 * a tap on the reload image each call getHttpUtils for page 1 again.
 */
package com.example.Tab_Fragment;

import LorriLor.RequestListener;
import LorriLor.RequestTask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.CynoRix.AnalysisData;
import com.RothshcildShy.tool.SetImage;
import com.RothshcildShy.tool.SpUtils;
import com.RothshcildShy.tool.Utils;
import com.example.Information.CollectProduct_info;
import com.example.shitoubang.ProductDatailsActivity;
import com.example.shitoubang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.john.test.view.AlertDialogEx;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectProduct_Fragment extends Fragment {
	private View inflate;// 创建主View对象
	private GridView mGridView;// 创建GridView对象
	private MyAdapter adapter;// 商品适配器
	/**
	 * Passed to the parser on each response; item clicks and deletes index into this list.
	 */
	private ArrayList<CollectProduct_info> productsInfo = new ArrayList<CollectProduct_info>();// 商品信息
	/**
	 * The adapter holds this list by reference, so clearing and refilling it followed by
	 * notifyDataSetChanged updates the grid.
	 */
	private ArrayList<CollectProduct_info> productsInfo2 = new ArrayList<CollectProduct_info>();// 商品信息
	private ImageView image_data_no;
	private String url;
	/**
	 * Set by the delete response loop; they end up holding the last Data element's Status and
	 * Message.
	 */
	private int code;
	private String message;
	/**
	 * The pull-to-refresh wrapper; mGridView is the GridView inside it, which receives the adapter
	 * and item listeners.
	 */
	private PullToRefreshGridView mGridview;

	/**
	 * pages == 1 clears productsInfo2 before appending, so page 1 is a full reload and any other
	 * value appends. isShowDL is forwarded to RequestTask: the first load and the retry pass true,
	 * while refresh and delete pass false.
	 */
	private void getHttpUtils(final int pages, boolean isShowDL) {

		RequestListener listener = new RequestListener() {

			@Override
			public void responseResult(String jsonObject) {
				Log.e("", "产品收藏列表：" + jsonObject);
				 ArrayList<CollectProduct_info> collectData = AnalysisData.getInstance().CollectPC_Data(jsonObject,
						productsInfo);
				if (pages == 1) {
					productsInfo2.clear();
				}
				// collectData is the list returned by the parser; for example, two products
				// returned for page 1 leave productsInfo2 holding exactly those two.
				productsInfo2.addAll(collectData);
				if (productsInfo2.size() > 0) {
					image_data_no.setVisibility(View.GONE);
					mGridview.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				} else {
					image_data_no.setVisibility(View.VISIBLE);
					image_data_no.setImageResource(R.drawable.data_no_c02);
					mGridview.setVisibility(View.GONE);

				}
			}

			@Override
			public void responseException(String errorMessage) {
				Utils.showToast(getActivity(), errorMessage);
				image_data_no.setVisibility(View.VISIBLE);
				image_data_no.setImageResource(R.drawable.reload);
			}
		};

		new RequestTask(getActivity(), listener, isShowDL,"查询收藏夹").execute(url);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and its listeners are set up only once; later calls return the cached view.
		if (inflate == null) {
			// 给主View赋值
			inflate = inflater.inflate(R.layout.collectproduct_item, null);
			// 初始化对象
			url = "http://app.stonemarket.example/cl.html?mod=pc&UserID="
					+ SpUtils
							.getStringSP(getActivity(), "USERID", "USERID")
					+ "&UserName="
					+ Uri.encode(SpUtils
							.getStringSP(getActivity(), "USERNAME", "USERNAME"))
					+ "&PassWord="
					+ Uri.encode(SpUtils.getStringSP(getActivity(), "USERPASSWORD",
							"USERPASSWORD"));
			image_data_no = (ImageView) inflate.findViewById(R.id.image_data_no);
			// Runs before mGridview and adapter are assigned below, while the listener uses both,
			// so it relies on the response arriving after this method returns.
			getHttpUtils(1, true);

			mGridview = (PullToRefreshGridView) inflate
					.findViewById(R.id.gridView1);
			mGridView = mGridview.getRefreshableView();
			// 为gridView 添加适配器
			adapter = new MyAdapter(getActivity(), productsInfo2);
			mGridView.setAdapter(adapter);
			// Gridview 监听的对象
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),
							ProductDatailsActivity.class);
					// Looks up productsInfo at the grid position, as the delete below also does.
					intent.putExtra("id", productsInfo.get(position).getID());
					startActivity(intent);
				}
			});
			mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, final int position, long id) {
					new AlertDialogEx.Builder(getActivity())
					.setMessage("确定要删除选中的收藏吗？")
					.setPositiveButton("删除", new View.OnClickListener() {
				
						@Override
						public void onClick(View arg0) {
					// The delete uses the entry's getPCID() and the same stored credentials as the
					// list query.
					String DELurl = "http://app.stonemarket.example/cl.html?mod=pc&op=del" + "&ID="
									+ productsInfo.get(position).getPCID() + "&UserID="
									+ SpUtils.getStringSP(getActivity(), "USERID", "USERID")
									+ "&UserName="
									+ Uri.encode(SpUtils.getStringSP(getActivity(), "USERNAME", "USERNAME"))
									+ "&PassWord="
									+ Uri.encode(SpUtils.getStringSP(getActivity(), "USERPASSWORD", "USERPASSWORD"));
							// Only the last element of Data sets the outcome: Status 1 shows the
							// message and reloads page 1 with the flag false, 0 only shows the
							// message, and other values are ignored; unparseable JSON is only
							// printed.
							new RequestTask(getActivity(),new RequestListener() {
								
								@Override
								public void responseResult(String jsonObject) {
									try {
										JSONObject  jSONObject = new JSONObject(jsonObject);
										JSONArray optJSONArray = jSONObject.getJSONArray("Data");
										for (int i = 0; i < optJSONArray.length(); i++) {
											JSONObject jsonObject1 = optJSONArray.getJSONObject(i);
											code = jsonObject1.getInt("Status");
											message = jsonObject1.getString("Message");
										}
										switch (code) {
										case 0:
										Utils.showToast(getActivity(), message);
										break;
										case 1:
											Utils.showToast(getActivity(), message);
											getHttpUtils(1,false);
											break;
										}
									} catch (JSONException e) {
										e.printStackTrace();
										
									}
								}
								@Override
								public void responseException(String errorMessage) {
									Utils.showToast(getActivity(), errorMessage);
								}
							},true,"数据删除中").execute(DELurl);
								}
					}, true)
					.setNegativeButton("取消", null, true)
					.show();
					return true;
				}
			});
			// PullToRefreshGridView监听对象
			mGridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<GridView> refreshView) {
					// Both directions run GetDataTask, which waits about two seconds and then
					// reloads page 1, so pulling up refreshes rather than loading another page.
					new GetDataTask(0).execute();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<GridView> refreshView) {
					new GetDataTask(1).execute();

				}
			});
			// Tapping the no-data or reload image retries the first page with the flag set to true
			// and hides the image until the response decides again.
			image_data_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getHttpUtils(1, true);
					image_data_no.setVisibility(View.GONE);
				}
			});
		}
		// 把自身View对象从父容器中移除
		ViewGroup parent = (ViewGroup) inflate.getParent();
		if (parent != null) {
			parent.removeView(inflate);
		}
		return inflate;
	}

	/**
	 * i selects the action after the delay (0 for pull-down, 1 for pull-up). doInBackground only
	 * sleeps and returns null; onPostExecute then runs the reload and ends the grid's refresh
	 * state.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private int i;

		public GetDataTask(int i) {
			this.i = i;
		}

		@Override
		protected String[] doInBackground(Void... params) {

			try {

				// An interrupt cuts the wait short and is ignored; the reload still runs.
				Thread.sleep(2 * 1000);

			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			switch (i) {
			case 0:
				getHttpUtils(1, false);
				break;
			case 1:
				getHttpUtils(1, false);
				break;
			}
			// 声明完成
			mGridview.onRefreshComplete();
		}
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ArrayList<CollectProduct_info> mList;

		/**
		 * A null list is replaced with an empty one so getCount never dereferences null; otherwise
		 * the given list is kept by reference.
		 */
		public MyAdapter(Context pContext, ArrayList<CollectProduct_info> pList) {
			this.mInflater = LayoutInflater.from(pContext);
			if (pList != null) {
				this.mList = pList;
			} else {
				this.mList = new ArrayList<CollectProduct_info>();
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

		/**
		 * Reuses convertView through its ViewHolder tag and fills in the image and name; it
		 * returns null only when the list is empty.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			if (getCount() != 0) {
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
				// 完成控件绑定
				CollectProduct_info information = mList.get(position);
				SetImage.setImage(information.getImage_Url(), holder.mImage);
				
				holder.tx_name.setText(information.getProducts());
				return convertView;
			}
			return view;
		}

	}

	private static class ViewHolder {
		private ImageView mImage;
		private TextView tx_name;
	}

}
