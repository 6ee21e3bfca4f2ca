/*
 * Shows the leader link stored in shared preferences in a WebView with JavaScript on, plus back,
 * forward, refresh and close buttons. MyWebViewClient keeps navigation inside the view and updates
 * the back and forward buttons as each page starts. It also shows a progress dialog, held in pd,
 * from the start of each page load to its finish. The hardware back key steps back through web
 * history before leaving the screen.
 */
package com.belvivo.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.belvivo.belvivo.R;
import com.belvivo.storage.SharedPreferenceStorage;
import com.belvivo.utility.TransparentProgressDialog;

public class WebViewActivity extends Activity {

	WebView webView;
	ImageButton webBackButton, webForwButton, webRefreshButton,
			webFinishbutton;
	String productURL;
	TransparentProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview_activity);

		productURL = SharedPreferenceStorage.getLinkForLeader(getApplicationContext());

		System.out.println(productURL + "**********");

		webView = (WebView) findViewById(R.id.webview);
		webBackButton = (ImageButton) findViewById(R.id.web_back_button);
		webForwButton = (ImageButton) findViewById(R.id.web_forw_button);
		webRefreshButton = (ImageButton) findViewById(R.id.web_refresh_button);
		webFinishbutton = (ImageButton) findViewById(R.id.web_finish_button);

		webView.setWebViewClient(new MyWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(productURL);

		webFinishbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		webBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});

		webForwButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		});

		webRefreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webView.reload();
			}

		});

	}

	private class MyWebViewClient extends WebViewClient {

		/**
		 * Loading the URL into this same view and returning true keeps tapped links inside the
		 * WebView rather than handing them to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			Log.v("shouldOverrideUrlLoading", "shouldOverrideUrlLoading");
			return true;
		}

		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			Log.v("onFormResubmission", "onFormResubmission");
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// The button states reflect the history as it stands when each load begins.
			if (webView.canGoBack()) {
				webBackButton.setEnabled(true);
			} else {
				webBackButton.setEnabled(false);
			}

			if (webView.canGoForward()) {
				webForwButton.setEnabled(true);
			} else {
				webForwButton.setEnabled(false);
			}
			// a redirect starts the next page before the last one finished
			if (pd != null)
				pd.dismiss();
			// After this line pd always refers to the dialog of the most recently started page,
			// which onPageFinished or onDestroy dismisses.
			pd = new TransparentProgressDialog(WebViewActivity.this,R.drawable.progress);
			pd.show();
			Log.v("onPageStarted", "onPageStarted");
		}

		/**
		 * A page that never finishes keeps its dialog showing until onDestroy dismisses it.
		 */
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (pd != null)
				pd.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// A dialog that is still showing is dismissed here so it does not outlive the activity's
		// window.
		if (pd != null)
			pd.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// When no web history remains, the default handling runs and the back key closes the
		// activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
