package de.lorvovo.globalchat;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Implementiert einen Click Listener, der den Nutzer in der Chat Activity beim Drücken des Buttons im AlertDialog zurück zum Hauptmenü schickt.
 * 
 */
class ReturnToMainListener implements android.content.DialogInterface.OnClickListener {

	/**
	 * Activity Referenz für den PopUp.
	 */
	final ChatActivity activity;

	/**
	 * Konstruktor welcher eine Referenz auf eine Activity übergibt.
	 * @param cA Activity Referenz für den PopUp.
	 */
    ReturnToMainListener(ChatActivity cA) {
		activity = cA;
	}
    
    /**
     * Startet beim Klick die MainActivity.
     * @param paramDialogInterface Dialog, in dem geklickt wurde.
     * @param paramInt Geklickter Button.
     */
    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    	// The Intent uses the application context but is started through the activity, so no
    	// FLAG_ACTIVITY_NEW_TASK is needed. ChatActivity is not finished and stays on the back
    	// stack.
    	Intent startNotify = new Intent(activity.getApplicationContext(), MainActivity.class);
		activity.startActivity(startNotify);
    }
    

}
