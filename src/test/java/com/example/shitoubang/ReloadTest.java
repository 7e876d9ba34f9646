package com.example.shitoubang;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ReloadTest extends AppTestSupport {

	@Test
	public void aRequestErrorShowsTheReloadPictureAndATapRetries() throws Exception {
		backend.stop();
		MainActivity main = open(MainActivity.class, extras(MainActivity.class));
		View home = main.getSupportFragmentManager().findFragmentById(R.id.contain).getView();
		idleUntil(() -> home.findViewById(R.id.reload).getVisibility() == View.VISIBLE);
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		settle();
		View stone = main.getSupportFragmentManager().findFragmentById(R.id.contain).getView();
		idleUntil(() -> stone.findViewById(R.id.reload).getVisibility() == View.VISIBLE);

		startBackend();
		stone.findViewById(R.id.reload).performClick();
		assertEquals(View.GONE, stone.findViewById(R.id.reload).getVisibility());
		idleUntil(() -> stone.findViewById(R.id.gg_layout).getVisibility() == View.VISIBLE
				&& ((ViewGroup) stone.findViewById(R.id.casecade1)).getChildCount() == 3);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		settle();
		home.findViewById(R.id.reload).performClick();
		idleUntil(() -> home.findViewById(R.id.viewpager_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, home.findViewById(R.id.reload).getVisibility());
	}
}
