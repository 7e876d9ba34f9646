/*
 * Shows a remote image in an ImageView through the Universal Image Loader singleton. The request
 * is skipped when the device is offline, or, if asked, when it is not on Wi-Fi. Both public
 * methods set up the loader, rebuild the shared options with their placeholders through
 * initoption, then run the same connection check before calling displayImage.
 */
package Downloadimage;

import LorriLor.ConnectUtils;

import android.content.Context;
import android.widget.ImageView;

import com.example.post_get.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * @description:ImageLoader封装类
 *
 */
public final class ImageUtils {
	
	/**
	 * Shared by both load methods and replaced on every call, so each request uses the
	 * placeholders of the call that last ran initoption.
	 */
	private static DisplayImageOptions options;
	
	/*************
	 * 加载图片 (使用默认提示图片)
	 * @param iswifidown ：是否开启只在wifi下下载
	 * */
	public static void loadImage(Context context, String url, ImageView imageView,boolean iswifidown) {
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
		// Runs on every call; the library keeps the configuration from the first init and ignores
		// later ones.
		ImageLoader.getInstance().init(config);
		initoption(R.drawable.loadimage, R.drawable.show_no);
		// When offline nothing is requested, so the view keeps whatever it showed before, not even
		// the loading placeholder; iswifidown true on a mobile-only connection gives the same
		// result.
		if( ConnectUtils.isConnected(context)){
			if(!iswifidown){
				ImageLoader.getInstance().displayImage(url, imageView, options, null);
			}else{
				if( ConnectUtils.isWIFI(context)){
					ImageLoader.getInstance().displayImage(url, imageView, options, null);
				}
			}
		}

	}
	/*************
	 * 加载图片
	 * @param loadimage：加载时提示图片
	 * @param failureimage1：加载失败提示图片
	 * @param iswifidown ：是否开启只在wifi下下载
	 * */
	public static void loadImage1(Context context, String url, ImageView imageView,int loadimage,int failureimage1,boolean iswifidown) {
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
		ImageLoader.getInstance().init(config);
		initoption(loadimage,failureimage1);
		if(ConnectUtils.isConnected(context)){
			if(!iswifidown){
				ImageLoader.getInstance().displayImage(url, imageView, options, null);
			}else{
				if( ConnectUtils.isWIFI(context)){
					ImageLoader.getInstance().displayImage(url, imageView, options, null);
				}
			}
		}

	}

	/*************
	 * imageloader显示配置
	 *
	 * */
	private static void initoption(int loadingImage,int failureImage) {
		// considerExifParams makes decoding honour the file's EXIF orientation, so a photo stored
		// sideways is shown upright.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(loadingImage)                    //加载时image
		.showImageForEmptyUri(loadingImage)             //空地址image
		.showImageOnFail(failureImage)                  //加载失败image
		.cacheInMemory(true)                                //内存缓存
		.cacheOnDisk(true)                                  //设备硬盘缓存
		.considerExifParams(true)
		.build();
	}

}
