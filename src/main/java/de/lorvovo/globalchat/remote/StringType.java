package de.lorvovo.globalchat.remote;

import com.google.gson.reflect.TypeToken;

/**
 * Implementing GSON's TypeToken for String class
 *
 */
class StringType extends TypeToken<String> {
}
