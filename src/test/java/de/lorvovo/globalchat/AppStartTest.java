/*
 * Drives MainActivity and the activities and receivers around it through Robolectric, with the
 * backend already running and all singletons reset. Each feature is checked by its lasting traces:
 * the rating prompt by the "apprater" preferences it writes, the GCM registration by the id and
 * version in the "MainActivity" preferences, WebViewActivity by the URL its WebView last loaded,
 * and the upgrade path by the chat database after a package-replaced broadcast.
 */
package de.lorvovo.globalchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import chatbackend.ChatBackend;

import de.lorvovo.globalchat.database.ChatDatabase;
import de.lorvovo.globalchat.gcm.GcmRegistrationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What MainActivity starts besides the login, the web page screen and the upgrade receiver. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends BackendTestCase {
    private Application app;

    @Before
    public void setUp() {
        // Kept so the tests read the same SharedPreferences and send broadcasts through the
        // context the app itself uses.
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts MainActivity and taps one button of the rating prompt it shows. */
    private MainActivity answerPrompt(int button) {
        // Clears Robolectric's dialog record, so the dialog read next can only come from this
        // start of MainActivity.
        ShadowAlertDialog.reset();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the positive button's text makes sure the latest dialog is the rating prompt
        // before any button is pressed.
        assertEquals("Rate Now", prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        prompt.getButton(button).performClick();
        // Runs the main looper's queued work, so the click's effects, such as preference commits,
        // started activities and toasts, exist before the asserts.
        idle();
        assertFalse(prompt.isShowing());
        return activity;
    }

    @Test
    public void ratingPromptStoresTheAnswer() {
        SharedPreferences prefs = app.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Later stores nothing, so the next start shows the prompt again, which the following
        // answerPrompt call relies on.
        answerPrompt(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(prefs.contains("dontshowagain"));

        // No, Thanks stores dontshowagain as true; after that a fresh start shows no dialog, so
        // the latest dialog stays null after the reset.
        answerPrompt(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(prefs.getBoolean("dontshowagain", false));
        ShadowAlertDialog.reset();
        Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Clearing the preferences brings the prompt back for the Rate Now case.
        prefs.edit().clear().commit();
        MainActivity activity = answerPrompt(AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("dontshowagain", false));
        assertEquals("market://details?id=de.lorvovo.globalchat", shadowOf(activity).getNextStartedActivity().getDataString());

        prefs.edit().clear().commit();
        // With activity checking on, starting an intent that no activity resolves throws, so Rate
        // Now takes its other path: the preference is still stored, and a toast is shown instead
        // of the store page.
        shadowOf(app).checkActivities(true);
        answerPrompt(AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("dontshowagain", false));
        assertEquals("You have pressed Rate Now button", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationIsStoredPerAppVersion() {
        Robolectric.setupActivity(MainActivity.class);
        SharedPreferences prefs = app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", "");
        assertFalse(id.isEmpty());
        assertEquals(1, prefs.getInt("appVersion", 0));
        GcmRegistrationManager manager = GcmRegistrationManager.getInstance(app);
        assertEquals(id, manager.getRegistrationId());

        // Storing an older app version makes getRegistrationId register again: the new id differs,
        // and both the id and the current version are written back.
        prefs.edit().putInt("appVersion", 0).commit();
        String renewed = manager.getRegistrationId();
        assertNotEquals(id, renewed);
        assertEquals(renewed, prefs.getString("registration_id", ""));
        assertEquals(1, prefs.getInt("appVersion", 0));
    }

    @Test
    public void webPageScreenLoadsUrlWithoutJavaScript() {
        Intent page = new Intent(app, WebViewActivity.class).putExtra("url", "http://messaging.example/blog");
        WebView web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get().findViewById(R.id.webViewFP);
        assertEquals("http://messaging.example/blog", shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getJavaScriptEnabled());

        // Started without a url extra, the WebView loads nothing.
        web = Robolectric.setupActivity(WebViewActivity.class).findViewById(R.id.webViewFP);
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void upgradeReloadsDatabaseFromAsset() {
        ChatDatabase database = ChatDatabase.getInstance(app);
        database.insertMessage("Hello", "Alice", "-1", 0, 1L, "7");
        assertEquals(1, database.getMessages().getCount());
        // The broadcast is limited to this package; once it is handled, the inserted row is gone
        // and the database version equals ChatBackend.VERSION.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        idle();
        assertEquals(0, database.getMessages().getCount());
        assertEquals(ChatBackend.VERSION, database.getVersion());
    }
}
