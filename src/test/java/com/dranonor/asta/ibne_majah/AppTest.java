package com.dranonor.asta.ibne_majah;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dranonor.asta.ibne_majah.database.LocalDatabaseManager;
import com.dranonor.asta.ibne_majah.network.ApiClient;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stub.server.HadithServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: starting screens as the host does, running the main looper, and the hadith API
 * stand-in. Singletons are reset by reset() so each test starts with a new database.
 */
public class AppTest {

    private static HttpServer server;

    public static void startServer() throws Exception {
        if (server == null) {
            String url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
            server = HadithServer.start(Uri.parse(url).getPort());
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Runs the main looper for the given time, with pauses so worker threads can post back. */
    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    public static void reset() {
        ReflectionHelpers.setStaticField(LocalDatabaseManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ApiClient.class, "retrofit", null);
    }
}
