/*
 * Shows the ad picture whose URL came in the picUrl extra for one second, then opens MainActivity
 * and closes itself with the same transition as the start-up screen.
 */
package com.example.shitoubang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WlconGGActivity extends Activity {
	private ImageView mImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wlcon_gg);

		mImage = (ImageView) findViewById(R.id.imageView1);

		String picUrl = getIntent().getStringExtra("picUrl");
		
		setImage(picUrl, mImage);
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The image load is not awaited: after one second the app moves on whether or not
				// the picture has appeared.
				startActivity(new Intent(WlconGGActivity.this, MainActivity.class));
				finish();
				overridePendingTransition(R.anim.start_in, R.anim.start_out);
			}
		}, 1000);
	}

	/**
	 * Displays the image through the shared ImageLoader, showing the wlcon drawable while loading,
	 * for an empty URI and on failure. Loaded images are cached both in memory and on disk.
	 */
	public void setImage(String imageUrl, ImageView imageView) {
		ImageLoader.getInstance().displayImage(imageUrl, imageView,
				new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.wlcon) // resource
						// or
						// drawable
						.showImageForEmptyUri(R.drawable.wlcon) // resource
																						// or
																						// drawable
						.showImageOnFail(R.drawable.wlcon) // resource
																			// or
																			// drawable
						.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build(), null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.wlcon_gg, menu);
		return true;
	}

}
