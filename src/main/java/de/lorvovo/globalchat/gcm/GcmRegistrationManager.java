/*
 * Keeps one process-wide holder of the messaging registration ID, cached in private shared
 * preferences along with the app versionCode it was obtained under. getRegistrationId reads that
 * cache and starts a GcmRegisterTask when the cache is empty or stale. The task shares the gcm,
 * regId and context fields and calls storeRegistrationId once registration succeeds.
 */
package de.lorvovo.globalchat.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.lorvovo.globalchat.MainActivity;

public class GcmRegistrationManager {

	GoogleCloudMessaging gcm;
	String regId = "";
	Context context;
	private static GcmRegistrationManager instance = null;
	
	private GcmRegistrationManager(Context context) {
		this.context = context;
	}
	
	/**
	 * The first caller's context is kept, and contexts passed on later calls are ignored.
	 */
	public static GcmRegistrationManager getInstance(Context context) {
		if(instance == null) {
	       instance = new GcmRegistrationManager(context);
		}
		return instance;
	}
	
	public String getRegistrationId() {
		gcm = GoogleCloudMessaging.getInstance(context);
		regId = getStoredRegistrationId(context);

		// Returns "" at once when registration is needed. The background task fills in regId
		// later, so a later call finds the ID in preferences.
		if (regId.isEmpty()) {
			registerInBackground();
		}
		return regId;
	}
	
    private void registerInBackground() {

    	new GcmRegisterTask(this).execute(new Void[]{null, null, null});

    }

	private String getStoredRegistrationId(Context context) {
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString(
				"registration_id", "");
		if (registrationId.isEmpty()) {
			Log.i("MAIN", "Registration not found.");
			return "";
		}
		int registeredVersion = prefs.getInt(
				"appVersion", Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		// A cached ID is dropped when the versionCode changes: with 3 stored and 4 current, this
		// returns "" and forces a new registration. A missing stored version reads as
		// Integer.MIN_VALUE.
		if (registeredVersion != currentVersion) {
			Log.i("MAIN", "App version changed.");
			return "";
		}
		return registrationId;
	}

	private SharedPreferences getGcmPreferences(
			Context context) {
		return context.getSharedPreferences(
				MainActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	final void storeRegistrationId(Context context,
			String regId) {
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i("MAIN", "Saving regId on app version "
				+ appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		// commit writes synchronously; when GcmRegisterTask calls this, the write runs on that
		// task's background thread.
		editor.commit();
	}

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
