package de.lorvovo.globalchat;

import android.util.Log;

import de.lorvovo.globalchat.business.ChatSession;

import java.io.IOException;

/**
 * Führt Aktionen im Hintergrund beim Starten aus, die keine hohe Priorität haben.
 */
class DatabaseUpdateThread extends Thread {
	
	/**
	 * Speichert die Instanz der verwendeten Activity.
	 */
	final ChatActivity activity;
	
	/**
	 * Erstellt ein neues Hintergrund-Objekt.
	 * 
	 * @param activity Activity.
	 */
	DatabaseUpdateThread(ChatActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Startet die Aktion.
	 */
	@Override
	public void run() {
		try {
			// Runs on its own thread. An IOException is only logged, so a failed activity mark
			// never reaches the user.
			ChatSession.getInstance(activity.getApplicationContext()).markActive();
		} catch (IOException e) {
			Log.e("Database", "Database Exception", e);
		}		
	}
}
