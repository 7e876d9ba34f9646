/*
 * Opens the main screen and checks the home tab's ad pager. Once its layout is visible, sixteen
 * ads fill two pages of eight grid cells, and the cells on the page shown first all get the same
 * height. Each tap starts a screen chosen by the ad's link: numeric links open enterprise details
 * and other links open a web view. The sixteen collected links must equal the expected set, so
 * every cell carries a distinct ad.
 */
package com.example.shitoubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.example.Tab_Fragment.Advertisement__Fragment;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class HomeAdsTest extends AppTestSupport {

	@Test
	public void sixteenAdsMakeTwoFullPagesWhoseCellsShowAndATapOpensItsLink() throws Exception {
		MainActivity main = open(MainActivity.class, extras(MainActivity.class));
		View home = main.getSupportFragmentManager().findFragmentById(R.id.contain).getView();
		idleUntil(() -> home.findViewById(R.id.viewpager_layout).getVisibility() == View.VISIBLE);
		settle();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		HashSet<String> links = new HashSet<String>();
		for (int page = 0; page < 2; page++) {
			// instantiateItem hands back each page's fragment, so both pages are reached without
			// swiping.
			Advertisement__Fragment f = (Advertisement__Fragment) pager.getAdapter().instantiateItem(pager, page);
			GridView grid = (GridView) f.getView().findViewById(R.id.gridView1);
			assertEquals(8, grid.getAdapter().getCount());
			if (page == pager.getCurrentItem()) {
				// on the first show, each cell is a quarter of the page less 10 px high
				int height = f.getView().getHeight() / 4 - 10;
				assertTrue(height > 0);
				assertEquals(8, grid.getChildCount());
				for (int i = 0; i < grid.getChildCount(); i++) {
					assertEquals(height, grid.getChildAt(i).getHeight());
				}
			}
			for (int i = 0; i < 8; i++) {
				grid.performItemClick(null, i, 0);
				Intent next = nextStarted(main);
				String link = next.getStringExtra("id");
				// A link made only of digits is taken as an enterprise id, and anything else as a
				// web address.
				Class<?> opens = link.matches("\\d+") ? EnterpriseDatailsActivity.class : WebViewActivity.class;
				assertEquals(opens.getName(), next.getComponent().getClassName());
				links.add(link);
			}
		}
		assertEquals(new HashSet<String>(Arrays.asList("2", "4", "5", "6", "7", "8", "9", "10", "11",
				"http://app.example/news/12.html", "12", "1", "http://app.example/news/18.html", "3",
				"http://app.example/news/20.html", "http://app.example/news/21.html")), links);
		// one indicator a page
		assertEquals(View.VISIBLE, home.findViewById(R.id.Banner01).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.Banner02).getVisibility());
	}
}
