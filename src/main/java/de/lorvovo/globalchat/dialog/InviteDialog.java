/*
 * Builds an alert dialog from the invite_dialog layout, with OK sharing the entered text and Abort
 * dismissing it. dialogView and context are package-visible so SendInviteListener can read the
 * input and resources.
 */
package de.lorvovo.globalchat.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import de.lorvovo.globalchat.R;

/**
 * Displays the invite dialog with an input to enter the invite text.
 *
 */
public class InviteDialog extends DialogFragment {

	View dialogView;
	Context context;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Assigned only here, so the listener can use it only after onCreateDialog has run.
		dialogView = inflater.inflate(R.layout.invite_dialog, null);
		builder.setView(dialogView);
		builder.setPositiveButton(R.string.dialog_OK, new SendInviteListener(this));
		builder.setNegativeButton(R.string.dialog_Abort, new DismissListener(this));
		return builder.create();
	}

	/**
	 * Must be called before OK is pressed, since SendInviteListener reads context.
	 */
	public void setContext(Context c) {
		context = c;
	}
	
}
