// Stand-in for the custom view com.john.test.view.ViewPagerCompat: a support ViewPager, inflated from XML.
package com.john.test.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ViewPagerCompat extends ViewPager {
	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
