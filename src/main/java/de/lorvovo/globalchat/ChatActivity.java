package de.lorvovo.globalchat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import de.lorvovo.globalchat.business.ChatSession;
import de.lorvovo.globalchat.dialog.InviteDialog;
import de.lorvovo.globalchat.domain.MessageCursorAdapter;
import de.lorvovo.globalchat.exception.MessageSendException;
import de.lorvovo.globalchat.exception.NotConnectedException;
import de.lorvovo.globalchat.gcm.GcmRegistrationManager;
import de.lorvovo.globalchat.tasks.MessageLoader;
import de.lorvovo.globalchat.tasks.SendMessageTask;

import java.io.IOException;
import java.net.ConnectException;

/**
 * Activity, welche die Chat-Nachrichten anzeigt und neue Nachrichten senden lässt.
 */
public class ChatActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

	/**
	 * Loader, welcher die Nachrichten lädt.
	 */
	private MessageLoader messageLoader;
	
	/**
	 * Speichert die das generelle Progress Dialog.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Speichert den GCM-Identifikator.
	 */
	private String gcmId = "";

	
	/**
	 * Speichert die Anzahl der Mal des Versendens von Nachrichten, welche in regelmäßigen Abstänen dazuführt, dass ein Interstitial angezeigt wird.
	 */
	private int sendCount = 0;
	
	/**
	 * Speichert die Menü-Instanz, welche hierbei als Seitenmenü dient.
	 */
	private SlidingMenu menu;
	
	/**
	 * Speichert die Alert-Dialog Instanz, welche zur Anzeige von verschiedenen Dialogen benutzt wird.
	 */
	AlertDialog dialog;

	/**
	 * Speichert die Animation, welche die Eingabeelemente teiltransparent darstellt.
	 */
	private AlphaAnimation buttonClick;


	/**
	 * Speichert den von Admob bereitgestellten Interstitial.
	 */
	private InterstitialAd interstitialAd;

	
	/**
	 * Führt die Initialisierung der Activity durch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		// Initialisiert den Send Button.
		Button sendButton = (Button) findViewById(R.id.btn_Send);
		sendButton.setOnClickListener(this);

		// The animation runs from 0.75 to 0.75, so it only holds a constant 75 % opacity.
		// setFillAfter keeps that state after it ends instead of snapping back to fully opaque.
		buttonClick = new AlphaAnimation(0.75F, 0.75F);
		buttonClick.setFillAfter(true);
		sendButton.startAnimation(buttonClick);
		sendButton.setAlpha(75.0f);

		ImageButton settingsButton = (ImageButton) findViewById(R.id.button_settings);
		settingsButton.setOnClickListener(this);
		// One animation instance is shared by the send button, the settings button and the input
		// field.
		settingsButton.setAnimation(buttonClick);

		ImageButton addButton = (ImageButton) findViewById(R.id.addButton);
		addButton.setOnClickListener(this);
		
		EditText inputText = (EditText) findViewById(R.id.txt_inputText);
		inputText.setAnimation(buttonClick);
		// This alpha uses the 0–255 scale, so 75 makes the input background about 29 % opaque (75
		// / 255 ≈ 0.29).
		inputText.getBackground().setAlpha(75);
		
		// Wenn es sich um den ersten Start der App handelt, wird ein Tipp angezeigt.
		if (isFirstStart()) {
			// isFirstStart clears its flag on the first call, so this hint appears only once per
			// install.
			findViewById(R.id.help).setVisibility(View.VISIBLE);
			findViewById(R.id.help).setOnClickListener(this);
		} else  {
			findViewById(R.id.help).setVisibility(View.GONE);
		}
		
		// Versucht einen GCM-Identifikator zu bekommen.
		gcmId = GcmRegistrationManager.getInstance(this).getRegistrationId(); 
		// A null or an empty registration ID both count as missing. The dialog's OK leads back to
		// MainActivity, but setup below still continues.
		if (gcmId==null || gcmId.length()<1) { 
			showErrorDialog(getResources().getString(R.string.connectionError)); 
		}
		
		// Prüft ob Internet verfügbar ist.
		if (isNetworkConnected()) {

			// Legt das Modul für Interstitial fest.
	        interstitialAd = new InterstitialAd(this);
	        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			AdRequest adRequest = new AdRequest.Builder().build();
			// The interstitial is only created when a network is present. Offline it stays null,
			// and showInterstitial then does nothing.
			interstitialAd.loadAd(adRequest);
			
			// Zeigt beim Start der App ein Progress Dialog an.
			if (!getIntent().getBooleanExtra("GCM", false)) {
				// Whether or not this runs, onStart creates the dialog while the field is still
				// null. So a fresh start ends up with exactly one dialog.
				progressDialog = new ProgressDialog(this);
				progressDialog.setIndeterminate(true);
				progressDialog.show();
			}
			
			// Startet das Werbemodul für diese View.
			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext())==ConnectionResult.SUCCESS) {
				AdView mAdView = (AdView) findViewById(R.id.adView);
			    // The banner reuses the request built for the interstitial.
			    mAdView.loadAd(adRequest);
			    
				// Startet das Statistikmodul für diese View.
				Tracker t = ((GlobalChatTracker) getApplication()).getTracker();
				t.setScreenName("Chat View");
				t.send(new HitBuilders.AppViewBuilder().build());
			}
		} else {
			showErrorDialog(getResources().getString(R.string.connectionError)); 
		}
	}
	
	/**
	 * Wird nach dem Laden der Nachrichten ausgeführt und zeigt diese oder einen Fehler an.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		
		// Blendet das Progress Dialog aus.
		if (progressDialog!=null) {
			progressDialog.dismiss();
		}
		
		if (cursor == null) {
			// A loader kept across a recreation is not made again by onCreateLoader.
			messageLoader = (MessageLoader) loader;
			// With a null cursor the loader's exception picks the message. Any other exception
			// type, or none, shows no dialog and leaves the list as it was.
			if (messageLoader.getException() instanceof MessageSendException) {
				showErrorDialog(getResources().getString(R.string.connectionError));
			} else if (messageLoader.getException() instanceof ConnectException) {
				showErrorDialog(getResources().getString(R.string.connectionError));
			} else if (messageLoader.getException() instanceof NotConnectedException) {
				showErrorDialog(getResources().getString(R.string.nouserFoundError));
			}
		} else {
			// Setzt die Nachrichten in die View.
			showMessages(cursor);
		}
	}
	
	/**
	 * Lädt alle Nachricten zur Anzeige auf der View.
	 */
	final void loadMessages() {
		LoaderManager lm = getLoaderManager();
		
		// Lädt die Nachrichten erneut.
		lm.initLoader(0, null, this).forceLoad();
	}
	
	/**
	 * Behandelt alle Klickaktionen auf der View.
	 */
	@Override
	public void onClick(View v) {
		
		
		// Wenn der Send Button getippt wurde, wird die eingegebene Nachricht versendet.
		if (v.getId()==R.id.btn_Send) {
			
		
			
		
			// Liest aus der UI aus und überprüft ob ein Text eingegeben wurde.
			EditText et = (EditText)findViewById(R.id.txt_inputText);
			// Whitespace-only input is not sent, but accepted text is sent untrimmed.
			if (et != null && (et.getText().toString().trim().length()>0)) {
			
				// Zählt die Send-Schritte.
				sendCount++;
				
	            SendMessageTask s = new SendMessageTask();
	            s.setLoaderManager(getLoaderManager());
	            s.setActivity(this);
	            // The text is read here, before the field is cleared below; swapping the two would
	            // send an empty string.
	            s.execute(new String[]{et.getText().toString()});

				
				// Startet das Statistikmodul.
				Tracker t = ((GlobalChatTracker) getApplication()).getTracker();
				t.setScreenName("Send");
				t.send(new HitBuilders.AppViewBuilder().build());
				
				// Bereitet das Text-fenster für den nächsten Input vor
				et.setText("");
				et.setAnimation(buttonClick);
				
				Button sendButton = (Button) findViewById(R.id.btn_Send);  
				sendButton.startAnimation(buttonClick);
				
				// Interstitial Werbung
				if (sendCount>8) {
					showInterstitial();
					sendCount = 0;
					
					// Startet das Statistikmodul.
					t = ((GlobalChatTracker) getApplication()).getTracker();
					t.setScreenName("Interstitial");
					t.send(new HitBuilders.AppViewBuilder().build());
					
				}
				
				
			}
		}
		
		// These are separate ifs, not else-ifs; each view ID matches at most one of them.
		if (v.getId()==R.id.button_settings) {
			new MenuDialogFragment().show(getFragmentManager(), "dialog");
	
		}

		
		if (v.getId()==R.id.help) {
		    findViewById(R.id.help).setVisibility(View.GONE);
		}		
		
		if (v.getId()==R.id.addButton) {
			InviteDialog iDialog = new InviteDialog();
			iDialog.setContext(this);
			iDialog.show(getFragmentManager(), "dialog");			
		}
		
	}

	/**
	 * Baut das Loader Objekt für den Cursor auf.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		if (gcmId==null || gcmId.length()<1) { 
			gcmId = GcmRegistrationManager.getInstance(this).getRegistrationId(); 
			if (gcmId==null || gcmId.length()<1) { 
				Tracker t = ((GlobalChatTracker) getApplication()).getTracker();
				t.setScreenName("Unretrievable GCM ID");
				t.send(new HitBuilders.AppViewBuilder().build());			
			}
		}
		// The loader receives whatever gcmId holds at this point, which may be null or empty.
		messageLoader = new MessageLoader(this, gcmId); 
		return messageLoader;
	}
	
	
	/**
	 * Setzt die Nachrichten in die View und bereitet das Seitenmenü vor.
	 * 
	 * @param cursor Nachrichten-Cursor.
	 */
	private void showMessages(Cursor cursor) {
		// An empty cursor leaves any existing adapter in place, so the list keeps showing the
		// earlier messages.
		if (cursor.getCount() > 0) {
			MessageCursorAdapter m = new MessageCursorAdapter(this, cursor, 0);
			ListView historyListView = (ListView) findViewById(R.id.chatListView);
			historyListView.setAdapter(m);
		}
		
		// The sliding menu is built only on the first successful load and reused on later reloads.
		if (menu==null) {
			menu = new SlidingMenu(this); 
			menu.setMode(SlidingMenu.LEFT); 
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			menu.setFadeDegree(0.35f);
			menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT); 
			menu.setMenu(R.layout.menu);
		}
	}
	
	

	@Override
	public void onLoaderReset(Loader loader) {
		
	}
	
	/**
	 * Zeigt einen Fehlerdialog an.
	 * 
	 * @param errorMessage Fehlernachricht.
	 */
	private void showErrorDialog(String errorMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.messageError);
		builder.setMessage(errorMessage)
		       .setCancelable(false)
		       .setPositiveButton("OK", new ReturnToMainListener(this));
		dialog = builder.create();
		dialog.show();
	}


	/**
	 * Wird beim Starten der Activity aufgerufen.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// The field is never set back to null. So this creates a dialog only on an instance's
		// first start; later restarts reload without one.
		if (progressDialog==null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
		loadMessages();
	}
	
	private BroadcastReceiver receiver = new ChatReceiver(this);
	
	/**
	 * Wird beim Wiederaufrufen der Activity ausgeführt.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so new-message broadcasts reach this
		// activity only while it is resumed. The calls must stay paired, since unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		getApplicationContext().registerReceiver(receiver, new IntentFilter("CHAT_ACTIVITY_NEWMESSAGE"));
		
		try {
			// The session hash is refreshed from the registration ID on every resume.
			ChatSession.getInstance(this).setHash(GcmRegistrationManager.getInstance(this).getRegistrationId());
		} catch (IOException e) {
			showErrorDialog(this.getResources().getString(R.string.generalError));
		}
		
		// Markiert den Nutzer als aktiv.
		new DatabaseUpdateThread(this).start();


    }    

	/**
	 * Wird beim Zerstören der Activity aufgerufen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Open dialogs are dismissed so their windows do not outlive the activity.
		if (dialog!=null && dialog.isShowing()) {
		    dialog.dismiss();
		}
		if (progressDialog!=null) {
			progressDialog.dismiss();
		}

		
	}
	
	/**
	 * Wird beim Beenden der Activity aufgerufen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		getApplicationContext().unregisterReceiver(receiver);
	}
	
	/**
	 * Prüft ob eine Netzwerkverbrindung verfügbar ist.
	 * 
	 * @return True, wenn eine Netzwerkverbindung gefunden wurde, andernfalls False.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		
		// Only Wi-Fi and mobile networks are checked; any other network type counts as not
		// connected.
		if (
			cm!=null && 
			((cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) ||
			(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null &&  cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED))			
		   ) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Prüft und markiert den ersten Start der App.
	 * 
	 * @return True, falls es sich um den ersten Start handelt.
	 */
	private boolean isFirstStart() {
		boolean firstRun;
		SharedPreferences globalSettings = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing key defaults to true. It is set to false with commit() before returning, so
		// only the first call per install returns true.
		if (globalSettings.getBoolean("first_start", true)) {
			globalSettings.edit().putBoolean("first_start", false).commit();
			firstRun = true;
		} else {
			firstRun = false;
		}
		return firstRun;
	}
	
	
	  // Zeigt das Interstitial an, sofern es geladen wurde.
	  public void showInterstitial() {
	    if (interstitialAd != null && interstitialAd.isLoaded()) {
	      interstitialAd.show();
	    }
	  }


	
}
