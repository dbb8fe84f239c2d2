package de.lorvovo.globalchat.remote;

import com.google.gson.reflect.TypeToken;

import de.lorvovo.globalchat.domain.RemoteMessage;

import java.util.ArrayList;

/**
 * Implementing GSON's TypeToken for RemoteMessage-ArrayList class 
 *
 */
class MessageListType extends TypeToken<ArrayList<RemoteMessage>> {
}
