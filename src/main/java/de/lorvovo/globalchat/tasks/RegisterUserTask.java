package de.lorvovo.globalchat.tasks;

import android.content.Context;
import android.os.AsyncTask;

import de.lorvovo.globalchat.exception.FatalErrorException;
import de.lorvovo.globalchat.exception.RoomExistsException;
import de.lorvovo.globalchat.business.ChatSession;

import java.io.IOException;
import java.net.ConnectException;

/**
 * Connects the session with the given nickname and colour and reports success as a Boolean.
 */
public class RegisterUserTask extends AsyncTask {
	private String username;
	private String color;
	private Context context;
	private Exception exception;
	
	@Override
	public Object doInBackground(Object[] params) {
		
		// The params are cast but never read; the nickname and colour come from the constructor.
		return registerUser((String[])params);
	}
	
	public RegisterUserTask(Context context, String username, String color) {
	
		this.username = username;
		this.color = color;
		this.context = context;
	}
	
	/**
	 * Returns true only if connect throws none of the caught types. Unchecked exceptions
	 * propagate.
	 */
	public Boolean registerUser(String... params) {
		
		try {
			ChatSession.getInstance(this.context).connect(this.username, this.color);
		} catch (ConnectException e) {
			this.exception = e;
			
			return false;
		} catch (RoomExistsException e) {
			this.exception = e;

			return false;
		} catch (IOException e) {
			this.exception = e;
			
            return false;
		} catch (FatalErrorException e) {
			this.exception = e;
			
			return false;
		}
		
		return true;
	}
	
}
