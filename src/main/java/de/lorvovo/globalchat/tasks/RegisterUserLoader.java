/*
 * Loader that connects the shared ChatSession with a nickname and colour on a worker thread. It
 * returns TRUE on success and FALSE on failure. Each of the four caught exception types is stored,
 * so after a FALSE result the caller can read the cause from getException.
 */
package de.lorvovo.globalchat.tasks;

import android.content.AsyncTaskLoader;
import android.content.Context;

import de.lorvovo.globalchat.exception.FatalErrorException;
import de.lorvovo.globalchat.exception.RoomExistsException;
import de.lorvovo.globalchat.business.ChatSession;

import java.io.IOException;
import java.net.ConnectException;

public class RegisterUserLoader extends AsyncTaskLoader {
	private String username;
	private String color;
	private Context context;
	private Exception exception;
	
	@Override
	public Object loadInBackground() {
		
		return registerUser();
	}
	
	public RegisterUserLoader(Context context, String username, String color) {
		super(context);
		
		this.username = username;
		this.color = color;
		this.context = context;
	}
	
	public Boolean registerUser() {
		
		try {
			// ConnectException is a subclass of IOException, so it has to be caught before the
			// IOException clause for the code to compile. Unchecked exceptions are not caught and
			// propagate.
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
	
	public Exception getException() {
		
		return this.exception;
	}
}
