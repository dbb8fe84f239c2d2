package de.lorvovo.globalchat;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Implementiert einen Click Listener, der den Nutzer in der Chat Activity beim Drücken des Buttons im AlertDialog zurück zum Hauptmenü schickt.
 * 
 */
class ReturnToMainListener implements DialogInterface.OnClickListener {

	/**
	 * Activity Referenz für den PopUp.
	 */
	final ChatActivity activity;

	/**
	 * Konstruktor welcher eine Referenz auf eine Activity übergibt.
	 * @param activity Activity Referenz für den PopUp.
	 */
    ReturnToMainListener(ChatActivity activity) {
		this.activity = activity;
	}
    
    /**
     * Startet beim Klick die MainActivity.
     * @param dialog Dialog, in dem geklickt wurde.
     * @param which Geklickter Button.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// The Intent uses the application context but is started through the activity, so no
    	// FLAG_ACTIVITY_NEW_TASK is needed. ChatActivity is not finished and stays on the back
    	// stack.
    	Intent startNotify = new Intent(activity.getApplicationContext(), MainActivity.class);
		activity.startActivity(startNotify);
    }
    

}
