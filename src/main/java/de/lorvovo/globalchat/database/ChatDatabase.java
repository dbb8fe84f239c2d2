package de.lorvovo.globalchat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides access to Sqlite Database, creation, insert, update,...
 * 
 */
public class ChatDatabase extends SQLiteOpenHelper {

	private static ChatDatabase instance = null;
	private final Context context;
	private String path;
	private SQLiteDatabase database;

	private ChatDatabase(Context context) {
		super(context, "globalchat", null, 1);
		this.context = context;
		path = context.getDatabasePath("globalchat").getPath();
		if (database == null) {
			prepare(false);
			openDatabase();
		}
	}

	public static ChatDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new ChatDatabase(context);
		}
		return instance;
	}

	/**
	 * Returns the api version to be used in remote calls.
	 * @return Api-Version.
	 */
	public String getVersion() {
		String version = null;
		Cursor cursor = database.rawQuery("SELECT VALUE FROM VERSION", null);
		if (cursor.getCount() == 1) {
			cursor.moveToNext();
			version = cursor.getString(0);
		}
		cursor.close();
		return version;
	}

	/**
	 * Stores a new message in the database (message received from Server)
	 * @param message Message content
	 * @param nick Sender's Nickname
	 * @param color Sender's ChatColor
	 * @param systemMessage 1 if a system Message, else 0
	 * @param time Timestamp
	 * @param remoteId Message-ID set by server
	 */
	public void insertMessage(String message, String nick, String color, int systemMessage, long time, String remoteId) {
		ContentValues newMessage = new ContentValues();
		newMessage.put("TEXT", message);
		newMessage.put("Nickname", nick);
		newMessage.put("Color", color);
		newMessage.put("SystemMessage", systemMessage);
		newMessage.put("Time", time);
		newMessage.put("remoteID", remoteId);
		database.insert("MESSAGE", null, newMessage);
	}

	/**
	 * Loads all stored messages.
	 * @return Cursor including all stored messages ordered by id
	 */
	public Cursor getMessages() {
		Cursor cursor = database.rawQuery("SELECT _id,TEXT,Nickname,Color,SystemMessage,remoteID FROM MESSAGE ORDER BY _id", null);
		return cursor;
	}

	/**
	 * Deletes all stored messages.
	 */
	public void clearMessages() {
		database.delete("MESSAGE", null, null);
	}

	/**
	 * Checks database existence and copies it from the assets if necessary.
	 * @param force Recreate database?
	 */
	public void prepare(boolean force) {
		boolean exists = databaseExists();
		if (force || !exists) {
			getWritableDatabase();
			// Closes the open connections, so that the copy does not replace a database in use.
			close();
			try {
				copyFromAssets();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}

	private boolean databaseExists() {
		SQLiteDatabase checkDatabase = null;
		try {
			checkDatabase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException ex) {
		}
		if (checkDatabase != null) {
			checkDatabase.close();
		}
		return checkDatabase != null;
	}

	private void copyFromAssets() throws IOException {
		InputStream assetsDB = context.getAssets().open("globalchat.db");
		OutputStream assetsDBDestination = new FileOutputStream(path);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = assetsDB.read(buffer)) > 0) {
			assetsDBDestination.write(buffer, 0, length);
		}

		assetsDBDestination.flush();
		assetsDBDestination.close();
		assetsDB.close();

	}

	public void openDatabase() {
		database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() {
		if (database != null) {
			database.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
