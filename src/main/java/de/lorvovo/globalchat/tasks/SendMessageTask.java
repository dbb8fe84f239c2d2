/*
 * Sends the first string parameter through ChatSession on a background thread. Then, on the UI
 * thread, it reloads the loader with ID 0 so the message list can show the new message.
 * setActivity must be called before execute, and setLoaderManager must also be called for the
 * reload to happen.
 */
package de.lorvovo.globalchat.tasks;

import android.app.LoaderManager;
import android.os.AsyncTask;
import android.util.Log;

import de.lorvovo.globalchat.ChatActivity;
import de.lorvovo.globalchat.business.ChatSession;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SendMessageTask extends AsyncTask {

	private LoaderManager loaderManager;

	private ChatActivity activity;

	@Override
	protected Object doInBackground(Object[] params) {

		return sendMessage((String[])params);
	}

	@Override
	protected void onPostExecute(Object param) {		
		restartLoader((Long)param);
	}

	protected Long sendMessage(String... params) {

		try {
			// UnsupportedEncodingException is a subclass of IOException, so its clause must come
			// before the general one. Both are only logged, and the reload still follows.
			ChatSession.getInstance(activity).sendMessage(params[0]);
		}
		catch(UnsupportedEncodingException e) {
	        Log.e("Encoding", "Unsupported Encoding", e);
		}
		catch(IOException e) {
	        Log.e("Database", "Database Exception", e);
		}

		return 0L;	}

	protected void restartLoader(Long param) {

		// initLoader returns the existing loader with ID 0 if there is one, using the activity as
		// its callbacks, and forceLoad makes it load again. With no manager set, no reload
		// happens.
		if(loaderManager != null)
			loaderManager.initLoader(0, null, activity).forceLoad();
	}
	
	
	public void setLoaderManager(LoaderManager loaderManager) {
		this.loaderManager = loaderManager;
	}	
	
	public void setActivity(ChatActivity activity) {
		this.activity = activity;
	}	
}
