/*
 * Drives the enterprise screens against the backend's data file. Each test opens an activity, uses
 * idleUntil to wait until the backend's answers appear, and then compares the visible texts,
 * started intents, toasts and backend counters. Location fixes come from fix, so the distances
 * shown depend on the coordinates given and on whether the fix comes before or after the rows.
 * row, page and grid find views by text or fragment type, because list rows and pager pages are
 * built after the screen opens.
 */
package com.example.shitoubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.example.Tab_Fragment.Map_Fragment;
import com.example.Tab_Fragment.PhotoAlbum_Fragment;
import com.example.Tab_Fragment.ProductsList_Fragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loveplusplus.demo.image.ImagePagerActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The enterprise tab, list, search, details and route map. */
public class EnterpriseTest extends AppTestSupport {

	@Test
	public void enterpriseTabShowsOneTileAClassAndATileOpensItsList() throws Exception {
		MainActivity main = open(MainActivity.class, extras(MainActivity.class));
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("enterprise");
		// The tab's fragment is built after the switch and fills its columns from a request, so
		// the test waits for three tiles in the right column.
		idleUntil(() -> main.findViewById(R.id.casecade2) != null
				&& ((ViewGroup) main.findViewById(R.id.casecade2)).getChildCount() == 3);
		ViewGroup left = (ViewGroup) main.findViewById(R.id.casecade1);
		assertEquals(Arrays.asList("石材加工", "矿山荒料", "石材护理"), texts(left));
		assertEquals(Arrays.asList("石材贸易", "石材机械", "物流运输"), texts(main.findViewById(R.id.casecade2)));
		assertEquals(0xff2e7d32, ((ColorDrawable) left.findViewById(R.id.item).getBackground()).getColor());
		// The third left tile, 石材护理, has a different background from the first one.
		View blank = left.getChildAt(2).findViewById(R.id.item);
		assertEquals(0xff008100, ((ColorDrawable) blank.getBackground()).getColor());
		blank.performClick();
		Intent next = nextStarted(main);
		assertEquals(EnterpriseListActivity.class.getName(), next.getComponent().getClassName());
		// 5 is the class id the backend gives 石材护理; the list receives it as an int under "id" and
		// the name under "from".
		assertEquals(5, next.getIntExtra("id", 0));
		assertEquals("石材护理", next.getStringExtra("from"));
	}

