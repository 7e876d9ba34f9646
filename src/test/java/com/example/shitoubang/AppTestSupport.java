package com.example.shitoubang;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.RothshcildShy.tool.SpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Runs each test against a fresh backend stand-in, reached through the JVM's proxy setting as the app's URLs are. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	/** The app's AsyncTasks run here, one at a time as on AsyncTask's serial executor, counted till done. */
	private static final ExecutorService tasks = Executors.newSingleThreadExecutor();
	private static final AtomicInteger running = new AtomicInteger();
	protected BackendServer backend;

	@Before
	public void startBackend() {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(final Runnable task) {
				running.incrementAndGet();
				tasks.execute(new Runnable() {
					@Override
					public void run() {
						try {
							task.run();
						} finally {
							running.decrementAndGet();
						}
					}
				});
			}
		});
		backend = BackendServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, letting background requests finish, until the condition holds (10 s at most). */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		fail("condition not met in time; latest toast: " + ShadowToast.getTextOfLatestToast() + " of " + ShadowToast.shownToastCount());
	}

	/** Lets the requests in flight finish and their answers reach the main looper (10 s at most). */
	protected static void settle() throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static Intent extras(Class<?> type) {
		return new Intent(app(), type);
	}

	/** Saves a user as LoginActivity does after a right login (the users of the backend's data file). */
	protected static void loginAs(String userId, String userName, String password, boolean member) {
		SpUtils.saveBooleanSP(app(), "ISlOGIN", "ISlOGIN", true);
		SpUtils.saveStringSP(app(), "USERID", "USERID", userId);
		SpUtils.saveStringSP(app(), "USERNAME", "USERNAME", userName);
		SpUtils.saveStringSP(app(), "USERPASSWORD", "USERPASSWORD", password);
		SpUtils.saveBooleanSP(app(), "ISMEMBER", "ISMEMBER", member);
	}

	protected static void loginMember() {
		loginAs("1001", "member", "123456", true);
	}

	/** Gives the device a location fix through the LocationManager shadow. */
	protected static void fix(double lat, double lng) {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lng);
			l.setTime(System.currentTimeMillis());
			shadowOf(lm).setProviderEnabled(provider, true);
			shadowOf(lm).simulateLocation(l);
		}
	}

	/** Scrolls the grid to its end and drags it up past the footer, as a pull-up does. */
	protected static void pullUp(PullToRefreshGridView ptr) throws Exception {
		GridView grid = ptr.getRefreshableView();
		grid.setSelection(grid.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() - 10;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * y / 20, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 0, 0));
	}

	/** How many location listeners the device now serves. */
	protected static int locating() {
		return shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size();
	}

	/** The texts of the shown TextViews under view, in layout order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
