/*
 * Opens the product details screen and checks what it loads from the test backend: the name, five
 * detail lines, the picture, the supplier and nearby lists, sharing and the collect toggle. The
 * helpers reach pages through the container fragment's child fragments, so page returns null until
 * a page is added, and rows would then fail. For that reason the waits check page first. Distances
 * read as a placeholder until a location is given through fix. The second test pages the supplier
 * list, lets a non-member collect and recreates the screen.
 */
package com.example.shitoubang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Tab_Fragment.NearbyEnterprise_Fragment;
import com.example.Tab_Fragment.ProductDatails_Fragment;
import com.example.Tab_Fragment.Supplier_Fragment;
import com.john.test.view.CustomListView;
import com.loveplusplus.demo.image.ImagePagerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ProductDetailsTest extends AppTestSupport {
	private ProductDatailsActivity details;

	/**
	 * Returns the first child fragment of the container fragment that is an instance of the given
	 * class, or null while none is attached.
	 */
	private Fragment page(Class<?> type) {
		for (Fragment f : details.getSupportFragmentManager().findFragmentById(R.id.contain).getChildFragmentManager()
				.getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	/** Name and distance of each row of the page's list. */
	private List<String> rows(Class<?> type) {
		List<String> out = new ArrayList<String>();
		ListView list = (ListView) page(type).getView().findViewById(R.id.mListView);
		// Starts after the header views and stops before the footer views, so only data rows are
		// read, each built afresh with a null convert view.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.tx_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tx_distance)).getText());
		}
		return out;
	}

	/**
	 * Compares the latest toast with the text; collect resets the toasts first, so only a toast
	 * raised after its click can match.
	 */
	private Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/**
	 * Clearing the toasts first keeps the previous toggle's message from ending the next wait
	 * early.
	 */
	private void collect() {
		ShadowToast.reset();
		details.findViewById(R.id.imageView3).performClick();
	}

	@Test
	public void detailsImageSuppliersNearbyShareAndCollect() throws Exception {
		details = open(ProductDatailsActivity.class, extras(ProductDatailsActivity.class).putExtra("id", 3));
		final TextView name = (TextView) details.findViewById(R.id.text_name);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return name.getText().length() > 0 && texts(page(ProductDatails_Fragment.class).getView()).size() == 5;
			}
		});
		assertEquals("黑金花", name.getText().toString());
		assertEquals(Arrays.asList("产品名称: 黑金花", "类　　型: 大理石", "色　　系: 啡色", "产　　地: 意大利", "用　　途: 台面"),
				texts(page(ProductDatails_Fragment.class).getView()));

		// the picture the backend serves for a brown stone, not the loading or failure placeholder
		ImageView picture = (ImageView) page(ProductDatails_Fragment.class).getView().findViewById(R.id.imageView1);
		idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0) == 0xff6d4c41);
		picture.performClick();
		Intent viewer = nextStarted(details);
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(Arrays.asList("http://app.example/temp/uploads/brown.png"), viewer.getStringArrayListExtra("image_urls"));

		details.findViewById(R.id.btn_3).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(Supplier_Fragment.class).size() == 2 && page(NearbyEnterprise_Fragment.class) != null;
			}
		});
		assertEquals(Arrays.asList("水头鑫达石材有限公司 努力计算中....", "厦门海联石材进出口有限公司 努力计算中...."),
				rows(Supplier_Fragment.class));
		assertEquals(Arrays.asList(), rows(NearbyEnterprise_Fragment.class));
		// Before the fix, the distance cells hold a placeholder. After it, distances under a
		// kilometre read in metres (747m), and larger ones in kilometres with one decimal (1.3km,
		// 42.7km).
		fix(24.7056, 118.4312);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(NearbyEnterprise_Fragment.class).size() == 10;
			}
		});
		assertEquals(Arrays.asList("水头鑫达石材有限公司 0m", "厦门海联石材进出口有限公司 42.7km"),
				rows(Supplier_Fragment.class));
		assertEquals(Arrays.asList("水头鑫达石材有限公司 0m", "水头石材大市场 747m", "南安顺通物流 1.3km"),
				rows(NearbyEnterprise_Fragment.class).subList(0, 3));

		details.findViewById(R.id.imageView2).performClick();
		Intent chooser = nextStarted(details);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared text is the product name, a space and the share link that carries product id
		// 3.
		assertEquals("黑金花 http://app.catalog.example/share.html?id=3",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		collect();
		Intent login = nextStarted(details);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(4, login.getIntExtra("login", 0));
		assertEquals("请先登录..", ShadowToast.getTextOfLatestToast());
		loginMember();
		// The login screen itself isn't run: its RESULT_OK is fed back after loginMember, and the
		// same tap on the icon then collects.
		shadowOf(details).receiveResult(login, Activity.RESULT_OK, new Intent());
		settle();
		collect();
		idleUntil(toast("收藏成功！"));
		assertEquals(Arrays.asList(3), backend.favouriteProducts("1001"));
		// The collect icon switches to the selected drawable once the product is saved.
		assertEquals(R.drawable.search_selector_ok,
				shadowOf(((ImageView) details.findViewById(R.id.imageView3)).getDrawable()).getCreatedFromResId());
		collect();
		idleUntil(toast("取消收藏成功！"));
		assertEquals(Arrays.asList(), backend.favouriteProducts("1001"));
	}

	@Test
	public void suppliersLoadTheirNextPageAGuestCollectsAndTheScreenSurvivesRecreation() throws Exception {
		loginAs("1002", "guest", "65&4321", false); // a password that holds '&' reaches the backend whole
		ActivityController<ProductDatailsActivity> screen = Robolectric.buildActivity(ProductDatailsActivity.class,
				extras(ProductDatailsActivity.class).putExtra("id", 1)).setup();
		details = screen.get();
		details.findViewById(R.id.btn_3).performClick();
		idleUntil(() -> page(Supplier_Fragment.class) != null && rows(Supplier_Fragment.class).size() == 10);
		// reaching the list's end loads page 2 under the first
		CustomListView suppliers = (CustomListView) page(Supplier_Fragment.class).getView().findViewById(R.id.mListView);
		suppliers.setSelection(suppliers.getCount() - 2); // the last row; the footer below it takes no selection
		// Runs pending main-thread work so the selection is applied before the idle scroll state
		// is reported by hand.
		shadowOf(Looper.getMainLooper()).idle();
		suppliers.onScrollStateChanged(suppliers, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Ten rows plus the two of page 2 make twelve, and the first row is unchanged, so page 2
		// is appended rather than swapped in.
		idleUntil(() -> rows(Supplier_Fragment.class).size() == 12);
		assertEquals("水头鑫达石材有限公司 努力计算中....", rows(Supplier_Fragment.class).get(0));

		collect();
		idleUntil(toast("收藏成功！"));
		assertEquals(Arrays.asList(1), backend.favouriteProducts("1002"));

		// recreate builds a new activity, so details is reassigned before the wait reads the
		// reloaded name and detail lines.
		screen.recreate();
		details = screen.get();
		idleUntil(() -> ((TextView) details.findViewById(R.id.text_name)).getText().toString().equals("爵士白")
				&& page(ProductDatails_Fragment.class).getView() != null
				&& texts(page(ProductDatails_Fragment.class).getView()).contains("产品名称: 爵士白"));
	}
}
