/*
 * Checks the splash screen's three-second delay and where it goes next: LoginActivity without a
 * stored user, TabBarActivity with one.
 */
package com.belvivo.activity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvivo.host.AppTestCase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchScreenActivityTest extends AppTestCase {

	LaunchScreenActivity splash() {
		LaunchScreenActivity splash = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
		// At 2900 ms nothing has started; 100 ms more, 3000 in all, starts the next screen and
		// finishes the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertTrue(shadowOf(splash).getNextStartedActivity() == null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(splash.isFinishing());
		return splash;
	}

	@Test
	public void withoutStoredUserShowsLoginAfterThreeSeconds() {
		startNext(splash(), LoginActivity.class);
	}

	@Test
	public void withStoredUserShowsTabsRunningLocationInTabOne() throws Exception {
		storeUser("1");
		TabBarActivity tabs = startNext(splash(), TabBarActivity.class);
		LocationActivity location = showTab(tabs, 1);
		// The Location tab runs as a child activity whose parent is the tab activity.
		assertSame(tabs, location.getParent());
	}
}
