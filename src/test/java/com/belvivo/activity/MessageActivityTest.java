/*
 * Tests the leader profile screen that opens from the leaders tab. Each test logs in a user, saves
 * a city, opens the tabs and clicks a row in the leaders list. It then checks the leader's
 * details, the strip of recent images and its full-size dialog, and the video gallery button. It
 * also checks sending a message: a good send, empty or blank text, and a send with no network.
 */
package com.belvivo.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivo.belvivo.R;
import com.belvivo.host.AppTestCase;
import com.belvivo.storage.SharedPreferenceStorage;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MessageActivityTest extends AppTestCase {

	/**
	 * Holds the tab host from the most recent profile() call, so a test can hand it the intent
	 * that the profile starts after a send.
	 */
	TabBarActivity tabs;

	/**
	 * Stores user 1 and city 11 so that the leaders tab (index 2) has a city to load. It waits for
	 * the list adapter, which is set only after the leaders request answers. The row is passed as
	 * both position and id. startNext fails the test unless the click asked for MessageActivity.
	 * The method returns only once m.pd has stopped showing.
	 */
	MessageActivity profile(int row) throws Exception {
		storeUser("1");
		SharedPreferenceStorage.setCityId(context, "11");
		SharedPreferenceStorage.setCityName(context, "New Delhi");
		tabs = startTabs();
		ListAllActivity l = showTab(tabs, 2);
		waitFor(() -> l.listView.getAdapter() != null);
		l.listView.performItemClick(null, row, row);
		MessageActivity m = startNext(l, MessageActivity.class);
		waitFor(() -> !m.pd.isShowing());
		return m;
	}

	String text(MessageActivity m, int id) {
		return ((TextView) m.findViewById(id)).getText().toString();
	}

	/**
	 * Joins two visibility codes so that one assertEquals checks both. VISIBLE is 0 and GONE is 8,
	 * so "0 8" means the leader-only layout shows and the empty text is hidden.
	 */
	String shown(MessageActivity m) {
		return m.relayForLeaderOnly.getVisibility() + " " + m.emptyTxt.getVisibility();
	}

	@Test
	public void profileShowsLeaderAndRecentImagesOpeningFullSize() throws Exception {
		MessageActivity m = profile(0);
		assertEquals("Arun Mehta|People's Front|MLA|New Delhi, Delhi",
				text(m, R.id.name_leader) + "|" + text(m, R.id.party_name) + "|" + text(m, R.id.designation) + "|" + text(m, R.id.city_state));
		// The profile image counts as loaded once its drawable is of a class other than
		// BitmapDrawable; the same test is used below for the dialog's big image.
		waitFor(() -> m.partyLogo.getDrawable() != null && m.profileImg.getDrawable().getClass() != BitmapDrawable.class);
		// The images for this profile sit in one LinearLayout, the first child of the list. Five
		// are expected for the leader in row 0.
		LinearLayout strip = (LinearLayout) m.listview.getChildAt(0);
		assertEquals(5, strip.getChildCount());
		assertEquals(View.VISIBLE + " " + View.GONE, shown(m));
		strip.getChildAt(0).performClick();
		// getLatestDialog returns the most recently created dialog, which should be the one the
		// image click opened.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		waitFor(() -> ((ImageView) d.findViewById(R.id.imgbigss)).getDrawable().getClass() != BitmapDrawable.class);
		d.findViewById(R.id.closeBtnkkm).performClick();
		assertFalse(d.isShowing());
		click(m, R.id.video_galery_btn);
		startNext(m, VideoAlbumActivity.class);
	}

	@Test
	public void leaderWithoutImagesShowsEmptyTextAndGetsMessage() throws Exception {
		// Opens two profiles one after the other. This checks that loading the second one (row 1,
		// a leader without images) leaves the first profile's adapter with its five images.
		MessageActivity first = profile(0);
		MessageActivity m = profile(1);
		assertEquals(View.GONE + " " + View.VISIBLE, shown(m));
		assertEquals("the first profile keeps its images", 5, first.mAdapter.getCount());
		m.msgTxt.setText("Please fix the park");
		click(m, R.id.send_btn);
		waitForToast("Message sent");
		// After a good send the profile finishes and asks for TabBarActivity. Delivering that
		// intent to the running tabs should switch them to tab 0.
		assertTrue(m.isFinishing());
		android.content.Intent back = shadowOf(m).getNextStartedActivity();
		assertEquals(TabBarActivity.class.getName(), back.getComponent().getClassName());
		tabs.onNewIntent(back);
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		// storedMessage(1) is the last stored message, written as sender>receiver: user 1 to
		// leader 4.
		assertEquals("1>4:Please fix the park", storedMessage(1));
	}

	@Test
	public void emptyRefusedOrUnsentMessageKeepsScreen() throws Exception {
		MessageActivity m = profile(0);
		// Counts the stored messages first, so the end of the test can show that no refused
		// attempt added one.
		int n = server.messages().size();
		click(m, R.id.send_header_btn);
		// Checked at once without waiting, so the empty-text toast must come straight from the
		// click and not from a request.
		assertTrue(ShadowToast.showedToast("Message is empty "));
		// A single space is expected to end in the generic error toast after a request, not in the
		// empty-message toast.
		m.msgTxt.setText(" ");
		click(m, R.id.send_btn);
		waitForToast("Oops something went wrong.Please try again!");
		// Sets the active network to null. The header send button should then report the internet
		// error string.
		offline();
		click(m, R.id.send_header_btn);
		waitForToast(context.getString(R.string.internet_error));
		assertEquals(n, server.messages().size());
		assertFalse(m.isFinishing());
	}
}
