/*
 * Shows one product's detail screen. onCreate builds a credentials query suffix from shared
 * preferences, sends a request whose reply is parsed into DetailsInfo, and mounts a product
 * fragment and an advert fragment. The first parsed entry sets the title, the collect icon,
 * iscollect and pcid, and later supplies the share content. Tapping the collect icon deletes or
 * adds a collection record depending on iscollect; without a login it opens LoginActivity, and a
 * result for request code 5 rebuilds the suffix and repeats the detail request.
 */
package com.example.shitoubang;

import LorriLor.RequestListener;
import LorriLor.RequestTask;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.CynoRix.AnalysisData;
import com.RothshcildShy.tool.SpUtils;
import com.RothshcildShy.tool.Utils;
import com.example.Information.ProductDetails_Info;
import com.example.Tab_Fragment.Product_Fragment;
import com.example.Tab_Fragment.TopAdverisement_Fragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDatailsActivity extends FragmentActivity implements View.OnClickListener {
	private TextView mText_Name;
	/**
	 * id is the product id from the launching intent (0 if absent); code is the Status of the last
	 * collect reply; pc is the collected flag from the details; pcid is the collection record id
	 * that deletion needs.
	 */
	private int id, code,pc,pcid;
	/**
	 * USER holds the "&UserID=…&UserName=…&PassWord=…" suffix that every request URL in this class
	 * ends with.
	 */
	private String url, USER, message;
	private PopupWindow sharepop;
	/**
	 * Picks the delete or add branch when the collect icon is tapped; it is set from pc and from
	 * successful collect replies.
	 */
	private boolean iscollect;
	/**
	 * Only index 0 is ever read, as the current product.
	 */
	private ArrayList<ProductDetails_Info> DetailsInfo = new ArrayList<>();
	private ImageView  mImage_collect;
	private RequestListener lisener = new RequestListener() {
		@Override
		public void responseResult(String jsonObject) {
			AnalysisData.getInstance().CPXQData(jsonObject, DetailsInfo);
			if (DetailsInfo.size()>0) {
				mText_Name.setText(DetailsInfo.get(0).getName());
				   pc=DetailsInfo.get(0).getPc();
				   // A pc other than 0 or 1 leaves the icon and iscollect unchanged; pcid is
				   // stored only when the product is already collected, because only the delete
				   // request uses it.
				   switch (pc) {
					case 0:
						mImage_collect.setImageResource(R.drawable.search_selector);
						iscollect=false;
						break;
					case 1:
						mImage_collect.setImageResource(R.drawable.search_selector_ok);
						pcid=DetailsInfo.get(0).getPcid();
						iscollect=true;
						break;

				   }
			}
		}

		@Override
		public void responseException(String errorMessage) {
			Utils.showToast(ProductDatailsActivity.this, errorMessage);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		PushAgent.getInstance(this).onAppStart();
		id = getIntent().getIntExtra("id", 0);
		// Name and password are Uri-encoded so spaces and '&' cannot break the query, e.g. a name
		// "a b" is sent as "a%20b"; the user id is appended as stored.
		USER = "&UserID=" + SpUtils.getStringSP(this, "USERID", "USERID") + "&UserName="
				+ Uri.encode(SpUtils.getStringSP(this, "USERNAME", "USERNAME")) + "&PassWord="
				+ Uri.encode(SpUtils.getStringSP(this, "USERPASSWORD", "USERPASSWORD"));
		url = "http://app.catalog.example/pi.html?" + "id=" + id + USER;
		// The listener dereferences mText_Name and mImage_collect, which are assigned further down
		// in onCreate, so this relies on the result being delivered after onCreate returns.
		new RequestTask(this, lisener, false, "验证是否收藏").execute(url);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction bt = fm.beginTransaction();
		// The product fragment receives the same id through its constructor.
		Fragment fragment = new Product_Fragment(id);
		bt.replace(R.id.contain, fragment);
		bt.commit();
		findViewById(R.id.back_layout).setOnClickListener(this);
		findViewById(R.id.imageView2).setOnClickListener(this);
		mText_Name=(TextView) findViewById(R.id.text_name);
		mImage_collect=(ImageView) findViewById(R.id.imageView3);
		mImage_collect.setOnClickListener(this);
		findViewById(R.id.imageView4).setOnClickListener(this);
		// 广告位
		FragmentManager fmm = getSupportFragmentManager();
		FragmentTransaction btt = fmm.beginTransaction();
		Fragment fragmentt = new TopAdverisement_Fragment();
		btt.replace(R.id.ggcontain, fragmentt);
		btt.commit();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.product, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.imageView2:
			showShare();
			break;
		case R.id.imageView3:
			// Both collect actions require the stored login flag; otherwise the login screen is
			// opened below.
			if (SpUtils.getBooleanSP(this, "ISlOGIN", "ISlOGIN")) {
				if (iscollect) {
					// Deletion is keyed by the collection record id pcid, not by the product id.
					String DELurl = "http://app.catalog.example/cl.html?mod=pc&op=del&ID="+ pcid + USER;
					new RequestTask(this, new RequestListener() {
						
						@Override
						public void responseResult(String jsonObject) {
							try {
								JSONObject jo = new JSONObject(jsonObject);
								JSONArray jsonArray = jo.getJSONArray("Data");
								// Each element overwrites code and message, so the last one
								// decides; with an empty array code keeps its previous value.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									code = object.getInt("Status");
									message = object.getString("Message");
								}
								// Status values other than 0 or 1 produce no toast and no state
								// change.
								switch (code) {
			
								case 0:
									Utils.showToast(ProductDatailsActivity.this, message);
									break;
							
								case 1:
									Utils.showToast(ProductDatailsActivity.this, "取消收藏成功！");
									iscollect=false;
									mImage_collect.setImageResource(R.drawable.search_selector);
									break;
			
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void responseException(String errorMessage) {
							Utils.showToast(ProductDatailsActivity.this, errorMessage);
						}
					}, true, "取消收藏中..").execute(DELurl);
					
					
				}else{
					 // Adding is keyed by the product id.
					 String	Addurl = "http://app.catalog.example/cl.html?mod=pc&op=add&ID="
								+ id + USER;
				new RequestTask(this, new RequestListener() {

					@Override
					public void responseResult(String jsonObject) {
						Log.e("", "收藏结果：" + jsonObject);
						try {
							JSONObject jo = new JSONObject(jsonObject);
							JSONArray jsonArray = jo.getJSONArray("Data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								code = object.getInt("Status");
								// Keeping the returned PCID lets a following tap delete the new
								// record without reloading the details.
								pcid=object.getInt("PCID");
								message = object.getString("Message");
							}
							// Only Status 1 flips iscollect and the icon; Status 0 just shows the
							// server message.
							switch (code) {
		
							case 0:
								Utils.showToast(ProductDatailsActivity.this, message);
								break;
							case 1:
								Utils.showToast(ProductDatailsActivity.this, message);
								iscollect=true;
								mImage_collect.setImageResource(R.drawable.search_selector_ok);
								break;
		
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void responseException(String errorMessage) {
						Utils.showToast(ProductDatailsActivity.this,
								errorMessage);
					}

				}, true, "添加到收藏夹中...").execute(Addurl);
				}
				
			} else {
				Toast.makeText(this, "请先登录..", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginActivity.class);
				// The extra and request code 5 are what onActivityResult matches to refresh the
				// collect state after login.
				intent.putExtra("login", 4);
				startActivityForResult(intent, 5);
				overridePendingTransition(R.anim.bottm_start_in,
						R.anim.start_out);
			}
			break;
		case R.id.imageView4:
			startActivity(new Intent(this,SearchProductActivity.class));
			break;
		}
	}

	private void btn_cancelshare() {
		if (sharepop != null)
			sharepop.dismiss();

	}

	private void showShare() {
		// 商品信息尚未加载时无内容可分享
		if (DetailsInfo.isEmpty()) {
			return;
		}
		// The shared link uses the id reported in the loaded details.
		String shareURL = "http://app.catalog.example/share.html?id="
				+ DetailsInfo.get(0).getId();
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权  
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(DetailsInfo.get(0).getName());
		// titleUrl 标题跳转链接
		oks.setTitleUrl(shareURL);
		// text是分享文本
		oks.setText(DetailsInfo.get(0).getName());
		oks.setImageUrl(DetailsInfo.get(0).getImage_url());
		oks.setUrl(shareURL);
		// comment是我对这条分享的评论
		oks.setComment(DetailsInfo.get(0).getName());
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(shareURL);
		// 启动分享GUI
		oks.show(this);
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
		// A login screen that returns without an intent triggers no refresh, so USER keeps the old
		// credentials.
		if (data!=null) {
			switch (requestCode) {
			case 5:
				// Rereads the credentials the login just stored, so the re-sent request and later
				// collect requests use the new user.
				USER = "&UserID=" + SpUtils.getStringSP(this, "USERID", "USERID") + "&UserName="
						+ Uri.encode(SpUtils.getStringSP(this, "USERNAME", "USERNAME")) + "&PassWord="
						+ Uri.encode(SpUtils.getStringSP(this, "USERPASSWORD", "USERPASSWORD"));
				url = "http://app.catalog.example/pi.html?" + "id=" + id + USER;
				// Reuses lisener, so pc, pcid, iscollect and the icon are recomputed for the newly
				// logged-in user.
				new RequestTask(this, lisener, false, "验证是否收藏").execute(url);
				break;
			}
		}

	}

}
