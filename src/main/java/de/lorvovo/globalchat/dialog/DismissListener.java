package de.lorvovo.globalchat.dialog;

import android.content.DialogInterface;

/**
 * Listener in invite dialog to dismiss the dialog.
 *
 */
class DismissListener implements DialogInterface.OnClickListener {

	final InviteDialog inviteDialog;
	
	DismissListener(InviteDialog dialog) {
		inviteDialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
