/*
 * Checked exception with no message or cause; only its type signals.
 */
package de.lorvovo.globalchat.exception;

public class MessageSendException extends Exception {
	 
	 public MessageSendException(){
		 super();
	 }

    
}
