/*
 * Dialog button listener that starts MainActivity from the given activity's application context,
 * whichever button was pressed; the current activity is not finished here.
 */
package de.lorvovo.globalchat;

import android.content.DialogInterface;
import android.content.Intent;

class RestartClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RestartClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
        activity.startActivity(intent);
    }
}
