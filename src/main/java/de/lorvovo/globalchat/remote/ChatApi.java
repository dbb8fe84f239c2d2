package de.lorvovo.globalchat.remote;

import com.google.gson.Gson;

import de.lorvovo.globalchat.domain.RemoteMessage;
import de.lorvovo.globalchat.domain.RemoteResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Provides all online calls to the server
 *
 */
public class ChatApi {

	private static ChatApi instance = null;
	
	private ChatApi(){
	}
	
	public static ChatApi getInstance() {
		if (instance == null) {
			instance = new ChatApi();
		}
		return instance;
	}
	
	/**
	 * Connects to the Backend with the provided parameters.
	 * @param version API-Version to be used.
	 * @param hash session hash
	 * @param nick user nickname
	 * @param color color to be used for posts from this user.
	 * @return server response message, null if the request failed
	 */
	public String connect(String version, String hash, String nick, String color) {
		String url = "http://messaging.example/chatroom/connect?version=" + version + "&hash=" + hash + "&nick=" + encode(nick)
				+ "&color=" + encode(color);
		RemoteResponse response = request(url);
		String remoteStatus = null;
		if (response.isSuccess()) {
			remoteStatus = response.getMessage();
		}
		return remoteStatus;
	}

	/**
	 * Notify the backend, that the client is/isn't active
	 * @param version API-Version to be used.
	 * @param hash session hash
	 * @param active true if client is active
	 */
	public void setActive(String version, String hash, boolean active) {
		String url = "http://messaging.example/chatroom/active?version=" + version + "&hash=" + hash + "&active="
				+ (active ? "true" : "false");
		request(url);
	}

	/**
	 * Disconnects the client from the backend
	 * @param version API-Version to be used.
	 * @param hash session hash
	 * @return true if no error at disconnect
	 */
	public boolean disconnect(String version, String hash) {
		String url = "http://messaging.example/chatroom/disconnect?version=" + version + "&hash=" + hash;
		return request(url).isSuccess();
	}

	/**
	 * Sends a message to the room, where the client is connected.
	 * @param version API-Version to be used.
	 * @param hash session hash
	 * @param message4Room Message as String
	 * @return true if sending successful, false if the request failed
	 * @throws UnsupportedEncodingException if UTF-8 encoding is not supported
	 */
	public boolean sendMessage(String version, String hash, String message4Room) throws UnsupportedEncodingException {
		boolean success = false;
		String url = "http://messaging.example/chatroom/message?version=" + version + "&hash=" + hash + "&message="
				+ URLEncoder.encode(message4Room, "UTF-8");
		success = request(url).isSuccess();
		return success;
	}

	/**
	 * Poll for new messages
	 * @param version API-Version to be used.
	 * @param hash session hash
	 * @return Arraylist of messages, null if the request failed
	 */
	public ArrayList<RemoteMessage> getMessages(String version, String hash) {
		String url = "http://messaging.example/chatroom/getmessage?version=" + version + "&hash=" + hash;
		ArrayList<RemoteMessage> messageList = null;
		RemoteResponse remoteResponse = request(url);
		if (remoteResponse.isSuccess()) {
			Type remoteMessageListType = new MessageListType().getType();
			messageList = new Gson().fromJson(remoteResponse.getMessage(), remoteMessageListType);
		}
		return messageList;
	}

	/**
	 * Request a list of available rooms from server
	 * @param version API-Version to be used.
	 * @return list of available rooms as Strings, null if the request failed
	 */
	public ArrayList<String> getRooms(String version) {
		String url = "http://messaging.example/chatroom/getroom?version=" + version;
		ArrayList<String> roomList = null;
		RemoteResponse remoteResponse = request(url);
		if (remoteResponse.isSuccess()) {
			Type roomListType = new RoomListType().getType();
			roomList = new Gson().fromJson(remoteResponse.getMessage(), roomListType);
		}
		return roomList;
	}

	/**
	 * Switch to an existing room
	 * @param version API-Version
	 * @param hash session hash
	 * @param room Name of the room
	 * @return true on success
	 */
	public boolean enterRoom(String version, String hash, String room) {
		String url = "http://messaging.example/chatroom/enterRoom?version=" + version + "&hash=" + hash + "&room=" + encode(room);
		boolean success = false;
		RemoteResponse remoteResponse = request(url);
		if (remoteResponse.isSuccess() && remoteResponse.getMessage() != null && remoteResponse.getMessage().length() > 0) {
			Type booleanType = new BooleanType().getType();
			Boolean result = new Gson().fromJson(remoteResponse.getMessage(), booleanType);
			success = result.booleanValue();
		}
		return success;
	}

	/**
	 * Creates a new room
	 * @param version API-Version to be used.
	 * @param room Name of the room to create.
	 * @return server response message, null if the request failed
	 */
	public String createRoom(String version, String room) {
		String url = "http://messaging.example/chatroom/newRoom?version=" + version + "&room=" + encode(room);
		String roomStatus = null;
		RemoteResponse response = request(url);
		if (response.isSuccess()) {
			roomStatus = response.getMessage();
		}
		return roomStatus;
	}

	/**
	 * Requests the room, where the user currently is connected to
	 * @param version Api Version
	 * @param hash session hash
	 * @return room name, empty if the request failed
	 */
	public String getUserRoom(String version, String hash) {
		String url = "http://messaging.example/chatroom/userIsInRoom?version=" + version + "&hash=" + hash;
		String room = "";
		RemoteResponse response = request(url);
		if (response.isSuccess()) {
			Type stringType = new StringType().getType();
			room = new Gson().fromJson(response.getMessage(), stringType);
		}
		return room;
	}

	private RemoteResponse request(String path) {
		InputStream inputStream;
		RemoteResponse response = new RemoteResponse();
		response.setSuccess(true);
		try {
			URL url = new URL(path);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			response.setHttpCode(urlConnection.getResponseCode() + "");
			response.setMessage(urlConnection.getResponseMessage());
			if (response.getHttpCode().equals("200")) {
				inputStream = urlConnection.getInputStream();
				if (inputStream != null) {
					response.setMessage(readStream(inputStream));
					inputStream.close();
				}
				urlConnection.disconnect();
			} else {
				response.setSuccess(false);
			}
			
		} catch (IOException e) {
			response.setSuccess(false);
		}

		return response;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String readStream(InputStream is) throws IOException {
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = "";
		try {
			while ((line = rd.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
