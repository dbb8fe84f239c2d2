/*
 * Tests MainActivity's login against the backend. A successful login starts ChatActivity and
 * stores the nickname in the "loginKey" preferences. A taken nickname, a refused connection and a
 * connection dropped mid-response each show an error dialog and leave the start button enabled;
 * the failing connections come from pointing the HTTP proxy at a closed port or at droppingServer.
 * Further tests cover a blank nickname, the picked colour and automatic login with a stored
 * nickname.
 */
package de.lorvovo.globalchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import chatbackend.ChatBackend;

import de.lorvovo.globalchat.remote.ChatApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends BackendTestCase {

    private static SharedPreferences loginPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("loginKey", Context.MODE_PRIVATE);
    }

    /**
     * Consumes the next started intent and asserts that it targets the expected activity.
     */
    private static void assertStarted(Class<?> expected, MainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginOpensChatAndStoresNickname() {
        MainActivity activity = login(Robolectric.setupActivity(MainActivity.class), "Alice");

        assertStarted(ChatActivity.class, activity);
        assertEquals("Alice", loginPrefs().getString("login", null));
        assertNotNull(backend.findUser("Alice"));

        // Back from the chat, a new nickname logs in with that nickname.
        login(activity, "Zed");
        assertStarted(ChatActivity.class, activity);
        assertNotNull(backend.findUser("Zed"));
    }

    @Test
    public void loginErrorsShowDialogsAndEnableStartAgain() throws Exception {
        // Another device already holds this nickname, so the login is refused with the nickname
        // error, nothing is stored and the start button is enabled again.
        ChatApi.getInstance().connect(ChatBackend.VERSION, "other-device", "Bob", "-1");
        MainActivity activity = login(Robolectric.setupActivity(MainActivity.class), "Bob");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.nicknameError), shadowOf(dialog).getMessage());
        assertNull(loginPrefs().getString("login", null));
        assertTrue(activity.findViewById(R.id.startButton).isEnabled());
        // Confirming the nickname error starts MainActivity anew.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertStarted(MainActivity.class, activity);

        int closedPort;
        // Binding port 0 and closing the socket at once yields a port with no listener, so
        // connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        pointAppAt(closedPort);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = login(controller.get(), "Carol");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.connectionError), shadowOf(dialog).getMessage());
        assertTrue(activity.findViewById(R.id.startButton).isEnabled());

        // Turned while the failed login's loader is kept: the stored nickname fails the same way.
        activity = controller.recreate().get();
        idle();
        // The recreated activity shows a dialog of its own rather than the old one, with the same
        // message.
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.connectionError), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The connection drops while the answer is read: no answer, so no login.
        try (ServerSocket dropping = droppingServer()) {
            pointAppAt(dropping.getLocalPort());
            activity = login(Robolectric.setupActivity(MainActivity.class), "Dora");
        }
        // Reading the body fails, so no activity starts and the connection error is shown.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.connectionError), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Answers each request with a chunked body's first chunk size, then drops the connection. */
    private static ServerSocket droppingServer() throws IOException {
        // Port 0 picks a free port; the caller closes the server, which makes accept throw and
        // ends the thread.
        ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads request lines up to the blank line that ends the headers.
                    while (!request.readLine().isEmpty()) { }
                    // After the status line and headers comes "10", which announces a 16-byte
                    // chunk that never arrives; leaving the try block then closes the socket.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n10\r\n".getBytes());
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        return server;
    }

    @Test
    public void blankNicknameSendsNothing() {
        // An empty nickname starts nothing, stores nothing and leaves the start button enabled.
        MainActivity activity = login(Robolectric.setupActivity(MainActivity.class), "");

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(loginPrefs().getString("login", null));
        assertTrue(activity.findViewById(R.id.startButton).isEnabled());
    }

    @Test
    public void pickedColourColoursNicknameAndIsSentAtLogin() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.buttonColor).performClick();
        // The hue bar at column 5, then the gradient at column 255, row 1: hueColors[5] one row down.
        assertFalse(pickColour(15, 20, 265, 51).isShowing());
        int colour = ((EditText) activity.findViewById(R.id.nickname)).getCurrentTextColor();
        // Each colour channel may differ from the expected value by up to 3.
        assertEquals(254, Color.red(colour), 3);
        assertEquals(0, Color.green(colour), 3);
        assertEquals(30, Color.blue(colour), 3);
        login(activity, "Dora");
        // The nickname's text colour is what the backend receives, as the decimal string of the
        // int.
        assertEquals(String.valueOf(colour), backend.findUser("Dora").color);
    }

    @Test
    public void storedNicknameLogsInAtStartUnlessNickChanges() throws Exception {
        // MainActivity runs once before a nickname is stored; the second start then logs in with
        // the stored nickname without any tap.
        Robolectric.setupActivity(MainActivity.class);
        loginPrefs().edit().putString("login", "Emil").commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        assertStarted(ChatActivity.class, activity);
        assertNotNull(backend.findUser("Emil"));

        // Restarting the backend clears its users and resets the singletons and the proxy port for
        // the second case.
        stopBackend();
        startBackend();
        loginPrefs().edit().putString("login", "Emil").commit();
        // With the changeNick extra, MainActivity starts nothing, removes the stored nickname and
        // leaves the field empty.
        Intent changeNick = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("changeNick", true);
        activity = Robolectric.buildActivity(MainActivity.class, changeNick).setup().get();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(loginPrefs().getString("login", null));
        assertEquals("", ((EditText) activity.findViewById(R.id.nickname)).getText().toString());
    }
}
