package de.lorvovo.globalchat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import chatbackend.ChatBackend;

import de.lorvovo.globalchat.business.ChatSession;
import de.lorvovo.globalchat.database.ChatDatabase;
import de.lorvovo.globalchat.gcm.GcmRegistrationManager;
import de.lorvovo.globalchat.remote.ChatApi;

import java.io.IOException;
import java.lang.reflect.Field;

import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the backend stand-in for one test and gives the app a fresh state. */
final class TestBackend {

    private TestBackend() {
    }

    static ChatBackend start() throws IOException {
        for (Class<?> singleton : new Class<?>[] {ChatDatabase.class, ChatSession.class, ChatApi.class, GcmRegistrationManager.class}) {
            try {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        ChatBackend backend = new ChatBackend(0);
        pointAppAt(backend.getPort());
        return backend;
    }

    static void pointAppAt(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
