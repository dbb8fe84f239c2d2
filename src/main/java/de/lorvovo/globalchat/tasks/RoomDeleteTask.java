/*
 * Calls ChatSession.createRoom with the first string parameter on a background thread and reloads
 * the room names. Then, on the UI thread, it asks the RoomMenuListFragment set through setFragment
 * to reload its rooms. The fragment must be set before execute, since refreshFragment uses it
 * without a null check.
 */
package de.lorvovo.globalchat.tasks;

import android.app.Activity;
import android.app.LoaderManager;
import android.os.AsyncTask;
import android.util.Log;

import de.lorvovo.globalchat.RoomMenuListFragment;
import de.lorvovo.globalchat.business.ChatSession;

import java.io.IOException;

public class RoomDeleteTask extends AsyncTask {
	
	private LoaderManager loaderManager;
	
	private Activity activity;
	
	private RoomMenuListFragment fragment;

	@Override
	protected Object doInBackground(Object[] params) {
		
		return createRoom((String[])params);
	}
	
	@Override
	protected void onPostExecute(Object param) {
		refreshFragment((Long)param);
	}
	
	protected Long createRoom(String... params) {
		
		try {
			ChatSession.getInstance(activity).createRoom(params[0]);
			ChatSession.getInstance(activity).loadRoomNames();
		}
		catch(IOException e) {
	        Log.e("Database", "Database Exception", e);
		}
		
		// The result is always 0L, even after an IOException, so the fragment is refreshed whether
		// or not the call succeeded.
		return 0L;
	}

	protected void refreshFragment(Long param) {
		
		try {
			fragment.loadRooms();
		}
		catch(IOException e) {
	        Log.e("Database", "Database Exception", e);
		}
	}
	
	public void setLoaderManager(LoaderManager loaderManager) {
		this.loaderManager = loaderManager;
	}	
	
	public void setFragment(RoomMenuListFragment fragment) {
		this.fragment = fragment;
	}	
}
