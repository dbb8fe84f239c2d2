/*
 * On any received broadcast, overwrites the database file with the bundled asset copy and then
 * reopens it. The order matters: prepare(true) closes the open connections before copying.
 */
package de.lorvovo.globalchat.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.lorvovo.globalchat.database.ChatDatabase;

/**
 * Catches upgrades and reloads the database from the assets.
 *
 */
public class OnUpgradeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ChatDatabase.getInstance(context).prepare(true);
		ChatDatabase.getInstance(context).openDatabase();
		Log.d("DB", "Reloaded DB");
	}
}
