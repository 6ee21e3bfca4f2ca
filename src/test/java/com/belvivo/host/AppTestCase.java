package com.belvivo.host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.belvivo.activity.TabBarActivity;
import com.belvivo.stub.WebServiceStub;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What every test shares: the web service stand-in, reset before each test, and the host's way to
 * start the tabs and to wait for requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected WebServiceStub server;
	protected Application context;

	@Before
	public void startServer() {
		server = WebServiceStub.get();
		server.reset();
		context = RuntimeEnvironment.getApplication();
		// a TabActivity's tabs need the system context made before they start
		ActivityThread.currentActivityThread().getSystemContext();
	}

	/** Lets the test's requests end here, so that none of them answers into the next test. */
	@After
	public void finishRequests() throws Exception {
		for (int round = 0; round < 10; round++) {
			idle();
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			done.await(30, TimeUnit.SECONDS);
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
		}
	}

	/** Stores a seeded user as the app does after a log in. */
	protected void storeUser(String id) throws Exception {
		com.belvivo.storage.SharedPreferenceStorage.userDetail(context, server.user(id));
	}

	protected TabBarActivity startTabs() {
		return Robolectric.buildActivity(TabBarActivity.class).setup().get();
	}

	/** Shows tab index and returns its activity. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T showTab(TabBarActivity tabs, int index) {
		tabs.getTabHost().setCurrentTab(index);
		idle();
		return (T) tabs.getCurrentActivity();
	}

	/** Starts the activity that the given one asked for last. */
	protected <T extends Activity> T startNext(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The stored message fromEnd places back from the last one, as "sender>receiver:message". */
	protected String storedMessage(int fromEnd) {
		List<JSONObject> all = server.messages();
		JSONObject m = all.get(all.size() - fromEnd);
		return m.optString("sender") + ">" + m.optString("receiver") + ":" + m.optString("message");
	}

	/** Takes the network away, as the app's requests see it. */
	protected void offline() {
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, while requests run on their threads. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	protected void waitForToast(String text) throws Exception {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	protected void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		idle();
	}
}
