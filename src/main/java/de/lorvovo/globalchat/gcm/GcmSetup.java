package de.lorvovo.globalchat.gcm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Startet die GCM-Registrierung und bittet um eine Bewertung der App.
 */
public final class GcmSetup {

	private GcmSetup() {
	}

	/**
	 * Registriert das Gerät bei GCM, sofern noch keine Registrierung gespeichert ist, und zeigt
	 * den Bewertungsdialog, solange "dontshowagain" nicht gespeichert ist.
	 *
	 * @param activity Aufrufende Activity.
	 */
	public static void start(Activity activity) {
		GcmRegistrationManager.getInstance(activity).getRegistrationId();

		SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		new AlertDialog.Builder(activity)
				.setMessage("If you enjoy using this app, please take a moment to rate it.")
				.setPositiveButton("Rate Now", new RateNowListener(editor, activity))
				.setNeutralButton("Later", new LaterListener(activity))
				.setNegativeButton("No, Thanks", new NoThanksListener(editor, activity))
				.show();
	}
}
