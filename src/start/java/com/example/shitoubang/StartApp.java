/*
 * Runs the app's launcher activity under Robolectric, with HTTP traffic sent through a proxy to
 * the local backend, and prints its texts. It then lets the welcome delay pass and prints the
 * screen that was started. open builds an activity from an intent's class name, and print walks
 * the decor view tree and writes each TextView that has text.
 */
package com.example.shitoubang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * The start command (README): starts the app as a phone would, with Robolectric as its host and the backend stand-in
 * behind the proxy setting, lets the welcome timer run and prints the screen that shows then.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 lets the server choose a free port, which port() then supplies to the proxy
		// properties.
		BackendServer backend = BackendServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		Activity welcome = open(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.example.shitoubang"));
		print(welcome);
		// The real sleep covers wall-clock time, and idleFor then advances the looper clock by two
		// seconds so that delayed messages run.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		print(open(next));
		shadowOf(Looper.getMainLooper()).idle();
		backend.stop();
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume, so its views exist when
		// they are printed.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName());
		texts(activity.getWindow().getDecorView());
	}

	private static void texts(View view) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
