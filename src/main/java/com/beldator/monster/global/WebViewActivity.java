/*
 * Builds a WebView in code as the entire content view, keeps its default settings, and loads the
 * URL once in onCreate.
 */
package com.beldator.monster.global;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the web page named by the extra "paramUrl" (Monster.openWebView). */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("paramUrl"));
	}
}
