package com.belvivo.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.belvivo.belvivo.R;

/**
 * The main tabs: 0 recent conversations, 1 location, 2 leaders of the city, 3 message to all.
 */
public class TabBarActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_bar_main);
		addTab("Messages", RecentConversationActivity.class);
		addTab("Location", LocationActivity.class);
		addTab("Leaders", ListAllActivity.class);
		addTab("Send to all", SendToAllActivity.class);
	}

	/** Brought back by MessageActivity after a message was sent: shows the conversations. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getTabHost().setCurrentTab(0);
	}

	void addTab(String label, Class<?> activityClass) {
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(label).setIndicator(label)
				.setContent(new Intent(this, activityClass)));
	}
}
