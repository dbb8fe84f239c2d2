package de.lorvovo.globalchat.remote;

import com.google.gson.reflect.TypeToken;

/**
 * Implementing GSON's TypeToken for Boolean class
 *
 */
class BooleanType extends TypeToken<Boolean> {
}
