/*
 * Checks the guide screen's start button: it is hidden at first, turns visible on the pager's
 * third page, and a tap starts the main screen and finishes the guide.
 */
package com.example.shitoubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;

public class GuideTest extends AppTestSupport {

	@Test
	public void startButtonOnTheLastPageOpensTheMainScreen() {
		SplashActivity guide = open(SplashActivity.class, extras(SplashActivity.class));
		View start = guide.findViewById(R.id.btn_start);
		assertEquals(View.GONE, start.getVisibility());
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
		// setCurrentItem(2) selects the third page, since pages count from zero, and only then
		// must the button be visible.
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
