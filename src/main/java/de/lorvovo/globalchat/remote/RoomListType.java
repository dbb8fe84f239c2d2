package de.lorvovo.globalchat.remote;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Implementing GSON's TypeToken for String-ArrayList class
 *
 */
class RoomListType extends TypeToken<ArrayList<String>> {
}
