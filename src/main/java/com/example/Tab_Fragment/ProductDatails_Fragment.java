/*
 * Shows one product's details. onCreateView builds the page once, reads the product id from the
 * arguments and sends one request. The reply reaches lisener, which parses it into DetailsInfo. If
 * at least one entry came back, setData fills the text fields and the image; otherwise a
 * placeholder image is shown. The placeholder doubles as a retry button, and the product image
 * opens a full-screen pager once data has arrived.
 */
package com.example.Tab_Fragment;

import LorriLor.RequestListener;
import LorriLor.RequestTask;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.example.Information.ProductDetails_Info;
import com.example.shitoubang.R;
import com.loveplusplus.demo.image.ImagePagerActivity;

import java.util.ArrayList;

/**
 * 产品详情
 * */
@SuppressLint("ValidFragment")
public class ProductDatails_Fragment extends Fragment {

	/**
	 * Root view, kept across onCreateView calls so the page is inflated and the request sent only
	 * once per fragment instance.
	 */
	private View inflate;
	private ProductDetails_Info information;

	private ImageView mImage;
	private TextView mName, mForm, mColor, mPurpose, mCD;
	private int id;
	private ImageView image_data_no;
	private ScrollView scrollview_layout;

	public ProductDatails_Fragment() {
	}

	/**
	 * The id is also stored in the arguments Bundle so it survives when the system recreates the
	 * fragment through the empty constructor; onCreateView reads it back from there.
	 */
	@SuppressLint("ValidFragment")
	public ProductDatails_Fragment(int id) {
		this.id = id;
		Bundle args = new Bundle();
		args.putInt("id", id);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Later calls, for example when a pager rebuilds the view, skip inflation and the request
		// and return the cached view.
		if (inflate == null) {
			id = getArguments().getInt("id");
			inflate = inflater.inflate(R.layout.good_all_item, null);
			infindview(inflate);
			scrollview_layout = (ScrollView) inflate
					.findViewById(R.id.scrollView1);
			new RequestTask(
					getActivity(),
					lisener,
					true,
					"")//
					.execute("http://app.catalog.example/pi.html?id=" + id);

			image_data_no = (ImageView) inflate.findViewById(R.id.image_data_no);
			// After an error or an empty reply, a tap repeats the same request and hides the
			// placeholder until the listener decides again what to show.
			image_data_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new RequestTask(
							getActivity(),
							lisener,
							true,
							"")//
							.execute("http://app.catalog.example/pi.html?id=" + id);
					image_data_no.setVisibility(View.GONE);
				}
			});
			mImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// information is assigned only in setData, which runs only when DetailsInfo is
					// non-empty, so this check keeps the pager from reading a null product.
					if(DetailsInfo.size()>0){
						Intent it = new Intent(getActivity(), ImagePagerActivity.class);
					    
					    // The pager gets a one-element list, so index 0 is the only valid start
					    // position.
					    ArrayList<String> imgs = new ArrayList<String>();
					    imgs.add(information.getImage_url());
					    it.putExtra("image_urls", imgs);
					    it.putExtra("image_index", 0);
					    startActivity(it);
					}
				}
			});
		}
		// The cached view may still be attached to the container from an earlier call, and a View
		// can have only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) inflate.getParent();
		if (parent != null) {
			parent.removeView(inflate);
		}
		
		return inflate;
	}

	private ImageView getImageView(String path) {
		ImageView imgView = new ImageView(getActivity());
		imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		SetImage.setImage(path, imgView);
		return imgView;
	}

	/**
	 * 
	 * 设置数据 */
	private void setData(ArrayList<ProductDetails_Info> DetailsInfo) {
		// Only the first parsed entry is shown, so the list passed in must be non-empty.
		information = DetailsInfo.get(0);
		mName.setText("产品名称: " + information.getName());
		mForm.setText("类　　型: " + information.getFrom());
		mColor.setText("色　　系: " + information.getColor());
		mCD.setText("产　　地: " + information.getCd());
		mPurpose.setText("用　　途: " + information.getPurpose());
		SetImage.setImage(information.getImage_url(), mImage);

	}
	private ArrayList<ProductDetails_Info> DetailsInfo = new ArrayList<ProductDetails_Info>();
	
	private RequestListener lisener = new RequestListener() {
		@Override
		public void responseResult(String jsonObject) {
			Log.e("", "产品详情：" + jsonObject);

			// The parser fills DetailsInfo in place; its size then picks between the detail scroll
			// view and the no-data image.
			AnalysisData.getInstance().CPXQData(jsonObject, DetailsInfo);

			if (DetailsInfo.size() > 0) {
				setData(DetailsInfo);
				scrollview_layout
						.setVisibility(View.VISIBLE);
				image_data_no.setVisibility(View.GONE);
			} else {
				scrollview_layout
						.setVisibility(View.GONE);
				image_data_no.setVisibility(View.VISIBLE);
				image_data_no.setImageResource(R.drawable.data_no);
			}

		}

		@Override
		public void responseException(String errorMessage) {
			// On failure the reload image is shown, so a tap on it retries through the click
			// listener set in onCreateView.
			Utils.showToast(getActivity(), errorMessage);
			image_data_no.setVisibility(View.VISIBLE);
			image_data_no.setImageResource(R.drawable.reload);
		}
	};

	private void infindview(View inflate) {
		mImage = (ImageView) inflate.findViewById(R.id.imageView1);
		mName = (TextView) inflate.findViewById(R.id.tv_name);
		mForm = (TextView) inflate.findViewById(R.id.tv_form);
		mColor = (TextView) inflate.findViewById(R.id.tv_color);
		mPurpose = (TextView) inflate.findViewById(R.id.tv_purpose);
		mCD = (TextView) inflate.findViewById(R.id.tv_cd);
	}

}
