/*
 * Shows the signed-in user's saved suppliers in a list, with a distance from the device's current
 * Baidu location to each one. onCreateView builds the query URL from the stored user ID, name and
 * password and fires it. The shared listener then fills DetailsInfo and switches between the list
 * and the no-data/reload image. A long press deletes one entry and, on success, re-runs the same
 * query through that listener. Location fixes write lat and lng, and the first fix clears
 * isNotifyNum so rows replace their placeholder text with real distances and enable the route
 * button.
 */
package com.example.Tab_Fragment;

import LorriLor.RequestListener;
import LorriLor.RequestTask;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.RothshcildShy.tool.SpUtils;
import com.RothshcildShy.tool.Utils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.Information.CollectEnterprise_info;
import com.example.shitoubang.EnterpriseDatailsActivity;
import com.example.shitoubang.MapPathActivity;
import com.example.shitoubang.R;
import com.john.test.view.AlertDialogEx;
import com.john.test.view.CustomListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectEnterprise_Fragment extends Fragment {
	private View inflate;// 创建主View对象
	private CustomListView mListview;// 创建listview
	private MyAdapter myadapter;// 适配器
	/**
	 * Backing list for the adapter and the click handlers; the field is never reassigned, and each
	 * query response hands this same list to the parser.
	 */
	private ArrayList<CollectEnterprise_info> DetailsInfo = new ArrayList<CollectEnterprise_info>();// 详细信息
	private ImageView image_data_no;
	/**
	 * Query URL built once in onCreateView and reused by the refresh after a successful delete.
	 */
	private String url;
	/**
	 * Both stay 0.0 until the first location fix arrives in MyLocationListenner.
	 */
	private double lat;// 纬度
	private double lng;// 经度
	private LocationClient mLocClient;// 百度定位
	private MyLocationListenner myListener;
	/**
	 * Shared by the first load and the post-delete refresh. It passes the raw JSON and DetailsInfo
	 * to the parser, then decides visibility from DetailsInfo's size: non-empty shows the list,
	 * empty shows the no-data image, and a request error shows a toast plus the reload image.
	 */
	private RequestListener lisener = new RequestListener() {

		@Override
		public void responseResult(String jsonObject) {
			Log.e("", "企业列表：" + jsonObject);
			AnalysisData.getInstance().CollectSC_Data(jsonObject,
					DetailsInfo);
			if (DetailsInfo.size() > 0) {
				myadapter.notifyDataSetChanged();
				image_data_no.setVisibility(View.GONE);
				mListview.setVisibility(View.VISIBLE);
			} else {
				mListview.setVisibility(View.GONE);
				image_data_no.setVisibility(View.VISIBLE);
				image_data_no.setImageResource(R.drawable.data_no_c02);
			}

		}

		@Override
		public void responseException(String errorMessage) {
			Utils.showToast(getActivity(), errorMessage);
			image_data_no.setVisibility(View.VISIBLE);
			image_data_no.setImageResource(R.drawable.reload);
		}
	};
	/**
	 * Written by the delete response loop; after the loop they hold the Status and Message of the
	 * last element of the Data array.
	 */
	private int code;
	private String message;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is built once and kept in the field, so setup, the first query and
		// location start-up run only on the first call; later calls reuse the same view and list
		// state.
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.collectenterprise_item_list,
					null);
			image_data_no = (ImageView) inflate.findViewById(R.id.image_data_no);
			url = "http://app.stonemarket.example/cl.html?mod=sc&UserID="
					+ SpUtils
							.getStringSP(getActivity(), "USERID", "USERID")
					+ "&UserName="
					+ Uri.encode(SpUtils
							.getStringSP(getActivity(), "USERNAME", "USERNAME"))
					+ "&PassWord="
					+ Uri.encode(SpUtils.getStringSP(getActivity(), "USERPASSWORD",
							"USERPASSWORD"));
			// Runs before mListview and myadapter are assigned below, while the listener uses
			// both, so it relies on the response arriving after this method has finished.
			new RequestTask(getActivity(), lisener,true,"查询收藏夹").execute(url);
			mListview = (CustomListView) inflate
					.findViewById(R.id.mListView);
			myadapter = new MyAdapter();// 创建适配器对象
			mListview.setAdapter(myadapter);// 为listview 添加适配器
			
			mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
						Intent intent = new Intent(getActivity(),
								EnterpriseDatailsActivity.class);
						// The clicked position is shifted down by one before indexing DetailsInfo,
						// so list position 1 maps to the first entry; the long-press delete uses
						// the same shift.
						intent.putExtra("id",
								DetailsInfo.get(position - 1).getId() + "");
						intent.putExtra("lat", DetailsInfo.get(position - 1)
								.getY());
						intent.putExtra("lng", DetailsInfo.get(position - 1)
								.getX());
						startActivity(intent);
				}
			});
			mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, final int position, long id) {
					new AlertDialogEx.Builder(getActivity())
					.setMessage("确定要删除选中的收藏吗？")
					.setPositiveButton("删除", new View.OnClickListener() {
				
						@Override
						public void onClick(View arg0) {
							 // The delete request targets the entry's getScid() value, not
							 // getId(), and sends the same stored credentials as the list query.
							 String DELurl = "http://app.stonemarket.example/cl.html?mod=sc&op=del" + "&ID="
										+ DetailsInfo.get(position - 1).getScid() + "&UserID="
										+ SpUtils.getStringSP(getActivity(), "USERID", "USERID")
										+ "&UserName="
										+ Uri.encode(SpUtils.getStringSP(getActivity(), "USERNAME", "USERNAME"))
										+ "&PassWord="
										+ Uri.encode(SpUtils.getStringSP(getActivity(), "USERPASSWORD", "USERPASSWORD"));
									// 日志中隐藏密码
									Log.e("", "删除收藏URL："+DELurl.replaceAll("PassWord=[^&]*", "PassWord=***"));
									// Only the last element of the Data array decides the outcome:
									// Status 1 shows the message and reloads the list with the
									// flag false, 0 only shows the message, and any other value
									// does nothing; unparseable JSON is only printed.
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
													new RequestTask(getActivity(), lisener,false,"查询收藏夹").execute(url);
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
					// Returning true consumes the long press, so a normal item click is not also
					// delivered.
					return true;
				}
			});
			// Creates mLocClient, which onStart, onPause and onDestroyView call into; the Fragment
			// lifecycle runs onCreateView before onStart, so it is set by then.
			initmap();
		}
		// 把自身View对象从父容器中移除
		ViewGroup parent = (ViewGroup) inflate.getParent();
		// A View can have only one parent, so the cached view is detached from its previous
		// container before being returned again.
		if (parent != null) {
			parent.removeView(inflate);
		}
		return inflate;
	}
 
	/**
	 * Requests GPS-enabled fixes in bd09ll coordinates every 1000 ms and delivers each one to
	 * myListener.
	 */
	private void initmap() {
		// 定位初始化
		myListener = new MyLocationListenner();
		mLocClient = new LocationClient(getActivity());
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
			lat = location.getLatitude();
			lng = location.getLongitude();
			Log.e("", "百度定位北纬：" + location.getLatitude());
			Log.e("", "百度定位东经：" + location.getLongitude());
			// Only the first fix refreshes the adapter and stops the client. Later fixes, after
			// onStart restarts it, just update lat and lng, and rows pick these up when they are
			// next bound.
			if (isNotifyNum) {
				isNotifyNum = !isNotifyNum;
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

	/**
	 * Restarts location updates each time the fragment starts; the stop in onPause ends them when
	 * it pauses.
	 */
	@Override
	public void onStart() {
		mLocClient.start();
		super.onStart();
	}

	@Override
	public void onPause() {
		mLocClient.stop();
		super.onPause();
	}
	/**
	 * True until the first location fix; while true, rows show a placeholder distance and keep the
	 * route button disabled.
	 */
	private boolean isNotifyNum = true;

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return DetailsInfo.size();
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
		 * Binds one supplier row, reusing convertView through its ViewHolder tag; it returns null
		 * when the list is empty.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			if (getCount() != 0) {
				if (convertView==null) {
					convertView = getActivity().getLayoutInflater().inflate(R.layout.supplier_item, null);
					holder = new ViewHolder();
					holder.mImage = (ImageView) convertView.findViewById(R.id.imageView1);
					holder.mName = (TextView) convertView.findViewById(R.id.tx_name);
					holder.Address = (TextView) convertView.findViewById(R.id.textView2);
					holder.Phone = (Button) convertView.findViewById(R.id.btn_Phone);
					holder.Path = (Button) convertView.findViewById(R.id.btn_path);
					holder.mTx_distance = (TextView) convertView.findViewById(R.id.tx_distance);
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}
			// 完成控件绑定
			 final CollectEnterprise_info collect_enterprise = DetailsInfo.get(position);

			 Double lat2 = collect_enterprise.getY();// 商家纬度
			 Double lng2 = collect_enterprise.getX();// 商家经度
			// Distance from the device (lat, lng) to the supplier's Y/X coordinates. It is
			// computed on every bind but shown only after the first fix, since before that lat and
			// lng are still 0.0.
			String length = Utils.GetBaiDuAPIDistance(lat, lng, lat2, lng2);

			if (isNotifyNum) {
				holder.mTx_distance.setText("努力计算中....");
				holder.Path.setEnabled(false);

			} else {
				holder.mTx_distance.setText(length);
				holder.Path.setEnabled(true);

			}
			SetImage.setImage(collect_enterprise.getImage_Url(), holder.mImage);
			holder.mName.setText(collect_enterprise.getSupplier());
			holder.Address.setText(collect_enterprise.getAddress());
			// 点击拨号监听
			holder.Phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.Call_Phone(getActivity(),
							collect_enterprise.getMobile());
				}
			});
			// 点击路径规划监听
			holder.Path.setOnClickListener(new View.OnClickListener() {

				// Passes the device position as the route start and the supplier's coordinates as
				// the end; the button is enabled only once a fix has arrived.
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							MapPathActivity.class);
					intent.putExtra("stlat", lat);
					intent.putExtra("stlng", lng);
					intent.putExtra("enlat", collect_enterprise.getY());
					intent.putExtra("enlng", collect_enterprise.getX());
					intent.putExtra("supplier", collect_enterprise.getSupplier());
					startActivity(intent);

				}
			});
			view = convertView;
			}
			return view;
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
}
