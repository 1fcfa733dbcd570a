/*
 * Screen that sets up AdManager, adds an ad banner to adViewLayout4 and then loads the address
 * from the intent's weburl extra into its WebView.
 */
package com.fenvatro.c2012041616784;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

/**
 * 直达网页: shows the address in the "weburl" extra.
 */
public class WebPage extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webpage);
		AdManager.init(this, "YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", 30, false);
		LinearLayout adViewLayout = (LinearLayout) findViewById(R.id.adViewLayout4);
		// The banner spans the whole width of its layout and takes only the height it needs.
		adViewLayout.addView(new AdView(this), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		WebView webView = (WebView) findViewById(R.id.web1);
		// Links and redirects stay in this screen.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("weburl"));
	}
}
