/*
 * Shows a photo grid for the enterprise whose id comes from the hosting EnterpriseDatailsActivity.
 * On first view creation it requests that enterprise's photos, and the shared listener parses the
 * result into productsInfo, which the adapter reads directly. The listener then shows either the
 * grid or a data_no image, or a reload image on error. Tapping a photo opens ImagePagerActivity
 * with every URL and the tapped index, and tapping the reload image repeats the request. Pulling
 * the grid in either direction only runs GetDataTask, which waits 2 s and ends the pull state
 * without fetching anything.
 */
package com.example.Tab_Fragment;

import LorriLor.RequestListener;
import LorriLor.RequestTask;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.CynoRix.AnalysisData;
import com.RothshcildShy.tool.SetImage;
import com.RothshcildShy.tool.Utils;
import com.example.Information.PhotoAlbum_Info;
import com.example.shitoubang.EnterpriseDatailsActivity;
import com.example.shitoubang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loveplusplus.demo.image.ImagePagerActivity;

import java.util.ArrayList;

public class PhotoAlbum_Fragment extends Fragment
{
    /**
     * Keys under which the URL list and the start index are put into the pager intent.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    private PullToRefreshGridView mGridview;
    private MyAdapter adapter;
    private int id;
    private ImageView image_data_no;
    /**
     * Filled by the parser; the adapter keeps no copy and indexes this list for its count and
     * rows.
     */
    private ArrayList<PhotoAlbum_Info> productsInfo = new ArrayList<PhotoAlbum_Info>();
    /**
     * Shared by the first request and the reload tap, so both go through the same parsing and
     * visibility switch.
     */
    private RequestListener lisener = new RequestListener()
    {

        public void responseResult(String jsonObject)
        {
            Log.e("", "相册请求结果：" + jsonObject);
            AnalysisData.getInstance().PhotoData(jsonObject, productsInfo);
            if (productsInfo.size() > 0)
            {
                mGridview.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                image_data_no.setVisibility(View.GONE);
            } else
            {
                mGridview.setVisibility(View.GONE);
                image_data_no.setVisibility(View.VISIBLE);
                image_data_no.setImageResource(R.drawable.data_no);
            }
        }

        // On failure the reload image replaces whatever was shown so the user can retry.
        public void responseException(String errorMessage)
        {
            Utils.showToast(getActivity(), errorMessage);
            image_data_no.setVisibility(View.VISIBLE);
            image_data_no.setImageResource(R.drawable.reload);
        }
    };

    private View inflate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view, its request and its listeners are set up once per fragment instance; later
        // calls return the cached view.
        if (inflate == null)
        {
            inflate = inflater.inflate(R.layout.goods_com_item, null);
            // The fragment must be hosted by EnterpriseDatailsActivity, or this cast throws
            // ClassCastException; the id is read only once.
            EnterpriseDatailsActivity activity = ((EnterpriseDatailsActivity) getActivity());
            id = activity.id();
            mGridview = (PullToRefreshGridView) inflate.findViewById(R.id.gridView1);
            image_data_no = (ImageView) inflate.findViewById(R.id.image_data_no);

            new RequestTask(getActivity(), lisener, true, "数据加载中...").execute("http://app.directory.example/si.html?mod=otherpic&id=" + id);
            adapter = new MyAdapter();
            mGridview.setAdapter(adapter);
            mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Intent it = new Intent(getActivity(), ImagePagerActivity.class);
                    ArrayList<String> imgs = new ArrayList<String>();
                    // URLs are collected in productsInfo order, so a grid position is also an
                    // index into this list.
                    for (int i = 0; i < productsInfo.size(); i++)
                    {
                        imgs.add(productsInfo.get(i).getImage_Url());
                    }
                    it.putExtra(EXTRA_IMAGE_URLS, imgs);
                    it.putExtra(EXTRA_IMAGE_INDEX, position);
                    startActivity(it);
                }
            });
            // Both pull directions run the same delay task; neither one reloads data.
            mGridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
            {
                public void onPullDownToRefresh(PullToRefreshBase refreshView)
                {
                    new GetDataTask().execute();
                }

                public void onPullUpToRefresh(PullToRefreshBase refreshView)
                {
                    new GetDataTask().execute();
                }

            });
            image_data_no.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    new RequestTask(getActivity(), lisener, true, "数据加载中...").execute("http://app.directory.example/si.html?mod=otherpic&id=" + id);

                    // Hidden while the request runs; the listener shows it again if there are no
                    // results or the request fails.
                    image_data_no.setVisibility(View.GONE);
                }
            });
        }
        // The cached view may still be attached to the previous container, and Android refuses to
        // add a view that already has a parent.
        ViewGroup parent = (ViewGroup) inflate.getParent();
        if (parent != null) parent.removeView(inflate);
        return inflate;
    }

    /**
     * Builds an ImageView that fills its parent and hands the URL to SetImage to load into it.
     */
    private ImageView getImageView(String url)
    {
        ImageView imgView = new ImageView(getActivity());
        imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        SetImage.setImage(url, imgView);
        return imgView;
    }

    private static class ViewHolder
    {
        private ImageView mImage;
    }

    /**
     * Sleeps 2 s in the background and then, back on the UI thread, ends the grid's
     * pull-to-refresh state.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]>
    {

        @Override
        protected String[] doInBackground(Void... params)
        {
            // Simulates a background job.
            try
            {
                Thread.sleep(2000);
            } catch (InterruptedException e)
            {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result)
        {
            mGridview.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    class MyAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return productsInfo.size();
        }

        @Override
        public Object getItem(int position)
        {
            // getItem and getItemId return fixed values; the click handler works from the position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (getCount() == 0) return null;
            ViewHolder holder;
            // New rows are inflated with a holder stored as the tag; recycled rows reuse it and
            // only get a new image URL.
            if (convertView == null)
            {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.photo_item, null);
                holder = new ViewHolder();
                holder.mImage = (ImageView) convertView.findViewById(R.id.imageView1);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            PhotoAlbum_Info information = productsInfo.get(position);
            SetImage.setImage(information.getImage_Url(), holder.mImage);
            return convertView;
        }
    }
}
