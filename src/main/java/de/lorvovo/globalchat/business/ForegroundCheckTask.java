/*
 * Reports on a background thread whether ActivityManager lists this app's process with foreground
 * importance. doInBackground hands the first Context to checkForeground, which switches to its
 * application context. So execute needs at least one Context.
 */
package de.lorvovo.globalchat.business;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

/**
 * Checks if the application is in foreground.
 *
 */
public class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

	@Override
	protected Boolean doInBackground(Context... params) {
		return checkForeground(params);
	}

	protected Boolean checkForeground(Context... params) {
		return isAppInForeground(params[0].getApplicationContext());

	}

	private boolean isAppInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// A null process list is treated as not in foreground.
		if (appProcesses != null) {
			final String packageName = context.getPackageName();
			for (final RunningAppProcessInfo appProcess : appProcesses) {
				// The process name must equal the package name exactly, so processes named
				// otherwise never count.
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

}
