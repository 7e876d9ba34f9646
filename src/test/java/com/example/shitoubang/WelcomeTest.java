package com.example.shitoubang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

public class WelcomeTest extends AppTestSupport {

	private Intent afterTimer() throws Exception {
		WlconActivity welcome = open(WlconActivity.class, extras(WlconActivity.class));
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return nextStarted(welcome);
	}

	@Test
	public void firstStartOpensTheGuideThenTheWelcomeAdOrTheMainScreen() throws Exception {
		assertEquals(SplashActivity.class.getName(), afterTimer().getComponent().getClassName());
		Intent next = afterTimer();
		assertEquals(WlconGGActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://app.example/temp/uploads/ad1.png", next.getStringExtra("picUrl"));
		backend.stop();
		assertEquals(MainActivity.class.getName(), afterTimer().getComponent().getClassName());
	}
}
