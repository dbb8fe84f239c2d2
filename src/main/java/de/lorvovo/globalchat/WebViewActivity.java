package de.lorvovo.globalchat;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Activity, welche die Webseite in einem eingebetteten Browser anzeigt.
 */
public class WebViewActivity extends Activity  {

	/**
	 * Führt die Initialisierung der Activity durch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		// Holt die anzuzeigende URL.
		String url = this.getIntent().getStringExtra("url");

		// Lädt die URL.
		if (url!=null && url.length()>0) {
			// A null or empty URL leaves the web view blank, and tracking below still runs.
			WebView webview = (WebView) this.findViewById(R.id.webViewFP);
			// With a WebViewClient set, followed links load inside this WebView instead of being
			// handed to another app.
			webview.setWebViewClient(new WebViewClient());
			WebSettings settings = webview.getSettings();
			// JavaScript stays disabled for every page loaded here.
			settings.setJavaScriptEnabled(false);
			webview.loadUrl(url);
		}
		
		// Startet das Statistikmodul für diese View.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext())==ConnectionResult.SUCCESS) {
			String tracker = this.getIntent().getStringExtra("tracker");

			Tracker t = ((GlobalChatTracker) getApplication()).getTracker();
			// A missing "tracker" extra gives the plain screen name "Blog".
			t.setScreenName("Blog" + (tracker!=null?tracker:""));
			t.send(new HitBuilders.AppViewBuilder().build());
		}
	}
}
