package de.lorvovo.globalchat;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Handelt die Verwaltung der Tracker-Instanz.
 */
public class GlobalChatTracker extends Application {	
	
	/**
	 * Speichert den Tracking-Identifikator.
	 */
	private String trackingId = "UA-00000000-0";
	
	/**
	 * Liefert die Instanz der Tracker Klasse.
	 * 
	 * @return Tracker-Instanz.
	 */
	synchronized Tracker getTracker() {
		// Each call creates a new Tracker, so callers set the screen name on their own instance
		// every time.
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	    return analytics.newTracker(trackingId);
	}
}
