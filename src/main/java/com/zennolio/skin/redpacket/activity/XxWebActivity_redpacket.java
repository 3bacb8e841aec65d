/*
 * Opens a URL in a full-screen WebView. startAct packs the URL and an optional title into the
 * Intent, and onCreate reads them back, sets the title only when one was given, and loads the page
 * with JavaScript enabled.
 */
package com.zennolio.skin.redpacket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page (the float button's page in the redpacket / mori URL mode).
 */
public class XxWebActivity_redpacket extends Activity {

	private static final String EXTRA_URL = "url";
	private static final String EXTRA_TITLE = "title";

	public static void startAct(Context context, String url, String title) {
		Intent intent = new Intent(context, XxWebActivity_redpacket.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_TITLE, title);
		// Starting an activity from a non-Activity context, such as an application context, needs
		// FLAG_ACTIVITY_NEW_TASK, because there is no caller task to join.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra(EXTRA_URL);
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		// An empty or missing title keeps the activity's default label.
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接留在本页打开
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		Log.i("xinxin", "web page " + url);
		webView.loadUrl(url);
	}
}
