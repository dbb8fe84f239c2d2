/*
 * Dialog button handler that records the user's refusal by setting the dontshowagain preference,
 * then shows a toast and dismisses the dialog.
 */
package de.lorvovo.globalchat.gcm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

final class NoThanksListener implements DialogInterface.OnClickListener {

	final SharedPreferences.Editor editor;
	final Context context;

	NoThanksListener(SharedPreferences.Editor editor, Context context) {
		this.editor = editor;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A null editor is allowed: the toast and dismiss still happen, but nothing is saved.
		if (editor != null) {
			editor.putBoolean("dontshowagain", true);
			editor.commit();
		}
		Toast.makeText(context,
				"You have pressed No, Thanks button",
				Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}

}
