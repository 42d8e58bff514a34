package com.prirarel.gunmod;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.prirarel.gunmod.Utills.AdmobManager;

/**
 * Holds the app-wide state: the review switch, the cross-promotion flag, the ad counter, the
 * interstitial manager and the one Volley queue.
 */
public class AppApplication extends Application {

    // 1 when AppReviewSwitch.json turns the rating prompt on for this app
    public static int value = 0;
    public static int addCounter = 0;
    public static AdmobManager manager;
    private static AppApplication mInstance;

    // 1 when MyApps.json enables the promoted row for this app
    public int cpAdEnabled = 0;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        manager = new AdmobManager(this);
    }

    public static synchronized AppApplication getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }
}
