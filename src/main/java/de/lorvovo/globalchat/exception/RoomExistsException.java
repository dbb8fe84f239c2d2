/*
 * Thrown by ChatSession.connect when the server answers ERROR_EXISTING.
 */
package de.lorvovo.globalchat.exception;

public class RoomExistsException extends Exception{
	
	public RoomExistsException() {
		super();
	}

}
