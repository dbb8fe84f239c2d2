/*
 * Loader that, on its worker thread, points the shared ChatSession at the given hash, reloads room
 * names and returns the session's message cursor. An IOException from any of those three calls
 * yields a null cursor. The exception is kept for getException, so callers must check for null
 * before using the result.
 */
package de.lorvovo.globalchat.tasks;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import de.lorvovo.globalchat.business.ChatSession;

import java.io.IOException;

/**
 * Loads the message cursor of the session's room in the background.
 */
public class MessageLoader extends AsyncTaskLoader {
	private Context context;
	private Exception exception;
	private String hash;
	
	@Override
	public Object loadInBackground() {
		
		return loadMessages();
	}
	
	public MessageLoader(Context context, String hash) {
		super(context);
		
		this.context = context;
		this.hash = hash;
	}
	
	public Cursor loadMessages() {
		Cursor cursor = null;
		
		try {
			ChatSession.getInstance(context).setHash(hash);
			ChatSession.getInstance(context).loadRoomNames();
			cursor = ChatSession.getInstance(context).loadMessages();
		}
		catch(IOException e) {
	        Log.e("Database", "Database Exception", e);
	        this.exception = e;
		}
		
		return cursor;
	}
	
	public Exception getException() {
		
		return this.exception;
	}
}
