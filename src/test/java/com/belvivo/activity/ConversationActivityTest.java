/*
 * Drives the conversation screens against the server from AppTestCase. It covers a citizen reading
 * a conversation and a leader whose payment status decides whether a reply is posted or the
 * payment page opens. It also covers a reply the server refuses and the offline case. The helpers
 * read text from rows built straight from adapters, tap the first recent conversation, and type
 * and send a message.
 */
package com.belvivo.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivo.belvivo.R;
import com.belvivo.host.AppTestCase;
import com.belvivo.storage.SharedPreferenceStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ConversationActivityTest extends AppTestCase {

	static String text(Object v, int id) {
		View t = v instanceof Activity ? ((Activity) v).findViewById(id) : ((View) v).findViewById(id);
		// Returns null when the view lacks that id, which lets a test assert that a row of one
		// side has no view of the other side.
		return t == null ? null : ((TextView) t).getText().toString();
	}

	ListView list(Activity a, int id) throws Exception {
		ListView lv = a.findViewById(id);
		// Waits until the screen's request has produced an adapter before returning the list.
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	View row(ListView lv, int i) {
		// A null convertView makes the adapter create a new row, so rows can be checked without a
		// layout pass.
		return lv.getAdapter().getView(i, null, lv);
	}

	ConversationActivity tap(RecentConversationActivity recent) throws Exception {
		ListView lv = list(recent, R.id.listView);
		lv.performItemClick(row(lv, 0), 0, 0);
		// Clicking the first row must start ConversationActivity, which is then built from the
		// recorded intent.
		return startNext(recent, ConversationActivity.class);
	}

	ConversationActivity open(String id) {
		// Opens a conversation directly with a partner id and the name "N", without going through
		// the recent list.
		return Robolectric.buildActivity(ConversationActivity.class,
				new Intent(context, ConversationActivity.class).putExtra("id", id).putExtra("name", "N")).setup().get();
	}

	void send(ConversationActivity c, String msg) {
		((EditText) c.findViewById(R.id.message_edittext)).setText(msg);
		click(c, R.id.send_button);
	}

	String payment() {
		return SharedPreferenceStorage.getLeaderPaymentStatus(context);
	}

	@Test
	public void citizenSeesPartnerWithLastMessageAndReadsConversation() throws Exception {
		storeUser("1");
		RecentConversationActivity recent = showTab(startTabs(), 0);
		ListView lv = list(recent, R.id.listView);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Arun Mehta", text(row(lv, 0), R.id.name_leader));
		assertEquals("They work again now. Thanks!", text(row(lv, 0), R.id.conversation));
		// User 1 is not a leader, so no payment request runs and the stored status reads "0".
		assertEquals("0", payment());
		ConversationActivity c = tap(recent);
		assertEquals("3", c.getIntent().getStringExtra("id"));
		assertEquals("Arun Mehta", text(c, R.id.user_name_lbl));
		// The reply area stays hidden for a citizen.
		assertEquals(View.GONE, c.findViewById(R.id.reply_relay).getVisibility());
		ListView msgs = list(c, R.id.listView_conversation_detail);
		assertEquals(3, msgs.getAdapter().getCount());
		// Row 0 is the user's own message and row 1 the partner's; each fills only its own side's
		// views.
		View me = row(msgs, 0), you = row(msgs, 1);
		assertEquals("Namaste sir, the street lights on our road are out.", text(me, R.id.message_my));
		assertEquals("2015-03-01 10:15:00", text(me, R.id.msg_time_my));
		assertNull(text(me, R.id.message_your));
		assertEquals("Thank you, I have asked the ward office to fix them.", text(you, R.id.message_your));
		assertEquals("2015-03-01 12:40:00", text(you, R.id.msg_time_your));
		// a recycled row of the other kind is inflated anew
		assertEquals("They work again now. Thanks!", text(msgs.getAdapter().getView(2, you, msgs), R.id.message_my));
		assertEquals("Thank you, I have asked the ward office to fix them.", text(msgs.getAdapter().getView(1, me, msgs), R.id.message_your));
	}

	/**
	 * Leader 3 starts unpaid. The payment check stores "unpaid" and the link, and a reply toasts
	 * and opens that link in WebViewActivity without posting, so the server keeps three messages.
	 */
	@Test
	public void unpaidLeaderIsSentToPaymentPagePaidLeaderReplies() throws Exception {
		storeUser("3");
		TabBarActivity tabs = startTabs();
		RecentConversationActivity recent = showTab(tabs, 0);
		waitFor(() -> payment().equals("unpaid"));
		String link = SharedPreferenceStorage.getLinkForLeader(context);
		assertEquals(server.baseUrl() + "payment.php?user_id=3", link);
		ConversationActivity c = tap(recent);
		assertEquals("Ravi Kumar", text(c, R.id.user_name_lbl));
		send(c, "Noted");
		assertTrue(ShadowToast.showedToast("Please register to avail this facility."));
		WebViewActivity web = startNext(c, WebViewActivity.class);
		assertEquals(link, shadowOf(web.webView).getLastLoadedUrl());
		assertEquals(3, server.messages().size());

		// After the server marks user 3 paid, switching to tab 1 and back to tab 0 fetches the
		// payment status again, as the wait for "paid" shows.
		server.markPaid("3");
		ShadowToast.reset();
		showTab(tabs, 1);
		showTab(tabs, 0);
		waitFor(() -> payment().equals("paid"));
		c = tap(recent);
		// An empty message is ignored without a toast, so "Message sent" is the only toast counted
		// below.
		send(c, "");
		send(c, "Noted");
		waitForToast("Message sent");
		assertTrue(c.isFinishing());
		assertEquals(1, ShadowToast.shownToastCount());
		// Index 3 is the fourth message, the one just sent from leader 3 to user 1.
		JSONObject m = server.messages().get(3);
		assertEquals("3 1 Noted", m.get("sender") + " " + m.get("receiver") + " " + m.get("message"));
		showTab(tabs, 1);
		ListView lv = showTab(tabs, 0).findViewById(R.id.listView);
		// Showing tab 0 again reloads the list, whose single conversation now ends with "Noted".
		waitFor(() -> "Noted".equals(text(row(lv, 0), R.id.conversation)));
		assertEquals(1, lv.getAdapter().getCount());
	}

	@Test
	public void replyRefusedByServerKeepsScreen() throws Exception {
		storeUser("3");
		SharedPreferenceStorage.setLeaderPaymentStatus(context, "paid");
		ConversationActivity c = open("1");
		// Unlike the empty string, two spaces end in the failure toast; the screen stays open and
		// nothing is stored.
		send(c, "  ");
		waitForToast("Oops something went wrong.Please try again!");
		assertFalse(c.isFinishing());
		assertEquals(3, server.messages().size());
	}

	@Test
	public void withoutNetworkEachScreenShowsInternetError() throws Exception {
		String err = context.getString(R.string.internet_error);
		// The network is off before any screen starts. The tab's list, the opened conversation and
		// the send each show the internet error toast in turn.
		offline();
		storeUser("3");
		SharedPreferenceStorage.setLeaderPaymentStatus(context, "paid");
		showTab(startTabs(), 0);
		waitForToast(err);
		ShadowToast.reset();
		ConversationActivity c = open("1");
		waitForToast(err);
		ShadowToast.reset();
		send(c, "Noted");
		waitForToast(err);
		assertFalse(c.isFinishing());
		assertEquals(3, server.messages().size());
	}
}
