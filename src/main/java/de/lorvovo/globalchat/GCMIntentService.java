package de.lorvovo.globalchat;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.lorvovo.globalchat.business.ChatSession;
import de.lorvovo.globalchat.business.ForegroundCheckTask;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Runs on the IntentService worker thread. Every intent ends by releasing the wake lock taken by
 * GCMBroadcastReceiver.
 */
public class GCMIntentService extends IntentService {
	/**
	 * NotificationManager, welcher die Handlungen eines Notification Objektes managed.
	 */
	private NotificationManager notificationManager;
	
	/**
	 * Erzeugt den Service.
	 */
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}
	
	/**
	 * Wird beim Empfangen einer GCM ausgelöst.
	 */
    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        
        // Ermittelt den Typ der Nachricht.
        String messageType = gcm.getMessageType(intent);
        // Intents without extras skip all handling but still reach completeWakefulIntent below.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // Sendefehler werden ignoriert.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                // Gelöschte Nachrichten werden ignoriert.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            	try {
            		
                    // Blocking on get() is possible here because onHandleIntent runs on the worker
                    // thread, not the main thread.
                    boolean foreground = new ForegroundCheckTask().execute(this).get();
                	
                    // These checks match substrings of the whole extras dump rather than a
                    // specific key. They are not exclusive, so one payload can trigger several
                    // branches.
                    if (extras.toString().contains("*MESSAGES*")) {
							if (foreground) {
								Intent startNotify = new Intent("CHAT_ACTIVITY_NEWMESSAGE"); 
								getApplicationContext().sendBroadcast(startNotify);
							} else {
								showNotification(getResources().getString(R.string.notificationMessage), ChatActivity.class);
							}
                    }
							
                    // "*DISCONNECTED*" does not contain "*CONNECTED*", because here the asterisk
                    // must come directly before "CONNECTED".
                    if (extras.toString().contains("*CONNECTED*")) {
							if (foreground) {
								Intent startNotify = new Intent(getApplicationContext(), ChatActivity.class);
								// Starting an activity from a service context requires
								// FLAG_ACTIVITY_NEW_TASK.
								startNotify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(startNotify);
							} else {
								showNotification(getResources().getString(R.string.notificationConnected), ChatActivity.class);
							}
                    }

                    
						if (extras.toString().contains("*DISCONNECTED*")) {
								// The session is reset before branching, so it happens whether or
								// not the app is in the foreground.
								ChatSession.getInstance(getApplicationContext()).reset();
								if (foreground) {
									Intent startNotify = new Intent(getApplicationContext(), MainActivity.class);
									startNotify.putExtra("DISCONNECTED", true);
									startNotify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(startNotify);
								} else {
									showNotification(getResources().getString(R.string.notificationDisconnected), MainActivity.class);
								}
                        }
								

				} catch (InterruptedException e) {
					Log.e("GCM", "Exception", e);
				} catch (ExecutionException e) {
					Log.e("GCM", "Exception", e);
				} catch (IOException e) {
					Log.e("GCM", "Exception", e);
				}
            	
            }
        }
        // This must run on every path, including ignored types and caught exceptions, or the wake
        // lock is never released.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }
    
    /**
     * Zeigt eine Notification über eine neue Nachricht in der Statusleiste des Handys an.
     * 
     * @param text Nachrichtentext.
     * @param returnTo Activity, in welche der Nutzer zurückkehren soll.
     */
	private void showNotification(String text, Class returnTo) {

		// Ermittelt die Instanz des Notification Managers.
		notificationManager = (NotificationManager)
				getSystemService(Context.NOTIFICATION_SERVICE);

		// Erstellt den Standard-PendingIntent, welcher zum Rücksprung zur Ebene führt, von welcher die Notification ausging.
		PendingIntent contentIntent = 
				PendingIntent.getActivity(this, 0,
						new Intent(this, returnTo), 0);

		// Erzeugt die Notification und setzt die Nachricht an.
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.ic_notification) 
		.setContentTitle(getResources().getString(R.string.notificationTitle)) 
		.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
		.setContentText(text);

		// Setzt den Intent.
		mBuilder.setContentIntent(contentIntent);

		// Zeigt die Notification an.
		notificationManager.notify(1, mBuilder.build());
	}
	

}
