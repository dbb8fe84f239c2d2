/*
 * Registers the device with Google Cloud Messaging on a background thread for a
 * GcmRegistrationManager. It writes the new registration ID into the manager's regId field and
 * into its stored preferences. On IOException nothing is stored, and the returned message carries
 * the error text instead.
 */
package de.lorvovo.globalchat.gcm;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

class GcmRegisterTask extends AsyncTask {
	final GcmRegistrationManager owner;
	
	GcmRegisterTask(GcmRegistrationManager owner) {
		this.owner = owner;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		
		return registerDevice((Void[])params);
	}
	
	protected String registerDevice(Void... params) {
		
		String msg = "";
		try {
			if (owner.gcm == null) {
				owner.gcm = GoogleCloudMessaging
						.getInstance(owner.context);
			}
			owner.regId = owner.gcm.register("YOUR_GCM_SENDER_ID");
			msg = "Device registered, registration ID=" + owner.regId;

			// Persist the regID - no need to register again.
			owner.storeRegistrationId(owner.context,
					owner.regId);
		} catch (IOException ex) {
			msg = "Error :" + ex.getMessage();
		}
		return msg;
	}
}
