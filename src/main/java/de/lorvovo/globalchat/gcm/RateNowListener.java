/*
 * Dialog button handler that sets the dontshowagain preference and then opens the app's store page
 * through a market: URI.
 */
package de.lorvovo.globalchat.gcm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

final class RateNowListener implements DialogInterface.OnClickListener {

	final SharedPreferences.Editor editor;
	final Context context;
	RateNowListener(SharedPreferences.Editor editor, Context context) {
		this.editor = editor;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The flag is committed before the launch, so it stays set even when no app can open the
		// link. The editor must not be null here.
		editor.putBoolean("dontshowagain", true);
		editor.commit();
		try {
			context.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=de.lorvovo.globalchat")));
		} catch (ActivityNotFoundException e) {
			// Reached when no installed activity handles the market scheme; the dialog is still
			// dismissed below.
			Toast.makeText(context,
					"You have pressed Rate Now button",
					Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
	}

}
