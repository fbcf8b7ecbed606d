/*
 * Drives one cold start end to end and keeps its result for a person to inspect, asserting
 * nothing. Native graphics mode is needed so that drawing into the bitmap gives real pixels. Each
 * step feeds the next. The launch intent is resolved from the package manager, the splash runs for
 * 2000 ms of idle time, and the home activity is started from the intent the splash passed to
 * startActivity. Only after home has idled is its decor view printed and drawn.
 */
package com.dranonor.asta.ibne_majah;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the host would: the launcher activity from the package manager's launch
 * intent, its timers, then the screen it opens. Prints the visible views and draws the screen into
 * target/screen.png. Run: mvn -q test -Dtest=Launch
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

    @Test
    public void launch() throws Exception {
        startServer();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(intent);
        idle(2000);
        // Robolectric records the intent the splash passed to startActivity during the idle above;
        // it is null if the splash has not moved on yet.
        Activity home = start(shadowOf(splash).getNextStartedActivity());
        idle(1000);
        View screen = home.getWindow().getDecorView();
        print(screen, "");
        // The decor view must already be laid out by this point, because a width or height of 0
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which under Maven is the module root,
        // where target/ exists.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the view tree depth first, adding two spaces of indent per level. A view that is GONE
     * or INVISIBLE is skipped together with its whole subtree, so a line such as TextView
     * #toolbarTitle "Sunan Ibne Majah" appears only when it and its parents are visible.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // View.NO_ID is -1, so a view without an id prints no "#" part.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
