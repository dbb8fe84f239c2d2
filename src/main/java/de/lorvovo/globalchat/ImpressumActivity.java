/*
 * Shows the static impressum layout and, only when Google Play Services are available, reports a
 * single "Impressum" screen view to analytics.
 */
package de.lorvovo.globalchat;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Implementiert eine Activity, welche das Impressum anzeigt.
 */
public class ImpressumActivity extends Activity {

	/**
	 * Wird beim Erzeugen aufgerufen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_impressum);
				
		// Startet das Statistikmodul für diese View.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext())==ConnectionResult.SUCCESS) {
			// The cast only works while the application class is GlobalChatTracker, whose
			// getTracker builds a fresh tracker on each call, so this screen name affects only
			// this hit.
			Tracker t = ((GlobalChatTracker) getApplication()).getTracker();
			t.setScreenName("Impressum");
			t.send(new HitBuilders.AppViewBuilder().build());	
		}
		
	}

}
