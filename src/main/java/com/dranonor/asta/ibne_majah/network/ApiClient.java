/*
 * Lazily builds the single Retrofit instance that the app's service interfaces, such as HadithApi,
 * are created from; every later call returns that same object.
 */
package com.dranonor.asta.ibne_majah.network;

import android.os.Handler;
import android.os.Looper;

import com.dranonor.asta.ibne_majah.AppController;
import com.dranonor.asta.ibne_majah.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app, on the base URL of R.string.api_base_url. Callbacks run on the main
 * thread.
 */
public class ApiClient {

    private static Retrofit retrofit;

    /**
     * Synchronized so that two threads finding null at once can't build two instances. The base
     * URL string is read only on the first build, so a new URL takes effect only after the static
     * field is cleared, as AppTest does.
     */
    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // The Gson converter turns JSON bodies into the entity classes named in the service
            // methods.
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppController.getInstance().getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }
}
