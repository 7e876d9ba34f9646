package com.example.shitoubang;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.util.Arrays;

import org.junit.Test;

public class StoneTabTest extends AppTestSupport {

	private static int colour(ViewGroup column, int i) {
		return ((ColorDrawable) column.getChildAt(i).findViewById(R.id.item).getBackground()).getColor();
	}

	@Test
	public void oneColouredTileAProductClassOpensItsProductList() throws Exception {
		MainActivity main = open(MainActivity.class, extras(MainActivity.class));
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		settle();
		View stone = main.getSupportFragmentManager().findFragmentById(R.id.contain).getView();
		ViewGroup left = (ViewGroup) stone.findViewById(R.id.casecade1);
		ViewGroup right = (ViewGroup) stone.findViewById(R.id.casecade2);
		idleUntil(() -> left.getChildCount() + right.getChildCount() > 0);
		assertEquals(Arrays.asList("大理石", "石英石", "板岩", "花岗岩", "砂岩", "人造石"),
				texts(stone.findViewById(R.id.llCcasecade)));
		assertEquals(Color.parseColor("#8D6E63"), colour(left, 0));
		assertEquals(Color.parseColor("#008100"), colour(left, 2));
		assertEquals(Color.parseColor("#6A1B9A"), colour(right, 2));
		right.getChildAt(0).findViewById(R.id.item).performClick();
		Intent next = nextStarted(main);
		assertEquals(ProductListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("ProductsID", 0));
		assertEquals("花岗岩", next.getStringExtra("ProductsNAME"));
	}
}
