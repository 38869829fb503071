package com.calnovex.ashpazbashy.api;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class ChefApplication extends Application{

    public static final String TAG = ChefApplication.class.getSimpleName();

    private static ChefApplication instance;

    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Holds the running application; stays null until onCreate runs.
        instance = this;
    }

    public static synchronized ChefApplication getInstance() {
        return instance;
    }

    /** The app's one request queue, made on first use, so its worker threads start only once. */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }
}
