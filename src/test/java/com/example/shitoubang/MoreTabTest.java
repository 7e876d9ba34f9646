/*
 * Exercises the More tab and the screens it opens, all against the test backend: login state,
 * logout, cache size and clearing, the update hint, about, feedback, the favourites screen and the
 * enterprise entry form. openMoreTab sets the main and tab fields, which the helpers share, so
 * tests that touch the tab call it first. Child screens are opened from the intents the tab
 * starts, and their results are handed back by hand with returnResult or receiveResult. Dialogs
 * built in code are answered by searching their view tree for a button with a given label.
 */
package com.example.shitoubang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.RothshcildShy.tool.SpUtils;
import com.example.City.CitiesActivity;
import com.example.SelectPic.SelectPicActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.john.test.view.AlertDialogEx;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MoreTabTest extends AppTestSupport {
	/** A 1x1 PNG, the picked photo. */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";
	private MainActivity main;
	private View tab;

	/**
	 * Opens the main screen and switches the tab host to the tag "more". After settling, it stores
	 * the more fragment's view in tab, which shown, text and login then read from.
	 */
	private void openMoreTab() throws Exception {
		main = open(MainActivity.class, extras(MainActivity.class));
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("more");
		settle();
		tab = main.getSupportFragmentManager().findFragmentByTag("more").getView();
	}

	private int shown(int id) {
		return tab.findViewById(id).getVisibility();
	}

	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	/** Taps the row on the tab that asks for a login, logs in on the login screen and hands its result back. */
	private void login(int row, String user, String password) throws Exception {
		tab.findViewById(row).performClick();
		Intent started = nextStarted(main);
		// The login screen is built from the very intent the tab started, so its extras match a
		// real launch.
		LoginActivity login = open(LoginActivity.class, started);
		type(login, R.id.ed_username, user);
		type(login, R.id.ed_password, password);
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(login::isFinishing);
		returnResult(main, started, login);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Hands the result of the screen started by the request back to the screen that asked. */
	private static void returnResult(Activity from, Intent request, Activity to) {
		shadowOf(from).receiveResult(request, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	/** Clicks the button labelled so in the latest dialog (AlertDialogEx builds its buttons in code). */
	private static void press(String label) {
		// Searches the latest dialog's decor view; if no button carries the label, nothing is
		// clicked and the caller's later assertions fail instead.
		press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
	}

	/**
	 * The search is depth-first: a matching Button is clicked and true ends the search, otherwise
	 * each child of a ViewGroup is searched in order. The first match in layout order wins, and
	 * any other view returns false.
	 */
	private static boolean press(View view, String label) {
		if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (press(((ViewGroup) view).getChildAt(i), label)) {
				return true;
			}
		}
		return false;
	}

	/** Adds a favourite of the member on the backend, as a collect button does. */
	private static void collect(String mod, int id) throws Exception {
		// The member's id 1001, name and password are fixed in the query. mod picks the kind of
		// favourite: pc fills the product grid and sc the enterprise list in the test below.
		new URL("http://app.example/cl.html?op=add&UserID=1001&UserName=member&PassWord=123456&mod=" + mod + "&ID="
				+ id).openStream().close();
	}

	/** The names (tx_name) in the rows of a list or grid, headers left out. */
	private static List<String> names(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		// getView is called with a null convert view for every position, so each row is built
		// anew. Positions whose view has no tx_name, such as a ListView header, are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tx_name);
			if (name != null) {
				out.add(name.getText().toString());
			}
		}
		return out;
	}

	private static void longPress(AdapterView<?> list, int position) {
		// The listener is called directly with a null view, so it must work from the position
		// alone; the delete button in the dialog it opens is then pressed.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
		press("删除");
	}

	@Test
	public void showsLoginStateLogsOutShowsVersionCacheAndUpdateClearsCacheOpensAboutSendsFeedback()
			throws Exception {
		// A 1 MiB file is written before the tab opens, so the cache shows 1024 * 1024 bytes as
		// 1.00MB. After clearing it shows 0.00MB and the file is gone.
		File junk = new File(app().getCacheDir(), "junk");
		RandomAccessFile f = new RandomAccessFile(junk, "rw");
		f.setLength(1024 * 1024);
		f.close();
		openMoreTab();
		assertEquals(View.VISIBLE, shown(R.id.no_login_all_layout));
		assertEquals(View.GONE, shown(R.id.login_layout));
		assertEquals("当前版本:1.0", text(R.id.version));
		assertEquals("1.00MB", text(R.id.textView4));
		// The hint is polled rather than read at once, since it may turn visible after the tab has
		// opened.
		idleUntil(() -> shown(R.id.iv_check_update_hint) == View.VISIBLE);

		tab.findViewById(R.id.eliminate_layout).performClick();
		// Clearing asks for confirmation in a dialog, and pressing the confirm button carries it
		// out.
		press("确定");
		assertEquals("0.00MB", text(R.id.textView4));
		assertFalse(junk.exists());

		// The member login shows the profile with name and phone. After logout the login flag is
		// false and the stored id and password are empty.
		login(R.id.no_login_layout, "member", "123456");
		assertEquals(View.VISIBLE, shown(R.id.login_layout));
		assertEquals(View.GONE, shown(R.id.no_login_all_layout));
		assertEquals(Arrays.asList("张三", "13800000001"), Arrays.asList(text(R.id.user_name), text(R.id.user_phone)));
		assertEquals(View.VISIBLE, shown(R.id.user_phone));

		tab.findViewById(R.id.btn_loginout).performClick();
		press("注销");
		assertEquals(View.GONE, shown(R.id.login_layout));
		assertEquals(View.VISIBLE, shown(R.id.no_login_all_layout));
		assertFalse(SpUtils.getBooleanSP(app(), "ISlOGIN", "ISlOGIN"));
		assertEquals("", SpUtils.getStringSP(app(), "USERID", "USERID"));
		assertEquals("", SpUtils.getStringSP(app(), "USERPASSWORD", "USERPASSWORD"));

		// A second account, a non-member whose password holds '&', logs in through the same row,
		// and its phone line stays hidden.
		login(R.id.no_login_layout, "guest", "65&4321");
		assertEquals(View.VISIBLE, shown(R.id.login_layout));
		assertEquals("李四", text(R.id.user_name));
		assertEquals(View.GONE, shown(R.id.user_phone));

		tab.findViewById(R.id.about_layout).performClick();
		assertEquals(AboutActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		tab.findViewById(R.id.feedback_layout).performClick();
		// The feedback dialog's own view is the text field; the positive button sends it, and the
		// backend must then hold exactly that one entry.
		AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(feedback).getView()).setText("希望增加价格信息");
		feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> "感谢您的反馈！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("希望增加价格信息"), backend.feedback());
	}

	@Test
	public void favouritesListBothKindsTapOpensDetailsLongPressDeletes() throws Exception {
		// Two products (3, 1) and two enterprises (2, 5) are collected on the backend before the
		// member logs in, so the favourites screen loads four entries.
		collect("pc", 3);
		collect("pc", 1);
		collect("sc", 2);
		collect("sc", 5);
		loginMember();
		openMoreTab();
		tab.findViewById(R.id.collect_layout).performClick();
		CollectActivity collect = open(CollectActivity.class, nextStarted(main));
		final GridView products = ((PullToRefreshGridView) collect.findViewById(R.id.gridView1)).getRefreshableView();
		final ListView enterprises = (ListView) collect.findViewById(R.id.mListView);
		idleUntil(() -> names(products).size() == 2 && names(enterprises).size() == 2);
		assertEquals(Arrays.asList("爵士白", "黑金花"), names(products));
		assertEquals(Arrays.asList("山西黑石矿业有限公司", "南安华盛石业"), names(enterprises));

		// In the grid, position 1 is the second product, id 3, passed as an int extra. In the
		// list, enterprise 5 is passed as a string extra together with its coordinates.
		products.performItemClick(null, 1, 0);
		Intent details = nextStarted(collect);
		assertEquals(ProductDatailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(3, details.getIntExtra("id", 0));
		enterprises.performItemClick(null, 1, 0); // row 0 is the list's header
		details = nextStarted(collect);
		assertEquals(EnterpriseDatailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("5", details.getStringExtra("id"));
		assertEquals(37.8706, details.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(112.5489, details.getDoubleExtra("lng", 0), 1e-9);

		// Deleting grid position 1 removes product 3 and leaves 1 on the backend. Deleting list
		// position 1, the first row below the header, removes enterprise 5 and leaves 2.
		longPress(products, 1);
		idleUntil(() -> names(products).size() == 1);
		assertEquals(Arrays.asList("爵士白"), names(products));
		assertEquals(Arrays.asList(1), backend.favouriteProducts("1001"));
		longPress(enterprises, 1);
		idleUntil(() -> names(enterprises).size() == 1);
		assertEquals(Arrays.asList("南安华盛石业"), names(enterprises));
		assertEquals(Arrays.asList(2), backend.favouriteEnterprises("1001"));
	}

	@Test
	public void entryOpensForMembersOnlyLoadsTypesPicksCityUploadsPhotoAddsTheEnterpriseShowsRefusal()
			throws Exception {
		openMoreTab();
		// A logged-out tap on the entry row asks for login first. The non-member is then refused
		// with a toast and nothing is started, and a second tap while logged in is refused the
		// same way.
		login(R.id.entering_layout, "guest", "65&4321");
		assertEquals("非会员,不能录入信息！", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(main));
		ShadowToast.reset();
		tab.findViewById(R.id.entering_layout).performClick(); // logged in, still no member
		assertEquals("非会员,不能录入信息！", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(main));
		tab.findViewById(R.id.btn_loginout).performClick();
		press("注销");
		login(R.id.entering_layout, "member", "123456");
		EnterpriseEnteringActivity entry = open(EnterpriseEnteringActivity.class, nextStarted(main));
		final Spinner types = (Spinner) entry.findViewById(R.id.spinner1);
		// Seven types load into the spinner with a prompt at position 0; selection 2 is later
		// posted as ClassID "2".
		idleUntil(() -> types.getCount() == 7);
		assertEquals(Arrays.asList("请选择信息类型", "石材加工"), Arrays.asList(types.getItemAtPosition(0), types.getItemAtPosition(1)));
		types.setSelection(2);

		entry.findViewById(R.id.ed_city).performClick();
		Intent request = nextStarted(entry);
		CitiesActivity cities = open(CitiesActivity.class, request);
		((ListView) cities.findViewById(R.id.listView1)).performItemClick(null, 1, 0);
		// The city screen's result is handed back by hand: row 1 fills the city field, and the
		// posted address later joins the city and the street.
		returnResult(entry, request, cities);
		assertEquals("上海", ((EditText) entry.findViewById(R.id.ed_city)).getText().toString());

		assertNull(((ImageView) entry.findViewById(R.id.ImageView02)).getDrawable());
		// The picker's own camera and gallery need the device's apps: it answers as it does after either.
		entry.findViewById(R.id.ImageView01).performClick();
		request = nextStarted(entry);
		assertEquals(SelectPicActivity.class.getName(), request.getComponent().getClassName());
		byte[] photo = Base64.getDecoder().decode(PNG);
		File file = new File(app().getFilesDir(), "photo.png");
		Files.write(file.toPath(), photo);
		// Only the file path travels in the result; the uploaded copy must later match the file's
		// bytes.
		shadowOf(entry).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("photo_path", file.getPath()));

		type(entry, R.id.ed_company, "龙腾石材有限公司");
		type(entry, R.id.ed_linkman, "王五");
		type(entry, R.id.ed_phone, "13900000009");
		type(entry, R.id.ed_address, "石材路1号");
		type(entry, R.id.ed_synopsis, "专营石材雕刻。");
		entry.findViewById(R.id.button1).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialogEx);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("企业信息录入成功！\n是否继续录入？"));
		List<JSONObject> all = backend.enterprises();
		JSONObject added = all.get(all.size() - 1);
		assertEquals(Arrays.asList("龙腾石材有限公司", "王五", "13900000009", "上海石材路1号", "2"),
				Arrays.asList(added.getString("Supplier"), added.getString("Name"), added.getString("Mobile"),
						added.getString("Address"), added.getString("ClassID")));
		String picUrl = added.getString("PicUrl");
		assertTrue(picUrl, picUrl.startsWith("http://203.0.113.7/temp/uploads/"));
		assertArrayEquals(photo, new URL(picUrl).openStream().readAllBytes());

		// Answering yes clears the form. An empty submit then stops at the company-name check, and
		// the backend's enterprise count stays the same.
		press("是");
		assertEquals("", ((EditText) entry.findViewById(R.id.ed_company)).getText().toString());
		entry.findViewById(R.id.button1).performClick();
		idleUntil(() -> "请填写企业名称".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(all.size(), backend.enterprises().size());

		SearchEnterpriseActivity search = open(SearchEnterpriseActivity.class, extras(SearchEnterpriseActivity.class));
		type(search, R.id.munion_search_edit, "龙腾");
		search.findViewById(R.id.btn_search).performClick();
		final ListView found = (ListView) search.findViewById(R.id.mListView);
		// Searching part of the new name finds only that enterprise, and its details page, opened
		// by the stored ID, shows the entered synopsis.
		idleUntil(() -> names(found).equals(Arrays.asList("龙腾石材有限公司")));
		EnterpriseDatailsActivity details = open(EnterpriseDatailsActivity.class,
				extras(EnterpriseDatailsActivity.class).putExtra("id", added.getString("ID")));
		idleUntil(() -> texts(details.findViewById(R.id.scrollView1)).contains("公司详情：专营石材雕刻。"));
	}

	@Test
	public void entryClosesItsDialogWhenTheTypesOrTheUploadFail() throws Exception {
		loginMember();
		// With the backend stopped, loading the types fails, and the test expects the network
		// toast and a dismissed progress dialog.
		backend.stop();
		EnterpriseEnteringActivity entry = open(EnterpriseEnteringActivity.class, extras(EnterpriseEnteringActivity.class));
		idleUntil(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		entry.findViewById(R.id.ImageView01).performClick();
		File file = new File(app().getFilesDir(), "photo.png");
		Files.write(file.toPath(), Base64.getDecoder().decode(PNG));
		// The photo is set without the backend, so the submit reaches the upload, which fails, and
		// again the dialog must be closed.
		shadowOf(entry).receiveResult(nextStarted(entry), Activity.RESULT_OK, new Intent().putExtra("photo_path", file.getPath()));
		entry.findViewById(R.id.button1).performClick();
		idleUntil(() -> "图片上传失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
