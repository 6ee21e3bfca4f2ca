/*
 * Tests the in-app browser screen, which opens on the leader link stored in shared preferences.
 * The toolbar buttons and the back key should move through history, reload and close. Page-start
 * and page-finish callbacks must leave no dialog showing, including after the screen is closed and
 * destroyed. ShadowWebView's history and call counters stand in for real page loads.
 */
package com.belvivo.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebViewClient;

import com.belvivo.belvivo.R;
import com.belvivo.host.AppTestCase;
import com.belvivo.storage.SharedPreferenceStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class WebViewActivityTest extends AppTestCase {

	@Test
	public void buttonsFollowHistoryRefreshAndClose() {
		String link = server.baseUrl() + "payment.php?user_id=3";
		SharedPreferenceStorage.setLinkForLeader(context, link);
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		ShadowWebView view = shadowOf(web.webView);
		assertEquals(link, view.getLastLoadedUrl());
		// With an empty history, back and forward are expected to do nothing, so the shadow counts
		// zero calls.
		click(web, R.id.web_back_button);
		click(web, R.id.web_forw_button);
		assertEquals(0, view.getGoBackInvocations() + view.getGoForwardInvocations());
		// Pushes two entries, so that back should land on the original link and forward can be
		// counted once.
		view.pushEntryToHistory(link);
		view.pushEntryToHistory(link + "&step=2");
		click(web, R.id.web_back_button);
		assertEquals(link, web.webView.getOriginalUrl());
		click(web, R.id.web_forw_button);
		assertEquals(1, view.getGoForwardInvocations());
		// The back key is expected to be consumed (true) and to go back again, which brings the
		// total back calls to 2.
		assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(2, view.getGoBackInvocations());
		click(web, R.id.web_refresh_button);
		assertEquals(1, view.getReloadInvocations());
		assertFalse(web.isFinishing());
		click(web, R.id.web_finish_button);
		assertTrue(web.isFinishing());
	}

	@Test
	public void redirectsAndCloseLeaveNoProgressShowing() {
		SharedPreferenceStorage.setLinkForLeader(context, server.baseUrl() + "payment.php?user_id=3");
		ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class).setup();
		WebViewActivity web = c.get();
		WebViewClient client = shadowOf(web.webView).getWebViewClient();
		// A start with no finish of its own, followed by a second start and a finish, should leave
		// no dialog showing.
		client.onPageStarted(web.webView, "redirect", null);
		client.onPageStarted(web.webView, "page", null);
		client.onPageFinished(web.webView, "page");
		assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
		// A page that is still loading when the screen is closed and destroyed must not leave a
		// dialog showing either.
		client.onPageStarted(web.webView, "next", null);
		click(web, R.id.web_finish_button);
		c.pause().stop().destroy();
		assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
	}
}
