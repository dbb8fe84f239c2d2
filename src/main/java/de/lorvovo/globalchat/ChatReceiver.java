/*
 * Broadcast receiver tied to one ChatActivity: every broadcast it receives, whatever the intent,
 * makes that activity reload its messages.
 */
package de.lorvovo.globalchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChatReceiver extends BroadcastReceiver {
    final ChatActivity activity;

    ChatReceiver(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.loadMessages();
    }
}
