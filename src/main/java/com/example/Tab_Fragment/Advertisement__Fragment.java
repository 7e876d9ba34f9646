/*
 * Shows one page of up to eight advertisement tiles in a grid and opens a screen for the tile that
 * is tapped. The paged constructor puts that page's slice into the fragment arguments under "ads",
 * and onCreateView reads it back from there. A layout listener sets the row height, and MyAdapter
 * applies it to every cell it returns.
 */
package com.example.Tab_Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.RothshcildShy.tool.SetImage;
import com.RothshcildShy.tool.Utils;
import com.example.Information.Advertisement_Info;
import com.example.shitoubang.EnterpriseDatailsActivity;
import com.example.shitoubang.R;
import com.example.shitoubang.WebViewActivity;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class Advertisement__Fragment extends Fragment {
	private GridView mGridview;
	private RelativeLayout layout;//容器
	private ArrayList<Advertisement_Info> AdvertiseInfo=new ArrayList<>();
	/**
	 * Row height in pixels; it stays 0 until the layout listener first sets it.
	 */
	private int height;

	public Advertisement__Fragment() {
	}

	/**
	 * num is the page count and size the list length; pages before the last take exactly eight
	 * items. For size 19 and num 3, page 0 gets 0-7, page 1 gets 8-15 and page 2 gets 16-18. Pages
	 * before the last need at least (page+1)*8 items in advertise.
	 */
	public Advertisement__Fragment(ArrayList<Advertisement_Info> advertise,int page,int num,int size) {
		super();
		if(num-page>1){
			for (int i = page*8; i < (page+1)*8; i++) {
				AdvertiseInfo.add(advertise.get(i));
			}
		}else{	
			// The last page takes the rest.
			for (int i = page*8; i < size; i++) {
				AdvertiseInfo.add(advertise.get(i));
			}
		}	
		// With the slice stored in the arguments, onCreateView can read it back even when Android
		// recreates the fragment through the no-arg constructor.
		Bundle args = new Bundle();
		args.putSerializable("ads", AdvertiseInfo);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AdvertiseInfo=(ArrayList<Advertisement_Info>) getArguments().getSerializable("ads");
		View view=inflater.inflate(R.layout.home_item, null);
		mGridview=(GridView) view.findViewById(R.id.gridView1);
		layout = (RelativeLayout) view.findViewById(R.id.jisuanH);
		MyAdapter adapter=new MyAdapter();
		mGridview.setAdapter(adapter);
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int position,
					long arg3) {
				Advertisement_Info info=AdvertiseInfo.get(position);
				String linkUrl=info.getLinkUrl();
				Intent intent=new Intent();
				// The raw link is passed as extra "id" in both cases; a link that Utils.isNumber
				// accepts goes to EnterpriseDatailsActivity, and any other goes to
				// WebViewActivity.
				if(Utils.isNumber(linkUrl)){
					intent.setClass(getActivity(), EnterpriseDatailsActivity.class);
				}else{
					intent.setClass(getActivity(), WebViewActivity.class);
					
				}
				intent.putExtra("id", linkUrl);
				startActivity(intent);
			}
		});
		
		  ViewTreeObserver vto=layout.getViewTreeObserver();
		   vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		     // Runs after each layout pass; rows are a quarter of the container minus 10 px, e.g.
		     // 800 px gives 190. The first cells are built before it runs, so a new height
		     // has the grid build them again.
		     int h=layout.getHeight()/4-10;
		     // Notifying the adapter causes another layout pass, so without this comparison the
		     // listener would keep rebuilding the grid; it stops once the height stops changing.
		     if(h!=height){
		      height=h;
		      ((BaseAdapter) mGridview.getAdapter()).notifyDataSetChanged();
		     }
		    }
		   });

		return view;
	}

	class MyAdapter extends BaseAdapter {

		public int getCount() {
			return AdvertiseInfo.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (getCount() != 0) {
				if (convertView == null) {
					convertView = getActivity().getLayoutInflater().inflate(
							R.layout.home_gg_item, null);
					holder = new ViewHolder();
					holder.mImage = (ImageView) convertView
							.findViewById(R.id.imageView1);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// The params are set on reused cells as well, so every cell takes the latest
				// height after a notify.
				AbsListView.LayoutParams param =new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);//这里定义的是一个AbsListview布局参数，然后在下面对该view进行参数设置
				convertView.setLayoutParams(param);//这里为更改后的布局参数。

				Advertisement_Info info = AdvertiseInfo.get(position);
				SetImage.setImage(info.getPicUrl(), holder.mImage);

				return convertView;
			}
			return null;
		}

	}

	/**
	 * Keeps the ImageView in the row's tag so a reused row skips findViewById.
	 */
	private static class ViewHolder {
		private ImageView mImage;
	}
}
