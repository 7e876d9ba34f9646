/*
 * Walks the main screen's four tabs in order. For each tab it checks the label, checks that
 * selecting the tab puts the expected fragment in the container, and checks that this fragment's
 * view is the container's first child. It then recreates the activity while the enterprise tab is
 * current and checks that the same fragment and view come back.
 */
package com.example.shitoubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.example.Tab_Fragment.Tab_Enterprise;
import com.example.Tab_Fragment.Tab_Homepage;
import com.example.Tab_Fragment.Tab_More;
import com.example.Tab_Fragment.Tab_Stone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends AppTestSupport {

	@Test
	public void fourTabsShowTheHomeStoneEnterpriseAndMoreFragmentsAndComeBackWhenRecreated() throws Exception {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, extras(MainActivity.class)).setup();
		MainActivity main = screen.get();
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		// The three arrays are parallel: index i pairs a tab's tag, its label and the fragment
		// class it must show.
		String[] tags = { "home", "stone", "enterprise", "more" };
		String[] labels = { "首页", "石材", "企业", "更多" };
		Class<?>[] shown = { Tab_Homepage.class, Tab_Stone.class, Tab_Enterprise.class, Tab_More.class };
		// Robolectric's TabHost keeps the specs instead of indicator views; a tap on a tab sets it current.
		for (int i = 0; i < tags.length; i++) {
			assertEquals(labels[i], shadowOf(shadowOf(host).getSpecByTag(tags[i])).getIndicatorLabel());
			host.setCurrentTab(i);
			settle();
			Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.contain);
			assertEquals(shown[i], f.getClass());
			// assertSame checks identity, so if a view from the previously selected tab still sat
			// in slot 0, this would fail.
			assertSame(f.getView(), ((ViewGroup) main.findViewById(R.id.contain)).getChildAt(0));
		}

		// the system restores the home tab's ad pages and the enterprise tab's banner
		host.setCurrentTab(2);
		settle();
		screen.recreate();
		settle();
		// The controller returns a new activity after recreate, so the old reference must be
		// replaced before the container is read again.
		main = screen.get();
		Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.contain);
		assertEquals(Tab_Enterprise.class, f.getClass());
		assertSame(f.getView(), ((ViewGroup) main.findViewById(R.id.contain)).getChildAt(0));
	}
}
