package com.calnovex.ashpazbashy.api;

import android.app.Application;

public class ChefApplication extends Application{

    public static final String TAG = ChefApplication.class.getSimpleName();

    private static ChefApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Holds the running application; stays null until onCreate runs.
        instance = this;
    }


}
