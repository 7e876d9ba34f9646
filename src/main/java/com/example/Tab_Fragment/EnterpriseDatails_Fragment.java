/*
 * Loads one enterprise record and shows it in a scrolling form. On its first call, onCreateView
 * builds the view, reads the id from the host EnterpriseDatailsActivity and starts a RequestTask.
 * That task's listener parses the reply into DetailsInfo through AnalysisData. If the list has
 * entries, setinfo copies the first one into the text fields and the scroll view is shown. An
 * empty list or an error shows an image instead, and tapping that image repeats the request. The
 * two call icons dial numbers from formation, so they depend on setinfo having run.
 */
package com.example.Tab_Fragment;

import LorriLor.RequestListener;
import LorriLor.RequestTask;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.CynoRix.AnalysisData;
import com.RothshcildShy.tool.SetImage;
import com.RothshcildShy.tool.Utils;
import com.example.Information.EnterpriseDatails_Info;
import com.example.shitoubang.EnterpriseDatailsActivity;
import com.example.shitoubang.R;

import java.util.ArrayList;

/**
 * 企业详情；
 * 
 * */
public class EnterpriseDatails_Fragment extends Fragment implements View.OnClickListener{

	private ImageView mImage;
	private TextView tv_name;
	private TextView tv_profile;
	private TextView tv_address;
	private TextView tv_phone;
	private TextView tv_mobile;
	private TextView tv_fax;
	private TextView tv_products;
	private TextView tv_business;
	private TextView tv_other;
	private TextView tv_linkman;
	private ImageView collPhone;
	private ImageView collMobile;
	/**
	 * The id read from the host activity, used by both the first request and the reload.
	 */
	private int id;	private View inflate;
	/**
	 * Passed to AnalysisData.QYData, after which its size decides between the details and the
	 * no-data image.
	 */
	private ArrayList<EnterpriseDatails_Info > DetailsInfo=new ArrayList<EnterpriseDatails_Info>();
	private EnterpriseDatails_Info formation;
	private ScrollView scrollview_layout;

	private ImageView image_data_no;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view is inflated and the request sent only on the first call. Later calls return the
		// cached view, so recreating the view does not reload the data.
		if(inflate == null){
			inflate = inflater.inflate(R.layout.company_item, null);
			// The cast assumes the host is EnterpriseDatailsActivity; any other host throws
			// ClassCastException.
			EnterpriseDatailsActivity activity=(EnterpriseDatailsActivity) getActivity();
			id = activity.id();
			new RequestTask(getActivity(), lisener, true, "数据加载中...").execute("http://app.catalog.example/si.html?id="+id);
			
			mImage = (ImageView) inflate.findViewById(R.id.imageView1);	
			tv_name = (TextView) inflate.findViewById(R.id.tv_name);
			tv_profile = (TextView) inflate.findViewById(R.id.tv_profile);
			tv_address = (TextView) inflate.findViewById(R.id.tv_address);
			tv_phone = (TextView) inflate.findViewById(R.id.tv_phone);
			tv_mobile = (TextView) inflate.findViewById(R.id.tv_mobile);
			tv_fax = (TextView) inflate.findViewById(R.id.tv_fax);
			tv_products = (TextView) inflate.findViewById(R.id.tv_products);
			tv_business = (TextView) inflate.findViewById(R.id.tv_business);
			tv_other = (TextView) inflate.findViewById(R.id.tv_other);
			tv_linkman = (TextView) inflate.findViewById(R.id.tv_linkman);
			collMobile = (ImageView) inflate.findViewById(R.id.collmobile);
			collMobile.setOnClickListener(this);
			collPhone = (ImageView) inflate.findViewById(R.id.collphone);
			collPhone.setOnClickListener(this);
			
			scrollview_layout = (ScrollView) inflate.findViewById(R.id.scrollView1);
			image_data_no = (ImageView) inflate.findViewById(R.id.image_data_no);
			image_data_no.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//重新加载；
					new RequestTask(getActivity(), lisener, true, "数据加载中...").execute("http://app.catalog.example/si.html?id="+id);
					// Hides the placeholder while the new request runs. The listener shows it
					// again if this attempt also fails or comes back empty.
					image_data_no.setVisibility(View.GONE);
				}
			});
		}
		// The cached view may still be attached to its old parent. It is detached first because a
		// view can have only one parent.
		ViewGroup parent = (ViewGroup)inflate.getParent();
        if (parent != null)
        {
                parent.removeView(inflate);
        }
		return inflate;
	}
	private RequestListener lisener=new RequestListener() {
		
		@Override
		public void responseResult(String jsonObject) {
			Log.e("", "企业详情："+jsonObject);
			AnalysisData.getInstance().QYData(jsonObject, DetailsInfo);
			// With at least one parsed entry the details replace the placeholder. Otherwise the
			// scroll view is hidden and the no-data image is shown.
			if(DetailsInfo.size()>0){
				setinfo(DetailsInfo);
				scrollview_layout.setVisibility(View.VISIBLE);
				image_data_no.setVisibility(View.GONE);
			}else{
				scrollview_layout.setVisibility(View.GONE);
				image_data_no.setVisibility(View.VISIBLE);
				image_data_no.setImageResource(R.drawable.data_no);
			}
		}
		
		@Override
		public void responseException(String errorMessage) {
			Utils.showToast(getActivity(), errorMessage);
			// On failure the image switches to the reload picture, so a tap retries through the
			// listener set in onCreateView.
			image_data_no.setVisibility(View.VISIBLE);
			image_data_no.setImageResource(R.drawable.reload);
		}
	};
	private void setinfo(ArrayList<EnterpriseDatails_Info> DetailsInfo) {
		// Only the first parsed entry is displayed, and it is kept in formation for the call
		// icons.
		formation = DetailsInfo.get(0);
		tv_name.setText(formation.getSupplier());
		SetImage.setImage(formation.getPicUrl(), mImage);
		tv_profile.setText("公司详情："+formation.getProfile());
		tv_address.setText("地址： "+formation.getAddress());
		tv_phone.setText("电话： "+formation.getPhone());
		// An empty phone or mobile string hides its call icon, so an empty number is never
		// dialled.
		if(formation.getPhone().equals("")){
			collPhone.setVisibility(View.GONE);
		}
		tv_mobile.setText("手机： "+formation.getMobile());
		if(formation.getMobile().equals("")){
			collMobile.setVisibility(View.GONE);
		}
		tv_fax.setText("传真： "+formation.getFax());
		tv_products.setText("经营产品： "+formation.getProducts());
		tv_business.setText("经营范围： "+formation.getBusiness());
		tv_other.setText("其他： "+formation.getOther());
		tv_linkman.setText("联系人： "+formation.getName());
	}
	@Override
	public void onClick(View v) {
		// formation is set only in setinfo, so these calls dial numbers from the last successful
		// load.
		switch (v.getId()) {
		case R.id.collmobile:
			Utils.Call_Phone(getActivity(), formation.getMobile());
			break;
		case R.id.collphone:
			Utils.Call_Phone(getActivity(), formation.getPhone());
			break;

		default:
			break;
		}
	}
}
