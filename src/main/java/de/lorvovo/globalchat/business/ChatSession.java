/*
 * Keeps a single process-wide chat session (server hash, API version from the local database,
 * nickname, current room, room list) and routes each action through ChatApi, copying the server's
 * messages into ChatDatabase. The version is read once, when the singleton is built. setHash must
 * come before connect, disconnect, markActive or loadMessages reach the server, because those skip
 * the remote call while the hash is null. enterRoom and loadMessages replace the stored message
 * table with the server's list, which callers read back through the returned Cursor.
 */
package de.lorvovo.globalchat.business;

import android.content.Context;
import android.database.Cursor;

import de.lorvovo.globalchat.exception.FatalErrorException;
import de.lorvovo.globalchat.exception.RoomExistsException;
import de.lorvovo.globalchat.database.ChatDatabase;
import de.lorvovo.globalchat.remote.ChatApi;
import de.lorvovo.globalchat.domain.RemoteMessage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.util.ArrayList;

/**
 * Handles the session, messages, rooms,...
 *
 */
public class ChatSession {
	private static ChatSession instance = null;
	private String nickname;
	private String hash = null;
	private String version = null;
	private boolean connected = false;
	private String roomName;
	private ArrayList<String> roomNames;
	private Context context;

	private ChatSession(Context context) {
		ChatDatabase chatDatabase = ChatDatabase.getInstance(context);
		// Stays null unless the VERSION table holds exactly one row.
		this.version = chatDatabase.getVersion();
	}

	/**
	 * Only the first caller's context builds the instance; later calls return it whatever context
	 * they pass.
	 */
	public static ChatSession getInstance(Context context) {
		if (instance == null) {
			instance = new ChatSession(context);
		}
		return instance;
	}

	public void clearMessages() {
		ChatDatabase.getInstance(context).clearMessages();
	}

	public void connect(String nickname, String color) throws FatalErrorException, RoomExistsException, ConnectException {
		String remoteMessage = null;
		if (hash != null) {
			remoteMessage = ChatApi.getInstance().connect(version, hash, nickname, color);
		}
		// Null means either no hash was set or the request failed; both cases surface as
		// ConnectException.
		if (remoteMessage == null) {
			throw new ConnectException();
		} else if (remoteMessage.equalsIgnoreCase("ERROR_EXISTING")) {
			throw new RoomExistsException();
		} else if (remoteMessage.equalsIgnoreCase("FATAL_ERROR")) {
			throw new FatalErrorException();
		} else {
			connected = true;
			this.nickname = nickname;
			roomName = ChatApi.getInstance().getUserRoom(version, hash);
		}
	}

	public void disconnect() {
		boolean disconnected = false;
		if (hash != null) {
			disconnected = ChatApi.getInstance().disconnect(version, hash);
		}
		// Messages and the connected flag change only when the server confirms; without a hash
		// nothing changes.
		if (disconnected) {
			clearMessages();
			connected = false;
		}
	}

	public void reset() throws IOException {
		clearMessages();
	}

	public void markActive() throws IOException {
		if (hash != null) {
			ChatApi.getInstance().setActive(version, hash, true);
		}
	}

	public void sendMessage(String message) throws UnsupportedEncodingException {
		ChatApi.getInstance().sendMessage(version, hash, message);
		ChatApi.getInstance().getMessages(version, hash);
	}

	public boolean enterRoom(String roomname) throws IOException {
		boolean entered = ChatApi.getInstance().enterRoom(version, hash, roomname);
		if (entered) {
			this.roomName = roomname;
			clearMessages();
			// The refill is what matters here, so the returned cursor is closed at once.
			loadMessages().close();
		}
		return entered;
	}

	public String createRoom(String roomname) {
		return ChatApi.getInstance().createRoom(version, roomname);
	}

	public Cursor loadMessages() {
		ArrayList<RemoteMessage> remoteMessages = null;
		if (hash != null) {
			remoteMessages = ChatApi.getInstance().getMessages(version, hash);
		}
		// An empty or failed fetch leaves the stored messages untouched, so the cursor then shows
		// the previous contents.
		if (remoteMessages != null && remoteMessages.size() > 0) {
			ChatDatabase.getInstance(context).clearMessages();
			for (RemoteMessage message : remoteMessages) {
				ChatDatabase.getInstance(context).insertMessage(message.getMessage(), message.getUser(), message.getUserColor(),
						message.isSystemMessage() ? 1 : 0, message.getTime(), message.getId());
			}
		}
		return ChatDatabase.getInstance(context).getMessages();
	}

	public void loadRoomNames() throws IOException {
		ArrayList<String> remoteRoomNames = ChatApi.getInstance().getRooms(version);
		// Likewise, a null or empty reply keeps the previous room list.
		if (remoteRoomNames != null && remoteRoomNames.size() > 0) {
			roomNames = remoteRoomNames;
		}
	}

	public void setHash(String hash) throws IOException {
		this.hash = hash;
	}

	public ArrayList<String> getRoomNames() {
		return roomNames;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getNickname() {
		return nickname;
	}

}
