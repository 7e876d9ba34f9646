package com.example.shitoubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProductListTest extends AppTestSupport {

	private static List<String> shown(AdapterView<?> grid) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			out.addAll(texts(grid.getAdapter().getView(i, null, grid)));
		}
		return out;
	}

	private static Callable<Boolean> holds(final AdapterView<?> grid, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == n;
			}
		};
	}

	/** Opens the filter popup under the bar button and taps its row. */
	private static void filter(ProductListActivity list, int button, int row) throws Exception {
		list.findViewById(button).performClick();
		final ListView rows = (ListView) shadowOf((Application) app()).getLatestPopupWindow().getContentView()
				.findViewById(button == R.id.category_layout ? R.id.listView1 : R.id.listView3);
		idleUntil(holds(rows, button == R.id.category_layout ? 7 : 9));
		rows.getAdapter().getView(row, null, rows).findViewById(R.id.textView1).performClick();
	}

	@Test
	public void firstPageFiltersPagingAndTapToDetails() throws Exception {
		ProductListActivity list = open(ProductListActivity.class,
				extras(ProductListActivity.class).putExtra("ProductsID", 1).putExtra("ProductsNAME", "大理石"));
		PullToRefreshGridView ptr = (PullToRefreshGridView) list.findViewById(R.id.gridView1);
		GridView grid = ptr.getRefreshableView();
		idleUntil(holds(grid, 10));
		assertEquals(Arrays.asList("爵士白", "雅士白", "黑金花", "卡拉拉白", "西班牙米黄", "啡网纹", "大花绿", "广西白", "雪花白",
				"金线米黄"), shown(grid));
		assertEquals("大理石", ((TextView) list.findViewById(R.id.bt_filter_category01)).getText().toString());

		pullUp(ptr);
		idleUntil(holds(grid, 11));
		assertEquals("鱼肚白", shown(grid).get(10));
		ShadowToast.reset();
		pullUp(ptr);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "没有数据了".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(11, grid.getAdapter().getCount());

		grid.performItemClick(grid.getAdapter().getView(10, null, grid), 10, 0);
		Intent details = nextStarted(list);
		assertEquals(ProductDatailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(25, details.getIntExtra("id", 0));

		filter(list, R.id.category_layout, 2);
		idleUntil(holds(grid, 9));
		assertEquals("花岗岩", ((TextView) list.findViewById(R.id.bt_filter_category01)).getText().toString());
		filter(list, R.id.color_layout, 2);
		idleUntil(holds(grid, 3));
		assertEquals(Arrays.asList("中国黑", "山西黑", "蒙古黑"), shown(grid));
		assertEquals("黑色", ((TextView) list.findViewById(R.id.bt_filter_category02)).getText().toString());

		// a pull whose request fails ends the pull
		backend.stop();
		pullUp(ptr);
		idleUntil(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ptr.isRefreshing());
	}
}
