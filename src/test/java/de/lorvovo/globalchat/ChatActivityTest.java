/*
 * Tests ChatActivity end to end against the backend: chat rows, the help hint, sending, the room
 * menu, the active flag, the invite dialog, the settings dialog and the connection error. Other
 * participants are created by calling ChatApi directly with a second device id before the chat
 * opens, and server state is read back through backend.findUser. Most steps click a view and idle
 * the main looper, while waitFor polls for server-side changes that idling does not settle.
 */
package de.lorvovo.globalchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import chatbackend.ChatBackend;

import de.lorvovo.globalchat.remote.ChatApi;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends BackendTestCase {

    /** The rows the chat list shows, each as its label and text views. */
    private static List<View> rows(ChatActivity chat) {
        // Each row is built by adapter.getView with no view to reuse, so it shows the adapter's
        // data at call time; a list with no adapter yields an empty list.
        ListView list = chat.findViewById(R.id.chatListView);
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.textListRowText)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times with 50 ms pauses, about five seconds, then asserts once more, so
        // a condition that never holds fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String started(ChatActivity chat) {
        // Takes the next started intent off Robolectric's queue, so a second call sees the one
        // after it, or null.
        Intent next = shadowOf(chat).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void showsUserAndSystemRowsAndHintOnFirstStartOnly() throws Exception {
        // A second device joins and posts before this login, so the chat's first load shows its
        // entry as a system row and its message as a user row.
        ChatApi.getInstance().connect(ChatBackend.VERSION, "other-device", "Bob", "-16776961");
        ChatApi.getInstance().sendMessage(ChatBackend.VERSION, "other-device", "Hello everyone");
        ChatActivity chat = openChat("Alice");
        // Layout checks: the list got a height, and the send button's bottom edge lies within the
        // window.
        assertTrue(chat.findViewById(R.id.chatListView).getHeight() > 0);
        View send = chat.findViewById(R.id.btn_Send);
        int[] at = new int[2];
        send.getLocationInWindow(at);
        assertTrue(at[1] + send.getHeight() <= chat.getWindow().getDecorView().getHeight());

        List<View> rows = rows(chat);
        View system = rows.get(0);
        assertEquals("Bob entered the room", text(system));
        assertEquals(View.GONE, system.findViewById(R.id.textListRowLabel).getVisibility());
        View user = rows.get(1);
        TextView label = user.findViewById(R.id.textListRowLabel);
        assertEquals("Hello everyone", text(user));
        assertEquals("Bob", label.getText().toString());
        // The label's text colour is the colour string given at connect, read as an int.
        assertEquals(-16776961, label.getCurrentTextColor());

        View help = chat.findViewById(R.id.help);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        assertEquals(View.GONE, help.getVisibility());
        // A fresh ChatActivity starts with the hint hidden, so dismissing it outlives the instance
        // that showed it.
        ChatActivity again = Robolectric.setupActivity(ChatActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.help).getVisibility());
    }

    @Test
    public void sendsTypedTextButNotBlankText() {
        ChatActivity chat = openChat("Alice");
        EditText input = chat.findViewById(R.id.txt_inputText);
        input.setText("Hi there");
        chat.findViewById(R.id.btn_Send).performClick();
        idle();

        assertEquals("", input.getText().toString());
        List<View> rows = rows(chat);
        assertEquals("Hi there", text(rows.get(rows.size() - 1)));

        // Whitespace-only input adds no row: the count matches the one taken after the first send.
        input.setText("   ");
        chat.findViewById(R.id.btn_Send).performClick();
        idle();
        assertEquals(rows.size(), rows(chat).size());
    }

    @Test
    public void roomMenuListsEntersAndCreatesRooms() throws Exception {
        // With one created room, the menu shows the lobby, that room and the input row, which
        // makes three items.
        ChatApi.getInstance().createRoom(ChatBackend.VERSION, "Talk");
        ChatActivity chat = openChat("Alice");
        RoomMenuListFragment menu = (RoomMenuListFragment) chat.getFragmentManager().findFragmentById(R.id.roomMenu);
        ListView list = menu.getListView();
        RoomMenuAdapter rooms = (RoomMenuAdapter) list.getAdapter();
        assertEquals(3, rooms.getCount());
        assertEquals("Lobby", rooms.getItem(0).getName());
        assertTrue(rooms.getItem(0).highlighted);
        assertFalse(rooms.getItem(1).highlighted);
        assertTrue(rooms.getItem(2).editable);

        View addRow = rooms.getView(2, null, list);
        // Add with an empty field creates nothing, so the count stays at three.
        addRow.findViewById(R.id.btn_Add).performClick();
        idle();
        assertEquals(3, ((RoomMenuAdapter) list.getAdapter()).getCount());
        ((EditText) addRow.findViewById(R.id.rowedit)).setText("Games");
        addRow.findViewById(R.id.btn_Add).performClick();
        idle();
        // The adapter is fetched again because adding a room can set a new one; the new room
        // appears at index 2.
        rooms = (RoomMenuAdapter) list.getAdapter();
        assertEquals("Games", rooms.getItem(2).getName());

        // Clicking position 1 enters the second room: the backend records it for the user, and the
        // ChatActivity started next ends with the entry message.
        list.performItemClick(null, 1, 1);
        idle();
        assertEquals("Talk", backend.findUser("Alice").room);
        Intent next = shadowOf(chat).getNextStartedActivity();
        ChatActivity inTalk = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        idle();
        List<View> rows = rows(inTalk);
        assertEquals("Alice entered the room", text(rows.get(rows.size() - 1)));
    }

    @Test
    public void resumingMarksUserActive() throws Exception {
        openChat("Alice");
        // The active flag is set on the server after the chat resumes, so it is polled rather than
        // read once.
        waitFor(() -> backend.findUser("Alice").active);
    }

    @Test
    public void inviteSendsTypedTextOrIsAborted() {
        ChatActivity chat = openChat("Alice");
        chat.findViewById(R.id.addButton).performClick();
        idle();
        AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) invite.findViewById(R.id.editInvite)).setText("Join me");
        invite.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming wraps an ACTION_SEND intent carrying the typed text in a chooser.
        Intent chooser = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Join me", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        chat.findViewById(R.id.addButton).performClick();
        idle();
        invite = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling closes the dialog and starts nothing.
        invite.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(invite.isShowing());
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    private static Dialog openSettings(ChatActivity chat) {
        chat.findViewById(R.id.button_settings).performClick();
        idle();
        // The settings menu is a DialogFragment added under the tag "dialog"; its Dialog holds the
        // menu's views.
        return ((DialogFragment) chat.getFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    @Test
    public void settingsMenuDisconnectsChangesColourAndOpensImpressum() throws Exception {
        ChatActivity chat = openChat("Alice");
        String black = backend.findUser("Alice").color;
        openSettings(chat).findViewById(R.id.changeColor).performClick();
        idle();
        // Touches the gradient and then the confirm area; the chosen colour reaches the backend,
        // so the stored colour changes.
        pickColour(200, 100);
        idle();
        assertNotEquals(black, backend.findUser("Alice").color);

        openSettings(chat).findViewById(R.id.impressum).performClick();
        assertEquals(ImpressumActivity.class.getName(), started(chat));

        openSettings(chat).findViewById(R.id.disconnect).performClick();
        // Disconnecting removes the user on the server, so the test polls until the user is gone.
        waitFor(() -> backend.findUser("Alice") == null);
        Intent next = shadowOf(chat).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        // The MainActivity opened after the disconnect starts no activity, so it does not log in
        // again by itself.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void missingRegistrationOrNetworkShowsConnectionError() {
        // An executor that drops every task stops all background work, and ChatActivity is started
        // without a login, so it shows the connection error.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        ChatActivity chat = Robolectric.setupActivity(ChatActivity.class);
        AlertDialog error = chat.dialog;
        assertEquals(chat.getString(R.string.connectionError), shadowOf(error).getMessage());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the error returns to MainActivity.
        assertEquals(MainActivity.class.getName(), started(chat));

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With both Wi-Fi and mobile network info cleared there is no network, so even a full
        // login ends in the same error; the inline executor is restored first so the login
        // actually runs.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        error = openChat("Alice").dialog;
        assertEquals(chat.getString(R.string.connectionError), shadowOf(error).getMessage());
    }
}
