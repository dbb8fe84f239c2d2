/*
 * On OK, takes the text from the dialog's editInvite field and opens a system chooser titled with
 * the inviteHeader string. The chooser shares that text as plain text through ACTION_SEND.
 */
package de.lorvovo.globalchat.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import de.lorvovo.globalchat.R;

/**
 * Listener in invite dialog to share the entered invite text.
 *
 */
class SendInviteListener implements DialogInterface.OnClickListener {

	final InviteDialog inviteDialog;
	
	SendInviteListener(InviteDialog dialog) {
		inviteDialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		EditText editInviteMessage = (EditText)inviteDialog.dialogView.findViewById(R.id.editInvite);
		Intent inviteIntent = new Intent(Intent.ACTION_SEND);
		inviteIntent.setType("text/plain");
		// The Editable returned by getText is stored as a CharSequence extra.
		inviteIntent.putExtra(Intent.EXTRA_TEXT, editInviteMessage.getText());
		inviteDialog.startActivity(Intent.createChooser(inviteIntent, inviteDialog.context.getResources().getString(R.string.inviteHeader)));
	}
}
