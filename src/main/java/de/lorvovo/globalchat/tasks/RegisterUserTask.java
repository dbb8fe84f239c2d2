package de.lorvovo.globalchat.tasks;

import android.content.Context;
import android.os.AsyncTask;

import de.lorvovo.globalchat.exception.FatalErrorException;
import de.lorvovo.globalchat.exception.RoomExistsException;
import de.lorvovo.globalchat.business.ChatSession;

import java.io.IOException;
import java.net.ConnectException;

/**
 * Connects the session with the given credentials and reports success as a Boolean.
 */
public class RegisterUserTask extends AsyncTask {
	private String username;
	private String password;
	private Context context;
	private Exception exception;
	
	@Override
	public Object doInBackground(Object[] params) {
		
		// The params are cast but never read; the credentials come from the constructor.
		return registerUser((String[])params);
	}
	
	public RegisterUserTask(Context context, String username, String password) {
	
		this.username = username;
		this.password = password;
		this.context = context;
	}
	
	/**
	 * Returns true only if connect throws none of the caught types. Unchecked exceptions
	 * propagate.
	 */
	public Boolean registerUser(String... params) {
		
		try {
			ChatSession.getInstance(this.context).connect(this.username, this.password);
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
