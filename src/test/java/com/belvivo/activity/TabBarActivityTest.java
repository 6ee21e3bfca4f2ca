package com.belvivo.activity;

import static com.belvivo.storage.SharedPreferenceStorage.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.app.AlertDialog;
import android.widget.ListView;

import com.belvivo.belvivo.R;
import com.belvivo.host.AppTestCase;


import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TabBarActivityTest extends AppTestCase {

	TabBarActivity tabs;

	void city(String id, String name) {
		setCityId(context, id);
		setCityName(context, name);
	}

	/**
	 * Starts fresh tabs and types into the location tab (index 1). It returns once the adapter
	 * exists, which happens only after the search answers.
	 */
	LocationActivity search(String q) throws Exception {
		tabs = startTabs();
		LocationActivity l = showTab(tabs, 1);
		l.searchTxt.setText(q);
		waitFor(() -> l.adapter != null);
		return l;
	}

	/**
	 * Passes i as both position and id, then idles so that work posted by the click handler runs
	 * before the caller checks.
	 */
	void pick(ListView list, int i) {
		list.performItemClick(null, i, i);
		idle();
	}

	/**
	 * Gives a string such as "11 New Delhi 2": the saved city id, the saved city name, and the
	 * index of the current tab.
	 */
	String saved() {
		return getCityId(context) + " " + getCityName(context) + " " + tabs.getTabHost().getCurrentTab();
	}

	/**
	 * Starts a new tab host on every call and does not wait. Callers wait for the toast that the
	 * send produces.
	 */
	SendToAllActivity sendAll(String text) {
		tabs = startTabs();
		SendToAllActivity s = showTab(tabs, 3);
		s.msgTxt.setText(text);
		click(s, R.id.send_btn);
		return s;
	}

	@Test
	public void showsFourTabsRunningTheirActivities() {
		tabs = startTabs();
		Class<?>[] c = { RecentConversationActivity.class, LocationActivity.class, ListAllActivity.class, SendToAllActivity.class };
		assertEquals(4, tabs.getTabWidget().getTabCount());
		// Each tab should run its own activity class, and that activity's parent should be the
		// TabActivity itself.
		for (int i = 0; i < 4; i++) {
			assertSame(c[i], showTab(tabs, i).getClass());
			assertSame(tabs, tabs.getCurrentActivity().getParent());
		}
	}

	@Test
	public void searchedCityIsSavedAndItsLeadersOpenTheirProfile() throws Exception {
		tabs = startTabs();
		LocationActivity loc = showTab(tabs, 1);
		loc.searchTxt.setText("De");
		// With two letters typed no search is expected to start, so pd is still null. With four
		// letters a search does start.
		assertNull(loc.pd);
		loc.searchTxt.setText("Delh");
		waitFor(() -> loc.adapter != null);
		assertEquals(3, loc.searchListView.getCount());
		// Picking row 1 of the three matches should save city 11, show a toast and switch to tab
		// 2.
		pick(loc.searchListView, 1);
		assertEquals("11 New Delhi 2", saved());
		assertTrue(showedToast("Location saved"));
		ListAllActivity l = (ListAllActivity) tabs.getCurrentActivity();
		waitFor(() -> l.listView.getAdapter() != null);
		assertEquals("New Delhi", l.cityLabel.getText().toString());
		assertEquals(2, l.listView.getCount());
		// getView with a null convertView builds a fresh row, and its tag is the ViewHolder whose
		// texts are checked.
		ListAllAdapter.ViewHolder h = (ListAllAdapter.ViewHolder) l.listView.getAdapter().getView(1, null, l.listView).getTag();
		assertEquals("Sunita Rao National Alliance MP", h.nameOfLeader.getText() + " " + h.partyName.getText() + " " + h.designationLbl.getText());
		pick(l.listView, 1);
		// The leader in row 1 should open a profile whose intent carries leader_id "4".
		assertEquals("4", startNext(l, MessageActivity.class).getIntent().getStringExtra("leader_id"));
	}

	@Test
	public void stateRowOpensPickerOfItsCities() throws Exception {
		// Row 0 of the "Maharashtra" results is a state. Clicking it opens a picker of that
		// state's cities, but only after the cities request answers, hence the wait.
		pick(search("Maharashtra").searchListView, 0);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, d.getListView().getCount());
		pick(d.getListView(), 1);
		// Choosing the second of the two cities saves city 22, Pune, switches to tab 2 and closes
		// the picker.
		assertEquals("22 Pune 2", saved());
		assertFalse(d.isShowing());
	}

	@Test
	public void leadersWithoutLocationAskForItAndSendNothing() {
		tabs = startTabs();
		ListAllActivity l = showTab(tabs, 2);
		assertEquals(context.getString(R.string.set_location), l.cityLabel.getText().toString());
		assertTrue(showedToast("Please set location first"));
		// With no saved city, progressDialog is expected to stay null.
		assertNull(l.progressDialog);
	}

	@Test
	public void sendToAllReachesEveryLeaderOfTheCity() throws Exception {
		storeUser("1");
		city("11", "New Delhi");
		SendToAllActivity s = sendAll("Fix the roads");
		waitForToast("Message sent");
		// Reads the second-to-last message, then the last. The city's two leaders, 3 and 4, each
		// get their own copy, and the text field is cleared afterwards.
		assertEquals("1>3:Fix the roads 1>4:Fix the roads", storedMessage(2) + " " + storedMessage(1));
		assertEquals("", s.msgTxt.getText().toString());
	}

	@Test
	public void sendToAllRefusesWithoutLocationOrTextOrLeaders() throws Exception {
		storeUser("1");
		int n = server.messages().size();
		sendAll("Hello");
		assertTrue(showedToast("Set location first"));
		city("11", "New Delhi");
		sendAll("");
		assertTrue(showedToast("Message field is empty"));
		city("12", "Delhi Cantonment");
		sendAll("Hello");
		waitForToast("Oops something went wrong.Please try again!");
		assertEquals(n, server.messages().size());
	}

	@Test
	public void noNetworkShowsInternetError() throws Exception {
		String e = context.getString(R.string.internet_error);
		// Searches while still online so that a state row exists, then goes offline. It then tries
		// four requests: the state's cities, a new search, the leaders tab and send-to-all. Each
		// one must toast the internet error.
		LocationActivity l = search("Maharashtra");
		offline();
		// Clears the toasts before each step, so that every wait can only pass on a new toast.
		ShadowToast.reset();
		pick(l.searchListView, 0);
		waitForToast(e);
		ShadowToast.reset();
		l.searchTxt.setText("Pune");
		waitForToast(e);
		ShadowToast.reset();
		city("11", "New Delhi");
		showTab(tabs, 2);
		waitForToast(e);
		ShadowToast.reset();
		SendToAllActivity s = showTab(tabs, 3);
		s.msgTxt.setText("Hello");
		click(s, R.id.send_btn);
		waitForToast(e);
		// No AlertDialog means the state picker never opened without the network.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
