/*
 * Tests push handling: each push is broadcast with the receive action, passed by
 * GCMBroadcastReceiver to GCMIntentService under a wake lock, and handled by calling
 * onHandleIntent directly. The message text selects the action: a message push reloads the open
 * chat, a connected push opens ChatActivity, and a disconnected push clears the database and
 * returns to MainActivity. When the app looks as if it is in the background, each instead posts
 * one notification whose tap opens the matching activity.
 */
package de.lorvovo.globalchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import chatbackend.ChatBackend;

import de.lorvovo.globalchat.database.ChatDatabase;
import de.lorvovo.globalchat.remote.ChatApi;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PushNoticeTest extends BackendTestCase {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Broadcasts a push as the push service does and lets GCMIntentService handle what reaches it. */
    private void push(String messageType, String text) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // A null argument leaves the extra out, which is how
        // errorsDeletedAndEmptyPushesOnlyComplete sends a push with no text.
        if (messageType != null) {
            intent.putExtra("message_type", messageType);
        }
        if (text != null) {
            intent.putExtra("message", text);
        }
        app.sendBroadcast(intent);
        idle();
        Intent handed = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), handed.getComponent().getClassName());
        // The receiver started the service with an explicit component and holds a wake lock until
        // the service is done.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Robolectric only records started services, so the service is built here and its
        // onHandleIntent run with the handed intent.
        Robolectric.buildIntentService(GCMIntentService.class, handed).create().get().onHandleIntent(handed);
        idle();
        // The wake lock is released once the service has finished, for every push type, including
        // those it ignores.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    private void toBackground() {
        // An empty list of running processes makes the app look as if it is not in the foreground.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(new ArrayList<>());
    }

    private Notification onlyNotice(String text, Class<?> opens) {
        NotificationManager notices = app.getSystemService(NotificationManager.class);
        // Exactly one notification must be posted, so a push may not produce extra ones.
        assertEquals(1, shadowOf(notices).size());
        Notification notice = shadowOf(notices).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notificationTitle), shadowOf(notice).getContentTitle());
        assertEquals(text, shadowOf(notice).getContentText());
        assertEquals(opens.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        return notice;
    }

    @Test
    public void newMessagesReloadChatOrNotify() throws Exception {
        ChatActivity chat = openChat("Alice");
        // A second device posts a message after this chat was opened, so the message only appears
        // if the push makes the chat reload.
        ChatApi.getInstance().connect(ChatBackend.VERSION, "other-device", "Bob", "-1");
        ChatApi.getInstance().sendMessage(ChatBackend.VERSION, "other-device", "Anyone here?");
        push(null, "*MESSAGES*");
        ListView list = chat.findViewById(R.id.chatListView);
        View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("Anyone here?", ((TextView) last.findViewById(R.id.textListRowText)).getText().toString());

        toBackground();
        push(null, "*MESSAGES*");
        onlyNotice(app.getString(R.string.notificationMessage), ChatActivity.class);
    }

    @Test
    public void connectedOpensChatOrNotifies() {
        push(null, "*CONNECTED*");
        assertEquals(ChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        toBackground();
        push(null, "*CONNECTED*");
        onlyNotice(app.getString(R.string.notificationConnected), ChatActivity.class);
    }

    @Test
    public void disconnectedResetsSessionAndReturnsToMainOrNotifies() {
        openChat("Alice");
        assertTrue(ChatDatabase.getInstance(app).getMessages().getCount() > 0);
        push(null, "*DISCONNECTED*");
        assertEquals(0, ChatDatabase.getInstance(app).getMessages().getCount());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertTrue(main.getBooleanExtra("DISCONNECTED", false));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        boolean shown = false;
        // Every shown dialog is searched because the latest one need not be the disconnect
        // message; the rating prompt may also be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown |= dialog instanceof AlertDialog
                    && activity.getString(R.string.notificationDisconnected).equals(shadowOf((AlertDialog) dialog).getMessage());
        }
        assertTrue(shown);

        toBackground();
        push(null, "*DISCONNECTED*");
        onlyNotice(app.getString(R.string.notificationDisconnected), MainActivity.class);
    }

    @Test
    public void errorsDeletedAndEmptyPushesOnlyComplete() {
        toBackground();
        // Error and deleted pushes and a push without text post no notification and start no
        // activity, though push still checks that the wake lock is released.
        push("send_error", "*MESSAGES*");
        push("deleted_messages", "*MESSAGES*");
        push(null, null);
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
