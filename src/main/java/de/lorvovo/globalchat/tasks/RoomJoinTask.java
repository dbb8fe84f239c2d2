/*
 * Enters the room named by the first string parameter on a background thread, then opens
 * ChatActivity from the UI thread. setActivity must be called before execute, because both steps
 * use the activity.
 */
package de.lorvovo.globalchat.tasks;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import de.lorvovo.globalchat.ChatActivity;
import de.lorvovo.globalchat.business.ChatSession;

import java.io.IOException;

public class RoomJoinTask extends AsyncTask {
	
	private LoaderManager loaderManager;
	
	private Activity activity;

	@Override
	protected Object doInBackground(Object[] params) {
		
		return joinRoom((String[])params);
	}
	
	@Override
	protected void onPostExecute(Object param) {
		
		openChat((Long)param);
	}
	
	protected Long joinRoom(String... params) {
		
		try {
			ChatSession.getInstance(activity).enterRoom(params[0]);
		}
		catch(IOException e) {
	        Log.e("Database", "Database Exception", e);
		}
		
		// Always 0L, so the chat screen opens even when entering the room failed with an
		// IOException.
		return 0L;
	}

	protected void openChat(Long param) {
	
        final Intent intent = new Intent(activity.getApplicationContext(), ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
	}
	
	public void setLoaderManager(LoaderManager loaderManager) {
		this.loaderManager = loaderManager;
	}	
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}	
}