	@Test
	public void enterpriseListShowsTheClassWithDistancesAndDialsRoutesAndOpensDetails() throws Exception {
		EnterpriseListActivity list = open(EnterpriseListActivity.class,
				extras(EnterpriseListActivity.class).putExtra("id", 1).putExtra("from", "石材加工"));
		AbsListView rows = (AbsListView) list.findViewById(R.id.mListView);
		idleUntil(() -> row(rows, "南安华盛石业") != null);
		// the rows came before the first fix: they wait for it
		assertEquals("努力计算中....", texts(row(rows, "南安华盛石业")).get(2));
		// Fix at the route start later checked in the extras; 3.7km is this point's distance to
		// the company at 24.6783, 118.4521.
		fix(24.7056, 118.4312);
		idleUntil(() -> texts(row(rows, "南安华盛石业")).contains("3.7km"));
		assertEquals("石材加工", ((TextView) list.findViewById(R.id.text_name)).getText().toString());
		assertEquals(4, rows.getCount());
		// 0m: this company's position is at the fix itself, to the shown precision.
		assertEquals(Arrays.asList("水头鑫达石材有限公司", "福建省南安市水头镇石材工业区", "0m", "电话", "路线"),
				texts(row(rows, "水头鑫达石材有限公司")));
		View row = row(rows, "南安华盛石业");
		assertEquals(Arrays.asList("南安华盛石业", "福建省南安市石井镇华盛路8号", "3.7km", "电话", "路线"), texts(row));
		row.findViewById(R.id.btn_Phone).performClick();
		Intent next = nextStarted(list);
		// ACTION_CALL dials the row's mobile number directly instead of opening the dialler.
		assertEquals(Intent.ACTION_CALL, next.getAction());
		assertEquals("tel:13905951002", next.getDataString());
		row.findViewById(R.id.btn_path).performClick();
		next = nextStarted(list);
		assertEquals(MapPathActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("南安华盛石业", next.getStringExtra("supplier"));
		// The route extras carry the device fix as the start and the company as the end, the four
		// values MapPathActivity reads.
		assertEquals(Arrays.asList(24.7056, 118.4312, 24.6783, 118.4521), Arrays.asList(next.getDoubleExtra("stlat", 0),
				next.getDoubleExtra("stlng", 0), next.getDoubleExtra("enlat", 0), next.getDoubleExtra("enlng", 0)));
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		next = nextStarted(list);
		assertEquals(EnterpriseDatailsActivity.class.getName(), next.getComponent().getClassName());
		// Details get the company id as a string, unlike the int class id this list received.
		assertEquals("2", next.getStringExtra("id"));
	}

	@Test
	public void enterpriseSearchShowsHotWordsKeepsItsHistoryAndShowsNoDataWhenNothingMatches() throws Exception {
		// The fix comes first here, so distances can show as soon as rows arrive.
		fix(24.7056, 118.4312);
		SearchEnterpriseActivity search = open(SearchEnterpriseActivity.class, extras(SearchEnterpriseActivity.class));
		View history = search.findViewById(R.id.record_layout);
		AbsListView hot = (AbsListView) search.findViewById(R.id.hotgridview);
		AbsListView records = (AbsListView) search.findViewById(R.id.recordgridview);
		AbsListView rows = (AbsListView) search.findViewById(R.id.mListView);
		idleUntil(() -> texts(history).contains("矿业"));
		// Before any search, the history panel shows the backend's hot words and the hint for an
		// empty record.
		assertEquals(Arrays.asList("热门搜索", "水头", "石材", "机械", "护理", "矿业", "搜索记录", "清空记录", "暂无搜索记录"), texts(history));

		type(search, "机械");
		search.findViewById(R.id.btn_search).performClick();
		search.findViewById(R.id.btn_search).performClick();
		// Waits for the backend's own count of 机械 searches to reach 7 as well as for the row, so
		// later counts start from a known total.
		idleUntil(() -> backend.enterpriseSearches("机械") == 7 && row(rows, "晋江鑫锐机械") != null);
		assertEquals(4, rows.getCount());
		// Distances are measured from the fix set at the start, in km with one decimal.
		assertEquals(Arrays.asList("泉州永兴石材机械厂", "福建省泉州市洛江区机械园", "30.7km", "电话", "路线"), texts(row(rows, "泉州永兴石材机械厂")));
		assertEquals(Arrays.asList("晋江鑫锐机械", "福建省晋江市磁灶镇工业区", "14.7km", "电话", "路线"), texts(row(rows, "晋江鑫锐机械")));
		// Once results are shown, the history panel is hidden.
		assertEquals(View.GONE, history.getVisibility());

		// Tapping a hot word fills the edit box with it and starts a search.
		hot.performItemClick(hot.getChildAt(0), 0, 0);
		idleUntil(() -> row(rows, "水头石材大市场") != null);
		assertEquals("水头", ((EditText) search.findViewById(R.id.munion_search_edit)).getText().toString());
		assertEquals(13, backend.enterpriseSearches("水头"));
		settle();
		assertEquals(0, locating()); // each search's client stops at its fix
		View market = row(rows, "水头石材大市场");
		rows.performItemClick(market, rows.getPositionForView(market), 0);
		Intent next = nextStarted(search);
		assertEquals(EnterpriseDatailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("12", next.getStringExtra("id"));
		// The details intent also carries the company's latitude as a double.
		assertEquals(24.7011, next.getDoubleExtra("lat", 0), 0);

		// Clearing the edit box brings the history back: 机械 shows once though it was searched
		// twice, ahead of 水头.
		search.findViewById(R.id.munion_suggest_delete).performClick();
		idleUntil(() -> texts(records).size() == 2);
		assertEquals(Arrays.asList("机械", "水头"), texts(records));
		records.performItemClick(records.getChildAt(0), 0, 0);
		idleUntil(() -> row(rows, "晋江鑫锐机械") != null);
		// Tapping a record searches again, and the backend's count goes from 7 to 8.
		assertEquals(8, backend.enterpriseSearches("机械"));

		search.findViewById(R.id.munion_suggest_delete).performClick();
		// del_record empties the records at once; no idling is needed before the check.
		search.findViewById(R.id.del_record).performClick();
		assertEquals(0, records.getCount());
		assertEquals("暂无搜索记录", ((TextView) search.findViewById(R.id.data_no)).getText().toString());
		assertEquals(View.VISIBLE, search.findViewById(R.id.data_no).getVisibility());

		type(search, "玉石");
		search.findViewById(R.id.btn_search).performClick();
		ImageView noData = (ImageView) search.findViewById(R.id.image_data_no);
		idleUntil(() -> noData.getVisibility() == View.VISIBLE);
		// A search with no match shows the data_no_02 image and hides the enterprise layout.
		assertEquals(R.drawable.data_no_02, shadowOf(noData.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, search.findViewById(R.id.enter_layout).getVisibility());
	}

	/** The shown row of the list that holds the text. */
	private static View row(AbsListView list, String text) {
		// Only rows that are laid out are checked, so a row scrolled off screen gives null.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static void type(Activity activity, String text) {
		((EditText) activity.findViewById(R.id.munion_search_edit)).setText(text);
	}

	@Test
	public void enterpriseDetailsShowItsPagesAndCollectAndUncollect() throws Exception {
		// The web route later writes this fix as latlng:24.7,118.43, the shortest form of the
		// double.
		fix(24.70, 118.43);
		// Kept as a controller so the test can pause and resume the screen later.
		ActivityController<EnterpriseDatailsActivity> screen = Robolectric.buildActivity(EnterpriseDatailsActivity.class,
				extras(EnterpriseDatailsActivity.class).putExtra("id", "12")).setup();
		EnterpriseDatailsActivity details = screen.get();
		TextView title = (TextView) details.findViewById(R.id.text_name);
		// Waits for both the title request and the grid of the products page.
		idleUntil(() -> title.getText().length() > 0 && grid(page(details, ProductsList_Fragment.class)).getChildCount() > 0);
		assertEquals("水头石材大市场", title.getText().toString());
		View info = details.findViewById(R.id.scrollView1);
		assertEquals(Arrays.asList("水头石材大市场", "公司详情：百余家商户集中展示国内外石材。", "地址： 福建省南安市水头镇324国道旁",
				"电话： 0595-86912012", "手机： 13905951012", "传真： 0595-86912013", "经营产品： 大理石 花岗岩 石英石 砂岩",
				"经营范围： 石材贸易 展示交易", "其他： 每日开放", "联系人： 市场办"), texts(info));
		info.findViewById(R.id.collmobile).performClick();
		assertEquals("tel:13905951012", nextStarted(details).getDataString());
		info.findViewById(R.id.collphone).performClick();
		assertEquals("tel:0595-86912012", nextStarted(details).getDataString());
		assertEquals(6, grid(page(details, ProductsList_Fragment.class)).getCount());
		assertEquals(Arrays.asList("大花绿", "金线米黄", "虎皮黄", "水晶白石英石"), texts(page(details, ProductsList_Fragment.class)));

		// btn_3 switches to the photo album, whose fragment exists only after the switch.
		details.findViewById(R.id.btn_3).performClick();
		idleUntil(() -> page(details, PhotoAlbum_Fragment.class) != null
				&& grid(page(details, PhotoAlbum_Fragment.class)).getChildCount() == 2);
		AbsListView photos = grid(page(details, PhotoAlbum_Fragment.class));
		// Tapping the second photo passes every photo URL plus index 1, so the pager opens on that
		// photo.
		photos.performItemClick(photos.getChildAt(1), 1, 0);
		Intent next = nextStarted(details);
		assertEquals(ImagePagerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Arrays.asList("http://app.example/temp/uploads/photo1.png", "http://app.example/temp/uploads/photo2.png"),
				next.getStringArrayListExtra("image_urls"));
		assertEquals(1, next.getIntExtra("image_index", 0));

		details.findViewById(R.id.btn_4).performClick();
		idleUntil(() -> page(details, Map_Fragment.class) != null);
		View map = page(details, Map_Fragment.class);
		// Each tap of button1 moves to the next location mode and shows it in a toast; after three
		// taps it is back at 普通.
		for (String mode : new String[] { "跟随", "罗盘", "普通" }) {
			map.findViewById(R.id.button1).performClick();
			assertEquals(mode, ShadowToast.getTextOfLatestToast());
		}
		map.findViewById(R.id.image_daohang).performClick();
		assertEquals("选择导航工具", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The negative button picks the web route; the positive one picks the Baidu Map app, which
		// is not installed here.
		choose(DialogInterface.BUTTON_NEGATIVE);
		Uri web = nextStarted(details).getData();
		assertEquals("latlng:24.7,118.43|name:从这里开始", web.getQueryParameter("origin"));
		// The end is the company's stored position, 24.7011, 118.4257.
		assertEquals("latlng:24.7011,118.4257|name:到这里结束", web.getQueryParameter("destination"));
		map.findViewById(R.id.image_daohang).performClick();
		choose(DialogInterface.BUTTON_POSITIVE);
		// Without the app, the screen shows a dialog instead of starting navigation.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("您尚未安装百度地图app"));
		// the map locates only while the screen is in front
		assertTrue(locating() > 0);
		screen.pause();
		assertEquals(0, locating());
		screen.resume();
		assertTrue(locating() > 0);

		// Collecting while logged out shows a toast and starts the login for a result.
		details.findViewById(R.id.imageView3).performClick();
		assertEquals("请先登录..", ShadowToast.getTextOfLatestToast());
		Intent login = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		loginMember();
		// loginMember stores the user first, so the result reaches the screen as a real login's
		// would.
		shadowOf(details).receiveResult(login, Activity.RESULT_OK, new Intent());
		settle();
		details.findViewById(R.id.imageView3).performClick();
		idleUntil(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList(12), backend.favouriteEnterprises("1001"));
		// A second tap removes the favourite, and the backend list for user 1001 goes from [12] to
		// empty.
		details.findViewById(R.id.imageView3).performClick();
		idleUntil(() -> "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList(), backend.favouriteEnterprises("1001"));
	}

	/** The view of the details page of that type, once the pager has made it. */
	private static View page(FragmentActivity details, Class<? extends Fragment> type) {
		// The pager is the fragment in R.id.contain, and its pages are its child fragments.
		Fragment pages = details.getSupportFragmentManager().findFragmentById(R.id.contain);
		for (Fragment f : pages.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				// Null until the fragment has made its view.
				return f.getView();
			}
		}
		return null;
	}

	private static AbsListView grid(View page) {
		return ((PullToRefreshGridView) page.findViewById(R.id.gridView1)).getRefreshableView();
	}

	private static void choose(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idles so the click's work, posted to the looper, is done before the started intent is
		// checked.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void routeMapShowsTheSupplierAndNavigatesFromStartToEnd() throws Exception {
		Intent extras = extras(MapPathActivity.class).putExtra("stlat", 24.7056).putExtra("stlng", 118.4312)
				.putExtra("enlat", 24.6783).putExtra("enlng", 118.4521).putExtra("supplier", "南安华盛石业");
		MapPathActivity route = open(MapPathActivity.class, extras);
		assertEquals("南安华盛石业", ((TextView) route.findViewById(R.id.text_name)).getText().toString());
		// Reads the map's status directly to check that the centre is the end point.
		MapStatus shown = ((MapView) route.findViewById(R.id.bmapView)).getMap().mapStatus.status;
		assertEquals(Arrays.asList(24.6783, 118.4521), Arrays.asList(shown.target.latitude, shown.target.longitude));
		// No Baidu Map package is installed yet, so navigation opens the web route URI.
		route.findViewById(R.id.btn_navigation).performClick();
		Uri web = nextStarted(route).getData();
		assertEquals("latlng:24.7056,118.4312|name:从这里开始", web.getQueryParameter("origin"));
		assertEquals("latlng:24.6783,118.4521|name:南安华盛石业", web.getQueryParameter("destination"));
		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.baidu.BaiduMap";
		// With a package of this name installed, the next tap opens the app, with the same
		// destination.
		shadowOf(app().getPackageManager()).installPackage(maps);
		route.findViewById(R.id.btn_navigation).performClick();
		Intent app = nextStarted(route);
		assertEquals("com.baidu.BaiduMap", app.getPackage());
		assertEquals("latlng:24.6783,118.4521|name:南安华盛石业", app.getData().getQueryParameter("destination"));
	}
}
