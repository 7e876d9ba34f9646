/*
 * Sets up the ActiveAndroid database and the shared image loader with default settings, once, when
 * the process starts and before any screen uses them.
 */
package com.example.shitoubang;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化数据库和图片加载器
		ActiveAndroid.initialize(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
