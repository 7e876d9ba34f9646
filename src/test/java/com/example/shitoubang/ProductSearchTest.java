package com.example.shitoubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProductSearchTest extends AppTestSupport {
	private SearchProductActivity search;

	private static List<String> shown(AdapterView<?> grid) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; grid.getVisibility() == View.VISIBLE && i < grid.getAdapter().getCount(); i++) {
			out.addAll(texts(grid.getAdapter().getView(i, null, grid)));
		}
		return out;
	}

	private GridView grid(int id) {
		View v = search.findViewById(id);
		return v instanceof GridView ? (GridView) v : ((PullToRefreshGridView) v).getRefreshableView();
	}

	private Callable<Boolean> shows(final int id, final String... names) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return shown(grid(id)).equals(Arrays.asList(names));
			}
		};
	}

	private void tap(int id, int position) {
		GridView g = grid(id);
		g.performItemClick(g.getAdapter().getView(position, null, g), position, 0);
	}

	/** A finger's tap at the middle of the view, dispatched through the window as the screen sends it. */
	private void touch(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View window = search.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void typeAndSearch(String word) {
		search.findViewById(R.id.munion_suggest_delete).performClick();
		((EditText) search.findViewById(R.id.munion_search_edit)).getText().append(word);
		assertTrue(search.findViewById(R.id.btn_search).isEnabled());
		search.findViewById(R.id.btn_search).performClick();
	}

	private int visibility(int id) {
		return search.findViewById(id).getVisibility();
	}

	@Test
	public void hotWordsSearchHistoryOnceTapsClearingAndNoResult() throws Exception {
		search = open(SearchProductActivity.class, extras(SearchProductActivity.class));
		idleUntil(shows(R.id.hotgridview, "爵士白", "黑金花", "芝麻灰", "中国黑", "米黄", "石英石"));
		assertEquals(View.VISIBLE, visibility(R.id.data_no));
		assertEquals(View.GONE, visibility(R.id.recordgridview));

		typeAndSearch("米黄");
		idleUntil(shows(R.id.gridView1, "西班牙米黄", "金线米黄"));
		assertEquals(View.VISIBLE, visibility(R.id.product_layout));
		assertEquals(View.GONE, visibility(R.id.record_layout));
		search.findViewById(R.id.btn_search).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return backend.productSearches("米黄") == 7;
			}
		});
		assertEquals(Arrays.asList("米黄"), shown(grid(R.id.recordgridview)));

		search.findViewById(R.id.munion_suggest_delete).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.record_layout));
		touch(grid(R.id.hotgridview).getChildAt(2));
		idleUntil(shows(R.id.gridView1, "芝麻灰"));
		assertEquals(Arrays.asList("米黄", "芝麻灰"), shown(grid(R.id.recordgridview)));

		search.findViewById(R.id.munion_suggest_delete).performClick();
		tap(R.id.recordgridview, 0);
		idleUntil(shows(R.id.gridView1, "西班牙米黄", "金线米黄"));
		assertEquals("米黄", ((EditText) search.findViewById(R.id.munion_search_edit)).getText().toString());
		assertEquals(Arrays.asList("芝麻灰", "米黄"), shown(grid(R.id.recordgridview)));
		assertEquals(8, backend.productSearches("米黄"));
		// a pull whose request fails ends the pull
		backend.stop();
		PullToRefreshGridView results = (PullToRefreshGridView) search.findViewById(R.id.gridView1);
		pullUp(results);
		idleUntil(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(results.isRefreshing());
		startBackend();

		search.findViewById(R.id.munion_suggest_delete).performClick();
		search.findViewById(R.id.del_record).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.data_no));
		assertEquals(View.GONE, visibility(R.id.recordgridview));
		assertEquals(0, grid(R.id.recordgridview).getAdapter().getCount());

		typeAndSearch("不存在");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return visibility(R.id.image_data_no) == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, visibility(R.id.product_layout));
		assertEquals(R.drawable.data_no_02,
				shadowOf(((ImageView) search.findViewById(R.id.image_data_no)).getDrawable()).getCreatedFromResId());
	}
}
