package de.lorvovo.globalchat;

import a.a.a.a.f;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import de.lorvovo.globalchat.business.ChatSession;
import de.lorvovo.globalchat.database.ChatDatabase;
import de.lorvovo.globalchat.exception.FatalErrorException;
import de.lorvovo.globalchat.exception.RoomExistsException;
import de.lorvovo.globalchat.gcm.GcmRegistrationManager;
import de.lorvovo.globalchat.gcm.GcmSetup;
import de.lorvovo.globalchat.tasks.RegisterUserLoader;

import java.io.IOException;
import java.net.ConnectException;

/**
 * Implementiert eine Activity, die Komponenten auf der Startseite der App bereitstellt.
 * 
 */
public class MainActivity extends Activity implements LoaderManager.LoaderCallbacks<Boolean>, View.OnClickListener, ColorSelectedListener {

	
	/**
     * NicknameLoader für diese Activity.
     */
    private RegisterUserLoader nicknameLoader;
	
	/**
	 * Speichert das generelle Progress Dialog.
	 */
	private ProgressDialog loadingDialog;

	/**
	 * Speichert die Animation, welche den Button teiltransparent darstellt.
	 */
	private AlphaAnimation clickAnimation;
	
	/**
	 * Führt die Initialisierung der Activity durch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		f.a(this, new com.a.a.a_2());
		
		// Lädt das Layout.
		setContentView(R.layout.activity_main);

		// Weist dem Start-Button die Clickfunktion zu.
		Button registerButton = (Button) findViewById(R.id.startButton);
		registerButton.setOnClickListener(this);
		
		LoaderManager lm = getLoaderManager();
		
		// Wenn es sich um einen Nicknamewechsel handelt, wird der gespeicherte Nick gelöscht.
		if (getIntent().getBooleanExtra("changeNick", false)) {
		    // This clears the whole "loginKey" file before it is read below. The stored nickname
		    // is then null and no automatic login starts.
		    SharedPreferences prefs = getSharedPreferences("loginKey", MODE_PRIVATE);
			prefs.edit().clear().commit();	
		}
		
		// Lädt den Button mit einer Animation, damit er nicht so plump wirkt.
		clickAnimation = new AlphaAnimation(0.6F, 0.6F); 
		// The button holds a constant 60 % opacity, kept after the animation ends by setFillAfter.
		clickAnimation.setFillAfter(true);
		registerButton.startAnimation(clickAnimation);
		
		// Transparenz
		EditText nicknameText = (EditText) findViewById(R.id.nickname);
		// 180 of 255 leaves the nickname background about 71 % opaque.
		nicknameText.getBackground().setAlpha(180);
		
		// Weist dem Farb-Button die Clickfunktion zu.
		ImageButton colorButton = (ImageButton) findViewById(R.id.buttonColor);
		colorButton.setOnClickListener(this);
		
		// Prüft ob die Disconnected-Nachricht vorhanden ist.
		boolean disconnected = this.getIntent().getBooleanExtra("DISCONNECTED", false);
		
		// Prüft ob ein Nickname in den Shared Preferences gespeichert ist.
		SharedPreferences prefs = getSharedPreferences("loginKey", MODE_PRIVATE);
		String loginKey = prefs.getString("login", null);

		// Zeigt nach einem Verbindungsabbruch einen Hinweis an.
		if (disconnected) {
			// OK goes through RestartClickListener, while setup below continues with the dialog
			// open.
			showErrorDialog(getResources().getString(R.string.notificationDisconnected));
		}
		
		// Überprüft die Google Play Services-Verfügbarkeit und initialisiert die Datenbank.
		if (checkPlayServices()) {
			try {
				// getInstance is called only so that the database gets created.
				ChatDatabase.getInstance(this);
				ChatSession.getInstance(this).setHash(GcmRegistrationManager.getInstance(this).getRegistrationId());
			} catch (IOException e) {
				showErrorDialog(getResources().getString(R.string.databaseError));
			}
			 
			// Startet das Statistikmodul für diese View.
			Tracker t = ((GlobalChatTracker) getApplication()).getTracker();
			t.setScreenName("Main");
			t.send(new HitBuilders.AppViewBuilder().build());
		}
		
		// Registriert das Gerät bei GCM.
		GcmSetup.start(this);

		
		// Wenn ein Nickname aus diesem Speicher gelesen werden konnte.
		if (loginKey!=null) {
						
			// Setzt den Text aus den Shared Preferences.
			EditText nickname = (EditText) this.findViewById(R.id.nickname);
			// The nickname must be in the field before the loader starts, because onCreateLoader
			// reads it from the field, not from the preferences.
			nickname.setText(loginKey);

			// Meldet den Nick an.
			lm.initLoader(0, null, this).forceLoad();
		}
	}
	
	/**
	 * Behandelt alle Klickaktionen auf der View.
	 */
	@Override
	public void onClick(View v) {
		
		// Wenn der Start Button getippt wurde, wird der Nickname angemeldet.
		if (v.getId()==R.id.startButton) {
			
			EditText et = (EditText)findViewById(R.id.nickname);
			String nickname = et.getText().toString();
			
			// Liest aus der UI aus und überprüft ob ein Text eingegeben wurde.
			if (nickname!=null && (nickname.length()>0)) {
			
				// Übernimmt den GCM-Identifikator in die Sitzung.
				try {
					// A failure here only shows a dialog; the login below still proceeds.
					ChatSession.getInstance(this).setHash(GcmRegistrationManager.getInstance(this).getRegistrationId());
				} catch (IOException e) {
					showErrorDialog(getResources().getString(R.string.generalError));
				}
				
		        loadingDialog = new ProgressDialog(this);
		        loadingDialog.setIndeterminate(true);
		        loadingDialog.show();
				
				// Deaktiviert den Button.
				findViewById(R.id.startButton).setEnabled(false);
				
				// Meldet den Nick an.
				LoaderManager lm = getLoaderManager();
				// The start button is disabled above and only re-enabled in onLoadFinished, so no
				// second login begins while one is running.
				lm.restartLoader(0, null, this).forceLoad();
			}
		}
		
		
		if (v.getId()==R.id.buttonColor) {
		    ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, this,
		        "picker", Color.BLACK, Color.WHITE);

		    colorPickerDialog.show();
		}


		
		
	}

	
	/**
	 * Überprüft die Verfügbarkeit der Google Play Services.
	 * 
	 * @return Ob die Google Play Services verfügbar sind.
	 */
	private boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            // 9000 is the request code handed to the Play Services error dialog.
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
	                    9000).show();
	        } else {
	            Log.i("MAIN", "This device is not supported.");
	            // An unrecoverable error closes the activity. Both failure cases return false, so
	            // database and tracking setup are skipped.
	            finish();
	        }
	        return false;
	    }
	    return true;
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
		       .setPositiveButton("OK", new RestartClickListener(this));
		// The dialog cannot be cancelled, so it only closes through RestartClickListener.
		AlertDialog alert = builder.create();
		alert.show();

	}

	
	/**
	 * Erzeugt den Loader zur Anmeldung des Nicknames.
	 */
	 @Override
	  public Loader<Boolean> onCreateLoader(int id, Bundle args) {

		 // Liest den Nickname aus.
		 EditText et = (EditText) this.findViewById(R.id.nickname);
		 String nickname = et.getText().toString();
		 
			// Speichert den Nickname in den Shared Preferences.
			SharedPreferences prefs = getSharedPreferences("loginKey", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// The nickname is saved before the result is known; a RoomExistsException removes it
			// again in onLoadFinished.
			editor.putString("login", nickname);
			editor.commit();
		 
		 // Initialisiert den Loader.
		 nicknameLoader = new RegisterUserLoader(this, nickname, colorValue);
		 return nicknameLoader;
	  }

	/**
	 * Wertet das Ergebnis der Anmeldung aus.
	 * 
	 * @param loader Loader.
	 * @param loaded Status.
	 */
	@Override
	public void onLoadFinished(Loader<Boolean> loader, Boolean loaded) {
		if (loadingDialog!=null) {
			loadingDialog.dismiss();
		}
		
		// Unboxing requires the loader to deliver a non-null Boolean.
		if (loaded) {
    		Intent startNotify = new Intent(getApplicationContext(), ChatActivity.class);
			startActivity(startNotify);
		} else {
			  
			// A loader kept across a recreation is not made again by onCreateLoader.
			nicknameLoader = (RegisterUserLoader) loader;
			// The three checks are independent. An exception matching none of them shows nothing,
			// but the button is still re-enabled below.
			if (nicknameLoader.getException() instanceof ConnectException) {	
				showErrorDialog(getResources().getString(R.string.connectionError));
			}
			
			if (nicknameLoader.getException() instanceof RoomExistsException) {	
				showErrorDialog(getResources().getString(R.string.nicknameError));
				
				// Loesche den falschen / schadhaften Nicknamen.
				SharedPreferences prefs = getSharedPreferences("loginKey", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				// Only "login" is removed, so the next start does not log in automatically with a
				// nickname that is already taken.
				editor.remove("login");
				editor.commit();
			}
			
			if (nicknameLoader.getException() instanceof FatalErrorException) {	
				showErrorDialog(getResources().getString(R.string.generalError));
			}
			
	
			 
		}
		
		// Ändert den Startbutton.
		findViewById(R.id.startButton).setEnabled(true);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		
	}
	
   /**
    * The default is Color.BLACK, stored like a picked colour as the decimal string of its int.
    */
   private String colorValue = Color.BLACK + "";

   @Override
   public void onColorSelected(String dialogId, int color) {
        
        // Stored as the decimal string of the ARGB int, so opaque white becomes "-1".
        colorValue = color + "";

        EditText nickText = (EditText) this.findViewById(R.id.nickname);
        nickText.setTextColor(color);
   }	

	
}
