package com.RothshcildShy.tool;

import Downloadimage.ImageUtils;

import android.widget.ImageView;

/**
 * 网络图片显示
 */
public class SetImage {

	public static void setImage(String url, ImageView imageView) {
		ImageUtils.loadImage(imageView.getContext(), url, imageView, false);
	}
}
