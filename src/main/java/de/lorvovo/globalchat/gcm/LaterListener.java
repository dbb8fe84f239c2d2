/*
 * Dialog button handler that shows a short toast and dismisses the dialog. Unlike the other two
 * listeners here, it writes no preference, so the choice is not recorded.
 */
package de.lorvovo.globalchat.gcm;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

final class LaterListener implements DialogInterface.OnClickListener {
		
	final Context context;

	LaterListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(context,
				"You have pressed Later button",
				Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}

}
