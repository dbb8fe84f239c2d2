/*
 * Base for tests that talk to a live ChatBackend over HTTP. Before each test it clears four
 * singletons, runs AsyncTask work inline and points the JVM's HTTP proxy at a backend on a free
 * port, which it stops afterwards. The helpers drive the UI and finish by idling the main looper.
 */
package de.lorvovo.globalchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import chatbackend.ChatBackend;

import de.lorvovo.globalchat.business.ChatSession;
import de.lorvovo.globalchat.database.ChatDatabase;
import de.lorvovo.globalchat.gcm.GcmRegistrationManager;
import de.lorvovo.globalchat.remote.ChatApi;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the backend stand-in for each test and gives the app a fresh state. */
abstract class BackendTestCase {
    ChatBackend backend;

    @Before
    public void startBackend() throws Exception {
        // Each listed class must declare a static field named instance, or getDeclaredField throws
        // and setup fails; nulling it keeps objects from an earlier test from carrying over.
        for (Class<?> singleton : new Class<?>[] {ChatDatabase.class, ChatSession.class, ChatApi.class, GcmRegistrationManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // InlineExecutorService runs each AsyncTask's background work on the calling thread, so
        // only the posted result waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Port 0 lets the backend take any free port, which is read back through getPort.
        backend = new ChatBackend(0);
        pointAppAt(backend.getPort());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * The proxy properties send plain HTTP requests through the given local port, whatever host
     * the app names; they are JVM-wide, so a later call, as in LoginTest, redirects every request
     * that follows.
     */
    static void pointAppAt(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Types the nickname into MainActivity and taps the start button. */
    static MainActivity login(MainActivity activity, String nickname) {
        ((EditText) activity.findViewById(R.id.nickname)).setText(nickname);
        activity.findViewById(R.id.startButton).performClick();
        idle();
        return activity;
    }

    /** Logs in and starts the ChatActivity that the login opens. */
    static ChatActivity openChat(String nickname) {
        MainActivity main = login(Robolectric.setupActivity(MainActivity.class), nickname);
        // The ChatActivity is built from the intent the login started, so it receives the same
        // extras.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return chat;
    }

    /** Touches the open ColorPickerDialog's gradient, then its confirm area. */
    static Dialog pickColour(float... touches) {
        Dialog picker = ShadowDialog.getLatestDialog();
        View view = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The confirm touch is appended after the caller's pairs: pickColour(200, 100) sends
        // touches at (200, 100) and then at (50, 330), each as a lone ACTION_DOWN.
        float[] points = Arrays.copyOf(touches, touches.length + 2);
        points[touches.length] = 50;
        points[touches.length + 1] = 330;
        for (int i = 0; i < points.length; i += 2) {
            long now = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, points[i], points[i + 1], 0);
            view.dispatchTouchEvent(down);
            down.recycle();
        }
        return picker;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
