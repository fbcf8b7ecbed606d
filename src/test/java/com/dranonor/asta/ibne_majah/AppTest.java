/*
 * Base class for the Robolectric tests. Each test starts activities through Robolectric, advances
 * the main looper by hand, and inspects views and dialogs through shadows. Activities that the app
 * itself starts are only recorded, so a test reads the intent with next() and starts it with
 * start(Intent). After each test, the database and Retrofit singletons are cleared so the next
 * test gets new instances, while the HTTP server started by startServer stays up for the rest of
 * the run.
 */
package com.dranonor.asta.ibne_majah;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dranonor.asta.ibne_majah.database.LocalDatabaseManager;
import com.dranonor.asta.ibne_majah.entity.HadithObject;
import com.dranonor.asta.ibne_majah.entity.HomeObject;
import com.dranonor.asta.ibne_majah.network.ApiClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.billing.BillingClient;
import stub.server.HadithServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the tests: screens started as the host starts them, the main looper run, views found
 * by text, a seeded book, and the hadith API stand-in. Singletons are reset after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static and never stopped, so once started, one server serves every test class in the JVM.
     */
    private static HttpServer server;

    @After
    public void reset() {
        // Must run before the field is cleared, because db() reaches the current instance through
        // AppController.
        db().close();
        ReflectionHelpers.setStaticField(LocalDatabaseManager.class, "instance", null);
        // With the field cleared, ApiClient.getInstance builds a new Retrofit, which also undoes
        // the instance that HadithListTest swaps in.
        ReflectionHelpers.setStaticField(ApiClient.class, "retrofit", null);
        // Billing ownership is static state too, so it goes back to not owned for the next test.
        BillingClient.setOwnedForTest("remove_ads", false);
    }

    public static void startServer() throws Exception {
        if (server == null) {
            String url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
            // The port is taken from the app's own base URL string, so ApiClient's requests reach
            // this server.
            server = HadithServer.start(Uri.parse(url).getPort());
        }
    }

    static LocalDatabaseManager db() {
        return AppController.getInstance().getDatabase();
    }

    /** Book 3, downloaded, with three hadiths; the third's text says PRAYER. */
    static List<HadithObject> seed() {
        HomeObject book = new HomeObject(3, "كتاب الصلاة", "Prayer", "1");
        db().insertBook(book);
        List<HadithObject> hadiths = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // Hadith ids are 301 to 303 in category 3. Only the first hadith has both narrator
            // fields set, which the share texts in HadithDetailTest depend on.
            hadiths.add(new HadithObject(300 + i, 3, i == 1 ? "عن" : "", "نص " + i,
                    i == 1 ? "Narrated:" : "", (i == 3 ? "The PRAYER " : "Text ") + i, "Ref " + i));
            db().insertHadith(hadiths.get(i - 1));
        }
        return hadiths;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        // The class comes from the intent's component, so an intent recorded from the app can be
        // started directly, and its extras reach the activity.
        Class<T> activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /** The next activity the app started. */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper for the given time, with pauses so worker threads can post back. */
    public static void idle(long millis) throws InterruptedException {
        // Runs one pass per started 100 ms. idle(300) makes three passes: 60 ms of real sleep and
        // 300 ms of looper time. idle(50) still makes one pass.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The shown view whose text is the given one, in the root or the latest dialog. */
    static View find(View root, String text) {
        // Buttons and EditTexts are TextViews, so a button is found by its label and an empty
        // EditText by the empty string. isShown also requires every ancestor to be visible.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && root.isShown()) {
            return root;
        }
        // Searches depth-first and returns the first match, so with duplicate texts the earliest
        // view in child order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view that opens a list dialog, then the list's item. */
    static void pick(Activity activity, int viewId, int which) {
        // Idling after the first click lets the dialog appear before its list is used. The item
        // click then passes which as both the position and the id.
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) dialog()).getListView().performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(String text) {
        // Searches only the latest dialog. If no shown view there has the text, find returns null
        // and the click throws.
        find(dialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
