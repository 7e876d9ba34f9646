package com.example.Tab_Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.RothshcildShy.tool.Utils;
import com.example.Information.Advertisement_Info;
import com.example.shitoubang.EnterpriseDatailsActivity;
import com.example.shitoubang.R;
import com.example.shitoubang.WebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shows one advertisement image from a shared list. setImgRes must run before the view is created,
 * because onCreateView reads Info.get(pos) right away; a restored fragment reads both from its
 * arguments.
 */
public class MyFragment_gg extends Fragment {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private int pos;
	private ArrayList<Advertisement_Info> Info;
	private ImageView mimage;

	/**
	 * The same placeholder drawable is used while loading, for an empty URI and on failure. Images
	 * are cached in memory and on disk.
	 */
	public MyFragment_gg() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.enterprise2x)
				.showImageForEmptyUri(R.drawable.enterprise2x)
				.showImageOnFail(R.drawable.enterprise2x).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (Info == null) {
			Info = (ArrayList<Advertisement_Info>) getArguments().getSerializable("Info");
			pos = getArguments().getInt("pos");
		}
		View inflate = inflater.inflate(R.layout.actvity_gg, null);
		mimage = (ImageView) inflate.findViewById(R.id.imageView1);
		imageLoader
				.displayImage(Info.get(pos).getPicUrl(), mimage, options, null);
		mimage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The link is read on each click, so it follows whatever entry sits at pos in the
				// list at that moment.
				String linkUrl = Info.get(pos).getLinkUrl();
				Intent intent = new Intent();
				// Numeric links are enterprise ids, anything else is a web page
				if (Utils.isNumber(linkUrl)) {
					intent.setClass(getActivity(),
							EnterpriseDatailsActivity.class);
				} else {
					intent.setClass(getActivity(), WebViewActivity.class);
				}
				// Both targets receive the link under "id". For the web page it is the link string
				// itself.
				intent.putExtra("id", linkUrl);
				startActivity(intent);
			}
		});

		return inflate;
	}

	/**
	 * Keeps a reference to the caller's list, so later changes to that list show up here. The
	 * arguments keep both for a fragment the system restores.
	 */
	public void setImgRes(ArrayList<Advertisement_Info> Info, int pos) {
		this.Info = Info;
		this.pos = pos;
		Bundle args = new Bundle();
		args.putSerializable("Info", Info);
		args.putInt("pos", pos);
		setArguments(args);

	}
}
