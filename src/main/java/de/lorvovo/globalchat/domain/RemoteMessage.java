package de.lorvovo.globalchat.domain;

/**
 * One chat message as the backend sends it (filled by Gson).
 */
public class RemoteMessage {
	private String message;
	private String user;
	private String userColor;
	private boolean systemMessage;
	private long time;
	private String id;

	public String getMessage() {
		return message;
	}

	public String getUser() {
		return user;
	}

	public String getUserColor() {
		return userColor;
	}

	public boolean isSystemMessage() {
		return systemMessage;
	}

	public long getTime() {
		return time;
	}

	public String getId() {
		return id;
	}
}
