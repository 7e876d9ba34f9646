/*
 * Builds the "more" tab: an account header, the cache size, a version label, an update hint, and a
 * menu whose rows all go through one click switch. Login and membership state come from the
 * SpUtils flags ISlOGIN and ISMEMBER. islogin picks which header layout to show and loginout
 * clears the stored login data. Actions that need a login first open LoginActivity with a request
 * code, which onActivityResult uses to resume the action. Update checks go through
 * UmengUpdateAgent, with a listener that either toggles the hint icon when the view is built or,
 * from the menu, reports the outcome.
 */
package com.example.Tab_Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RothshcildShy.tool.SetImage;
import com.RothshcildShy.tool.SpUtils;
import com.RothshcildShy.tool.Utils;
import com.example.shitoubang.AboutActivity;
import com.example.shitoubang.CollectActivity;
import com.example.shitoubang.EnterpriseEnteringActivity;
import com.example.shitoubang.LoginActivity;
import com.example.shitoubang.R;
import com.john.test.view.AlertDialogEx;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class Tab_More extends Fragment implements View.OnClickListener {

	private View layout;

	/**
	 * Reused for each LoginActivity launch; only its latest value is kept.
	 */
	private Intent intent;
	private ImageView mImageUpdate;
	private RelativeLayout login_layout;
	private RelativeLayout no_login_all_layout;
	private TextView user_phone;
	private TextView user_name;
	private ImageView user_image;
	/**
	 * Avatar address read from the IMAGE preference; set only for logged-in non-members.
	 */
	private String imageUrl;
	private TextView in_code;
	private String codeName;
	private TextView cache_size;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Unlike the home tab, the view is inflated anew on each onCreateView, so the lookups,
		// cache size, update check and login check run every time the view is rebuilt.
		layout = inflater.inflate(R.layout.tab_more, null);
		initfindview(); // 生成单击监听事件
		// Must follow initfindview: islogin writes into the views it looks up.
		islogin(); // 判断是否登录
		return layout;

	}

	private void initfindview() {
		login_layout = (RelativeLayout) layout.findViewById(R.id.login_layout);
		no_login_all_layout = (RelativeLayout) layout
				.findViewById(R.id.no_login_all_layout);
		// Each of these rows routes to onClick, which dispatches on the view id.
		layout.findViewById(R.id.no_login_layout).setOnClickListener(this);
		layout.findViewById(R.id.eliminate_layout).setOnClickListener(this);
		layout.findViewById(R.id.collect_layout).setOnClickListener(this);
		layout.findViewById(R.id.entering_layout).setOnClickListener(this);
		layout.findViewById(R.id.feedback_layout).setOnClickListener(this);
		layout.findViewById(R.id.updata_layout).setOnClickListener(this);
		layout.findViewById(R.id.phone).setOnClickListener(this);
		layout.findViewById(R.id.about_layout).setOnClickListener(this);
		layout.findViewById(R.id.btn_loginout).setOnClickListener(this);

		mImageUpdate = (ImageView) layout
				.findViewById(R.id.iv_check_update_hint);
		user_phone = (TextView) layout
				.findViewById(R.id.user_phone);
		user_name = (TextView) layout.findViewById(R.id.user_name);
		user_image = (ImageView) layout.findViewById(R.id.imageuser);
		in_code = (TextView) layout.findViewById(R.id.version);

		cache_size = (TextView) layout.findViewById(R.id.textView4);
		codeName = Utils.getAppVersionName(getActivity());
		in_code.setText("当前版本:" + codeName);

		// The same cache_size TextView is also handed to ClearCache_Dialog from onClick.
		Utils.Init_CachSize(getActivity(), cache_size); // 得到缓存
		// Starts an update check each time the view is built.
		isupdate();

	}

	// 判断程序是否需要升级
	private void isupdate() {

		/** sdk自动更新调用 */
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// Auto popup is turned off so the result reaches this listener: status 0 (update
		// available) shows the hint icon, and any other status hides it while keeping its layout
		// space (INVISIBLE).
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					mImageUpdate.setVisibility(View.VISIBLE);
					break;
				default:
					mImageUpdate.setVisibility(View.INVISIBLE);
					break;
				}
			}
		});
		UmengUpdateAgent.update(getActivity());
	}

	// 单击获取id，跳到对应的页面
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_loginout:
			loginout(); // 注销
			break;
		case R.id.no_login_layout:
			intent = new Intent(getActivity(), LoginActivity.class);
			// Request code 0 has no case in onActivityResult, so returning from this login only
			// refreshes the header.
			startActivityForResult(intent, 0);// activity返回
			getActivity()
					.overridePendingTransition(R.anim.bottm_start_in,
							R.anim.start_out);
			break;

		case R.id.eliminate_layout:
			Utils.ClearCache_Dialog(getActivity(), cache_size); // 清除缓存记录
			break;
		case R.id.collect_layout:
			// The login flag decides whether collections open directly or after login; code 1
			// makes onActivityResult open CollectActivity once the login screen returns data.
			if (SpUtils.getBooleanSP(getActivity(), "ISlOGIN", "ISlOGIN")) {

				startActivity(new Intent(getActivity(), CollectActivity.class));
				getActivity().overridePendingTransition(R.anim.right_start_in,
						R.anim.start_out);
			} else {
				Toast.makeText(getActivity(), "请先登录..", Toast.LENGTH_SHORT)
						.show();
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 1);
				getActivity().overridePendingTransition(R.anim.bottm_start_in,
						R.anim.start_out);
			}
			break;
		case R.id.entering_layout:
			// Entering needs a login and a membership. Code 2 makes onActivityResult check
			// membership before opening the screen.
			if (SpUtils.getBooleanSP(getActivity(), "ISlOGIN", "ISlOGIN")
					&& !SpUtils.getBooleanSP(getActivity(), "ISMEMBER", "ISMEMBER")) {
				// Logged in but not a member: refused with a toast and nothing is opened.
				Utils.showToast(getActivity(), "非会员,不能录入信息！");
			} else if (SpUtils.getBooleanSP(getActivity(), "ISlOGIN", "ISlOGIN")) {
				startActivity(new Intent(getActivity(),
						EnterpriseEnteringActivity.class));
				getActivity().overridePendingTransition(R.anim.right_start_in,
						R.anim.start_out);
			} else {
				Toast.makeText(getActivity(), "请先登录..", Toast.LENGTH_SHORT)
						.show();
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 2);
				getActivity().overridePendingTransition(R.anim.bottm_start_in,
						R.anim.start_out);
			}

			break;
		case R.id.feedback_layout:
			new FeedbackAgent(getActivity()).startFeedbackActivity();
			getActivity().overridePendingTransition(R.anim.right_start_in,
					R.anim.start_out);
			break;
		case R.id.updata_layout:
			// 程序版本检查中

			Utils.ShowProssDialog(getActivity(), true, "版本检查中");
			// Same agent as isupdate, but this listener closes the progress dialog and reports
			// each status; a status outside 0–3 only dismisses the dialog.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					Utils.DismssProssDialog();
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(getActivity(),
								updateInfo);
						break;
					case 1: // has no update
						Toast.makeText(getActivity(), "此版本为最新版本！",
								Toast.LENGTH_SHORT).show();
						break;
					case 2: // none wifi
						Toast.makeText(getActivity(), "没有wifi连接， 只在wifi下更新",
								Toast.LENGTH_SHORT).show();
						break;
					case 3: // time out
						Toast.makeText(getActivity(), "网络不给力，请求超时！",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
			UmengUpdateAgent.update(getActivity());

			break;
		case R.id.phone:
			Utils.Call_Phone(getActivity(), "186-0000-0000"); // 呼叫对应的号码
			break;
		case R.id.about_layout:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			getActivity().overridePendingTransition(R.anim.right_start_in,
					R.anim.start_out);
			break;

		}
	}

	// 注销对话框
	private void loginout() {
		// Confirming hides the account header, shows the login prompt, and clears the stored login
		// flag, name, user id, user name and password; cancelling does nothing.
		new AlertDialogEx.Builder(getActivity()).setMessage("是否注销登陆？")
				.setPositiveButton("注销", new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						login_layout.setVisibility(View.GONE);
						no_login_all_layout.setVisibility(View.VISIBLE);
						SpUtils.saveBooleanSP(getActivity(), "ISlOGIN",
								"ISlOGIN", false);
						SpUtils.saveStringSP(getActivity(), "NAME", "NAME", "");
						SpUtils.saveStringSP(getActivity(), "USERID", "USERID",
								"");
						SpUtils.saveStringSP(getActivity(), "USERNAME",
								"USERNAME", "");
						SpUtils.saveStringSP(getActivity(), "USERPASSWORD",
								"USERPASSWORD", "");
					}
				}, true)
				.setNegativeButton("取消", null, true)
				.show();
	}

	// activity返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The header is refreshed and the pending action resumed only when the login screen
		// returned an Intent; with null data nothing happens.
		if (data != null) {
			islogin(); // 再次判断是否登录
			switch (requestCode) {
			// Code 1 came from the collection row; CollectActivity is opened without rechecking
			// the login flag.
			case 1:
				startActivity(new Intent(getActivity(), CollectActivity.class));
				getActivity().overridePendingTransition(R.anim.right_start_in,
						R.anim.start_out);
				break;
			case 2:
				// Code 2 rechecks membership, since logging in alone does not allow entering
				// information.
				if (SpUtils
						.getBooleanSP(getActivity(), "ISMEMBER", "ISMEMBER")) {
					startActivity(new Intent(getActivity(),
							EnterpriseEnteringActivity.class));
					getActivity().overridePendingTransition(
							R.anim.right_start_in, R.anim.start_out);
				} else {
					Utils.showToast(getActivity(), "非会员,不能录入信息！");
				}

				break;

			default:
				break;
			}
		}

	}

	// 判断是否登录
	private void islogin() {
		// Three header states: member (name and phone shown), logged-in non-member (name and
		// avatar shown, phone hidden), and logged out (login prompt only).
		if (SpUtils.getBooleanSP(getActivity(), "ISlOGIN", "ISlOGIN")) {
			if (SpUtils.getBooleanSP(getActivity(), "ISMEMBER", "ISMEMBER")) {
				user_phone.setVisibility(View.VISIBLE);
				login_layout.setVisibility(View.VISIBLE);
				no_login_all_layout.setVisibility(View.GONE);
				user_name.setText(SpUtils.getStringSP(getActivity(), "NAME",
						"NAME"));// 显示
				user_phone.setText(SpUtils.getStringSP(getActivity(), "MPBILE",
						"MPBILE"));
			} else {
				login_layout.setVisibility(View.VISIBLE);
				no_login_all_layout.setVisibility(View.GONE);
				user_phone.setVisibility(View.GONE);
				user_name.setText(SpUtils.getStringSP(getActivity(), "NAME",
						"NAME"));
				// The avatar is loaded only for non-members; the member branch leaves user_image
				// as it is.
				imageUrl = SpUtils.getStringSP(getActivity(), "IMAGE", "IMAGE");
				SetImage.setImage(imageUrl, user_image);

			}
		} else {
			login_layout.setVisibility(View.GONE);
			no_login_all_layout.setVisibility(View.VISIBLE);
		}

	}
}
