/*
 * Loads the page named by the "URL" extra into an embedded WebView, with a back button that closes
 * the screen.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyberia.jinmiao.R;

/**
 * 网页：加载 extra "URL"
 */
public class WebViewActivity extends Activity {

	private WebView mWebView;
	private TextView mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		mWebView = (WebView) findViewById(R.id.webView);
		mBack = (TextView) findViewById(R.id.back);
		// 链接在本页内打开
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("URL"));

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
