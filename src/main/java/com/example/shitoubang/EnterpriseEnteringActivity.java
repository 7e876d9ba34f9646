/*
 * Collects a company's details in a form and posts them to the server, first uploading a picked
 * picture if there is one. On creation it asks the server for the company types. The listener
 * parses them into Enterprise and appends their names to the spinner list, and the spinner
 * position maps back into Enterprise to give the type ID. Submitting either uploads the picture,
 * whose callback sets imageurl and then calls Entering, or clears imageurl and calls Entering
 * directly. EnterpriseSubmitTask then reads the status and either toasts the message or offers to
 * clear the form.
 */
package com.example.shitoubang;

import LorriLor.RequestListener;
import LorriLor.RequestTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.CynoRix.AnalysisData;
import com.RothshcildShy.tool.AddImageAsyctTask;
import com.RothshcildShy.tool.PostAsyctTask;
import com.RothshcildShy.tool.SpUtils;
import com.RothshcildShy.tool.Utils;
import com.example.City.CitiesActivity;
import com.example.Information.EnterpriseFrom_Info;
import com.example.SelectPic.SelectPicActivity;
import com.john.test.view.AlertDialogEx;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseEnteringActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Request code for the picture picker; onActivityResult compares against it to tell a photo
	 * result from the city result, which uses request code 1.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	private EditText ed_company, ed_linkman, ed_phone_area, ed_phone_code,
			ed_phone, ed_fax, ed_product, ed_scope, ed_synopsis, ed_address,
			ed_other, ed_city;
	private ImageView image01;
	private Spinner spinner;
	private List<String> data_list;
	private ArrayAdapter<String> arr_adapter;
	private String imageurl;
	private Bitmap bm;
	private String str_spinner;
	/**
	 * Set once a picture has been picked, and decides on submit whether an upload must run first;
	 * cleared when the user chooses to enter another company.
	 */
	private boolean isImage = false;
	/**
	 * Path from the picker's "photo_path" extra; read only while isImage is true.
	 */
	private String localFilePath;
	/**
	 * Parsed company types. Element i is shown at spinner position i + 1 because position 0 holds
	 * the prompt.
	 */
	private ArrayList<EnterpriseFrom_Info> Enterprise = new ArrayList<EnterpriseFrom_Info>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entering);
		// Push startup is reported on each creation of this screen.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		findViewById(R.id.back_layout).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
		ed_company = (EditText) this.findViewById(R.id.ed_company);
		ed_linkman = (EditText) this.findViewById(R.id.ed_linkman);
		ed_phone_area = (EditText) this.findViewById(R.id.ed_phone_area);
		ed_phone_code = (EditText) this.findViewById(R.id.ed_phone_code);
		ed_phone = (EditText) this.findViewById(R.id.ed_phone);
		ed_fax = (EditText) this.findViewById(R.id.ed_fax);
		ed_product = (EditText) this.findViewById(R.id.ed_product);
		ed_scope = (EditText) this.findViewById(R.id.ed_scope);
		ed_synopsis = (EditText) this.findViewById(R.id.ed_synopsis);
		ed_address = (EditText) this.findViewById(R.id.ed_address);
		ed_other = (EditText) this.findViewById(R.id.ed_other);

		ed_city = (EditText) this.findViewById(R.id.ed_city);
		// Not focusable, so a tap reaches onClick and opens the city list instead of the keyboard.
		ed_city.setFocusable(false);
		ed_city.setOnClickListener(this);
		image01 = (ImageView) this.findViewById(R.id.ImageView01);
		image01.setOnClickListener(this);
		ImageView Image02 = (ImageView) this.findViewById(R.id.ImageView02);
		Image02.setOnClickListener(this);
		ImageView Image03 = (ImageView) this.findViewById(R.id.ImageView03);
		Image03.setOnClickListener(this);
		ImageView Image04 = (ImageView) this.findViewById(R.id.ImageView04);
		Image04.setOnClickListener(this);

		// The listener field info is already set here, because field initializers run before
		// onCreate.
		new RequestTask(this, info, true, "获取公司类型").execute("http://app.example/pc-15.html");
		// Opens the progress dialog; both listener callbacks close it through showGridlayout.
		reTry("获取公司类型");
		spinner = (Spinner) findViewById(R.id.spinner1);

		// 数据
		data_list = new ArrayList<String>();
		// The listener appends type names after this prompt, so data_list stays exactly one longer
		// than Enterprise.
		data_list.add("请选择信息类型");

		// 适配器
		arr_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data_list);
		// 设置样式
		arr_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 加载适配器
		spinner.setAdapter(arr_adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The server takes the type's ID; the prompt at position 0 sends none.
				str_spinner = position > 0 ? String.valueOf(Enterprise.get(position - 1).getID()) : "";
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.entering, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			overridePendingTransition(R.anim.left_start_out, R.anim.start_out);
			break;
		case R.id.button1:
			// With a picture chosen, submission waits for the upload; Entering then runs from
			// addimage only when the upload returns code 1.
			if (isImage) {
				reTry("图片上传中...");
				new addimage(localFilePath)
						.execute("http://203.0.113.7/temp/uploads.php");
			}else{
				// Dropping any earlier upload's URL means a form without a picture posts PicUrl as
				// null.
				imageurl =null;
				Entering();
			}
			break;
		case R.id.ed_city:
			Intent intent_cities = new Intent(this, CitiesActivity.class);
			startActivityForResult(intent_cities, 1);
			break;
		case R.id.ImageView01:
			startActivityForResult(new Intent(EnterpriseEnteringActivity.this,
					SelectPicActivity.class), TO_SELECT_PHOTO);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the post from the form fields. Phone joins area and number with no separator, so
	 * "010" and "12345678" give "01012345678". Address is the city text followed by the street
	 * text. The user ID, name and password come from SpUtils.
	 */
	private void Entering() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ProductsClassNameID", str_spinner);
		params.put("SupplierName", ed_company.getText().toString());
		params.put("Name", ed_linkman.getText().toString());
		params.put("Mobile", ed_phone.getText().toString());
		params.put("Phone", ed_phone_area.getText().toString()
				+ ed_phone_code.getText().toString());
		params.put("Fax", ed_fax.getText().toString());
		params.put("Address", ed_city.getText().toString()
				+ ed_address.getText().toString());
		params.put("Products", ed_product.getText().toString());
		params.put("Business", ed_scope.getText().toString());
		params.put("Other", ed_other.getText().toString());
		params.put("Profile", ed_synopsis.getText().toString());
		params.put("PicUrl", imageurl);
		params.put("UserID", SpUtils.getStringSP(this, "USERID", "USERID"));
		params.put("UserName",
				SpUtils.getStringSP(this, "USERNAME", "USERNAME"));
		params.put("PassWord",
				SpUtils.getStringSP(this, "USERPASSWORD", "USERPASSWORD"));
		params.put("Action", "SupplierAdd");
		new EnterpriseSubmitTask(params, this, "信息录入中..", true)
				.execute("http://app.example/");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results without an Intent are ignored, so closing a picker with no data changes nothing.
		if (data != null) {
			if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO) {
				localFilePath = data.getStringExtra("photo_path");
				bm = BitmapFactory.decodeFile(localFilePath);
				image01.setImageBitmap(bm);
				isImage = true;
			} else {
				// Any result that is not a photo result but has result code 0 is taken as a city
				// choice, read from the "name" extra.
				if (resultCode == 0) {
					String cityname = data.getStringExtra("name");
					ed_city.setText(cityname);
				}
			}
		}
	}

	/**
	 * Upload callback. The JSON code selects the outcome: -1 gives a size toast, 0 a failure
	 * toast, and 1 builds imageurl and submits the form. Any other code shows nothing. The
	 * progress dialog is dismissed after every code and on a parse error.
	 */
	class addimage extends AddImageAsyctTask {

		protected addimage(String FilePath) {
			super(FilePath);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("", "图片上传结果:" + result);
			super.onPostExecute(result);

			JSONObject jo;
			try {
				jo = new JSONObject(result);
				int code = jo.getInt("code");
				String message = jo.getString("message");
				switch (code) {
				case -1:
					Utils.showToast(EnterpriseEnteringActivity.this, "图片不超过2M");
					break;
				case 0:
					Utils.showToast(EnterpriseEnteringActivity.this, "图片上传失败！");
					break;
				case 1:
					// The returned message is appended directly to the base address, with no
					// separator added.
					imageurl = "http://203.0.113.7/temp" + message;
					Entering();
					break;
				}
				showGridlayout();
			} catch (JSONException e1) {
				e1.printStackTrace();
				showGridlayout();
				Utils.showToast(EnterpriseEnteringActivity.this, "图片上传失败！");
			}
		}
	}

	/**
	 * code and message hold the status parsed from the submit response.
	 */
	class EnterpriseSubmitTask extends PostAsyctTask {
		private int code;
		private String message;

		protected EnterpriseSubmitTask(Map<String, String> parpMap,
				Context context, String note, boolean isShowProssDialog) {
			super(parpMap, context, note, isShowProssDialog);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("", "录入结果:" +result);
			try {
				JSONObject jo = new JSONObject(result);
				JSONArray jsonArray = jo.getJSONArray("Data");
				// Only the last Data element's Status and Message survive the loop. An empty array
				// leaves code at its default 0 and message null, so the case 0 branch runs.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					code = object.getInt("Status");
					message = object.getString("Message");
				}
				switch (code) {
				case 0:
					Utils.showToast(EnterpriseEnteringActivity.this, message);
					break;
				// Status 1 asks whether to continue. "Yes" clears the text fields and the picture;
				// "no" finishes the activity. Any other status shows nothing.
				case 1:
					new AlertDialogEx.Builder(
							EnterpriseEnteringActivity.this)
							.setMessage(message + "\n" + "是否继续录入？")
							.setPositiveButton("是",
									new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											ed_company.setText("");
											ed_linkman.setText("");
											ed_phone_area.setText("");
											ed_phone_code.setText("");
											ed_phone.setText("");
											ed_fax.setText("");
											ed_product.setText("");
											ed_scope.setText("");
											ed_synopsis.setText("");
											ed_address.setText("");
											ed_other.setText("");
											ed_city.setText("");
											image01.setImageResource(R.drawable.addimage);
											// The spinner choice, imageurl and localFilePath are
											// left as they were; with isImage false, the next
											// submit skips the upload.
											isImage = false;
										}
									}, true)
							.setNegativeButton("否",
									new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											finish();
										}
									}, true).show();
					break;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}

	}

	/**
	 * Fills the type list from the server response. Names are appended in Enterprise order, which
	 * keeps the spinner's position-minus-one mapping valid. notifyDataSetChanged makes the spinner
	 * show them.
	 */
	private RequestListener info = new RequestListener() {
		@Override
		public void responseResult(String jsonObject) {
			AnalysisData.getInstance().EnterpriseData(jsonObject, Enterprise);
			for (int i = 0; i < Enterprise.size(); i++) {
				data_list.add(Enterprise.get(i).getProductsClassName());
			}
			showGridlayout();
			Utils.showToast(EnterpriseEnteringActivity.this, "类型获取成功！");

			arr_adapter.notifyDataSetChanged();
		}

		@Override
		public void responseException(String errorMessage) {
			Utils.showToast(EnterpriseEnteringActivity.this, errorMessage);
			showGridlayout();
		}
	};

	/**
	 * Only dismisses the progress dialog; every request path calls it to close the dialog that
	 * reTry opened.
	 */
	public void showGridlayout() {
		Utils.DismssProssDialog();
	}

	/**
	 * Dismisses the progress dialog and shows a generic data failure toast.
	 */
	public void cry() {
		Utils.DismssProssDialog();
		Utils.showToast(this, "获取数据失败！");
	}

	/**
	 * Opens the shared progress dialog with the given text.
	 */
	public void reTry(String message) {
		Utils.ShowProssDialog(this, true, message);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is resumed here and paused in onPause, so the two calls stay
		// paired.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
