/*
 * Thrown by ChatSession.connect when the server answers FATAL_ERROR.
 */
package de.lorvovo.globalchat.exception;

public class FatalErrorException extends Exception {
	
	public FatalErrorException() {
		super();
	}
}
