/*
 * Starts the app-wide state when the process launches. onCreate stores this Application in a
 * static field and creates the shared LocalDatabaseManager, and the screens reach both through
 * getInstance(). Callers therefore depend on onCreate having run first.
 */
package com.dranonor.asta.ibne_majah;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.dranonor.asta.ibne_majah.database.LocalDatabaseManager;

public class AppController extends Application {

    /**
     * Set only in onCreate, so getInstance() returns null until then. It holds the Application
     * object, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppController instance;
    private Context context;
    private LocalDatabaseManager databaseManager;

    public static synchronized AppController getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public LocalDatabaseManager getDatabase() {
        return databaseManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // Created once per process here, so every screen that calls getDatabase() shares the same
        // manager.
        databaseManager = LocalDatabaseManager.getInstance(this);
    }
}
