package com.example.shitoubang;

import LorriLor.RequestListener;
import LorriLor.RequestTask;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CynoRix.AnalysisData;
import com.RothshcildShy.tool.SpUtils;
import com.RothshcildShy.tool.Utils;
import com.example.Information.EnterpriseDatails_Info;
import com.example.Tab_Fragment.Enterprise_Fragment;
import com.example.Tab_Fragment.TopAdverisement_Fragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业详情：标题栏、收藏按钮，内容由Enterprise_Fragment的四个页面显示。
 */
public class EnterpriseDatailsActivity extends FragmentActivity implements View.OnClickListener {
	private TextView mText_Name;
	private ImageView mImage_collect;
	private int code, scid;
	private String url, USER, message;
	private String supplier = "";
	private boolean iscollect;
	private ArrayList<EnterpriseDatails_Info> DetailsInfo = new ArrayList<EnterpriseDatails_Info>();
	private RequestListener lisener = new RequestListener() {
		@Override
		public void responseResult(String jsonObject) {
			AnalysisData.getInstance().QYData(jsonObject, DetailsInfo);
			if (DetailsInfo.size() > 0) {
				supplier = DetailsInfo.get(0).getSupplier();
				mText_Name.setText(supplier);
				switch (DetailsInfo.get(0).getSc()) {
				case 0:
					mImage_collect.setImageResource(R.drawable.search_selector);
					iscollect = false;
					break;
				case 1:
					mImage_collect.setImageResource(R.drawable.search_selector_ok);
					scid = DetailsInfo.get(0).getScid();
					iscollect = true;
					break;
				}
			}
		}

		@Override
		public void responseException(String errorMessage) {
			Utils.showToast(EnterpriseDatailsActivity.this, errorMessage);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise);
		PushAgent.getInstance(this).onAppStart();
		findViewById(R.id.back_layout).setOnClickListener(this);
		mText_Name = (TextView) findViewById(R.id.text_name);
		mImage_collect = (ImageView) findViewById(R.id.imageView3);
		mImage_collect.setOnClickListener(this);
		findViewById(R.id.imageView4).setOnClickListener(this);
		request();
		getSupportFragmentManager().beginTransaction().replace(R.id.contain, new Enterprise_Fragment()).commit();
		// 广告位
		getSupportFragmentManager().beginTransaction().replace(R.id.ggcontain, new TopAdverisement_Fragment())
				.commit();
	}

	// 企业详情（含是否已收藏）
	private void request() {
		USER = "&UserID=" + SpUtils.getStringSP(this, "USERID", "USERID") + "&UserName="
				+ Uri.encode(SpUtils.getStringSP(this, "USERNAME", "USERNAME")) + "&PassWord="
				+ Uri.encode(SpUtils.getStringSP(this, "USERPASSWORD", "USERPASSWORD"));
		url = "http://app.catalog.example/si.html?id=" + id() + USER;
		new RequestTask(this, lisener, false, "验证是否收藏").execute(url);
	}

	/** 企业ID */
	public int id() {
		return Integer.parseInt(getIntent().getStringExtra("id"));
	}

	/** 企业纬度：调用者给出的，否则为详情中的Y */
	public double enlat() {
		if (getIntent().hasExtra("lat")) {
			return getIntent().getDoubleExtra("lat", 0);
		}
		return DetailsInfo.size() > 0 ? DetailsInfo.get(0).getY() : 0;
	}

	/** 企业经度：调用者给出的，否则为详情中的X */
	public double enlng() {
		if (getIntent().hasExtra("lng")) {
			return getIntent().getDoubleExtra("lng", 0);
		}
		return DetailsInfo.size() > 0 ? DetailsInfo.get(0).getX() : 0;
	}

	/** 企业名称 */
	public String Supplier() {
		return supplier;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.imageView3:
			if (SpUtils.getBooleanSP(this, "ISlOGIN", "ISlOGIN")) {
				if (!iscollect) {
					new RequestTask(this, new RequestListener() {
						@Override
						public void responseResult(String jsonObject) {
							try {
								JSONArray jsonArray = new JSONObject(jsonObject).getJSONArray("Data");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									code = object.getInt("Status");
									scid = object.getInt("SCID");
									message = object.getString("Message");
								}
								Utils.showToast(EnterpriseDatailsActivity.this, message);
								if (code == 1) {
									iscollect = true;
									mImage_collect.setImageResource(R.drawable.search_selector_ok);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void responseException(String errorMessage) {
							Utils.showToast(EnterpriseDatailsActivity.this, errorMessage);
						}
					}, true, "添加到收藏夹中...").execute("http://app.catalog.example/cl.html?mod=sc&op=add&ID=" + id() + USER);
				} else {
					new RequestTask(this, new RequestListener() {
						@Override
						public void responseResult(String jsonObject) {
							try {
								JSONArray jsonArray = new JSONObject(jsonObject).getJSONArray("Data");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									code = object.getInt("Status");
									message = object.getString("Message");
								}
								switch (code) {
								case 0:
									Utils.showToast(EnterpriseDatailsActivity.this, message);
									break;
								case 1:
									Utils.showToast(EnterpriseDatailsActivity.this, "取消收藏成功！");
									iscollect = false;
									mImage_collect.setImageResource(R.drawable.search_selector);
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void responseException(String errorMessage) {
							Utils.showToast(EnterpriseDatailsActivity.this, errorMessage);
						}
					}, true, "取消收藏中..").execute("http://app.catalog.example/cl.html?mod=sc&op=del&ID=" + scid + USER);
				}
			} else {
				Toast.makeText(this, "请先登录..", Toast.LENGTH_SHORT).show();
				startActivityForResult(new Intent(this, LoginActivity.class), 5);
				overridePendingTransition(R.anim.bottm_start_in, R.anim.start_out);
			}
			break;
		case R.id.imageView4:
			startActivity(new Intent(this, SearchEnterpriseActivity.class));
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录后重新请求，刷新收藏状态
		if (data != null && requestCode == 5) {
			request();
		}
	}
}
