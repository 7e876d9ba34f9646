package com.example.shitoubang;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.example.Tab_Fragment.Advertisement__Fragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import backend.BackendServer;

public class HomeAdsTest extends AppTestSupport {

	/** The links of the home tab's pages, page by page, each read from what a tap on its ad opens. */
	private static List<List<String>> pages() throws Exception {
		MainActivity main = open(MainActivity.class, extras(MainActivity.class));
		View home = main.getSupportFragmentManager().findFragmentById(R.id.contain).getView();
		idleUntil(() -> home.findViewById(R.id.viewpager_layout).getVisibility() == View.VISIBLE);
		settle();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		List<List<String>> pages = new ArrayList<List<String>>();
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			Advertisement__Fragment f = (Advertisement__Fragment) pager.getAdapter().instantiateItem(pager, page);
			GridView grid = (GridView) f.getView().findViewById(R.id.gridView1);
			List<String> links = new ArrayList<String>();
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				grid.performItemClick(null, i, 0);
				Intent next = nextStarted(main);
				links.add(next.getStringExtra("id"));
				Class<?> opens = links.get(i).matches("\\d+") ? EnterpriseDatailsActivity.class : WebViewActivity.class;
				assertEquals(opens.getName(), next.getComponent().getClassName());
			}
			pages.add(links);
		}
		// one indicator a page
		assertEquals(View.VISIBLE, home.findViewById(R.id.Banner01).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.Banner02).getVisibility());
		return pages;
	}

	private static HashSet<String> all(List<List<String>> pages) {
		HashSet<String> all = new HashSet<String>();
		for (List<String> page : pages) {
			all.addAll(page);
		}
		return all;
	}

	@Test
	public void pagesHoldEightAdsEachAndATapOpensItsLink() throws Exception {
		List<List<String>> pages = pages();
		assertEquals(2, pages.size());
		assertEquals(8, pages.get(0).size());
		assertEquals(2, pages.get(1).size());
		assertEquals(new HashSet<String>(Arrays.asList("2", "4", "5", "6", "7", "8", "9", "10", "11",
				"http://app.example/news/12.html")), all(pages));
	}

	@Test
	public void sixteenAdsMakeTwoFullPages() throws Exception {
		// six more ads (Sort 16 to 21) in the backend's data, so the home tab shows 16
		Field data = BackendServer.class.getDeclaredField("data");
		data.setAccessible(true);
		for (int id = 16; id <= 21; id++) {
			((JSONObject) data.get(backend)).getJSONArray("Ads").put(new JSONObject().put("ID", id)
					.put("PicUrl", "http://app.example/temp/uploads/ad" + id + ".jpg").put("LinkUrl", "" + (id - 4)).put("Sort", id));
		}
		List<List<String>> pages = pages();
		assertEquals(2, pages.size());
		assertEquals(8, pages.get(0).size());
		assertEquals(8, pages.get(1).size());
		assertEquals(16, all(pages).size());
	}
}
