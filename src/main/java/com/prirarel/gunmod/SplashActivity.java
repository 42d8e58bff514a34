/*
 * Shows a full-screen splash that, when a network is present, fetches two remote JSON arrays and
 * then opens AddonInfoActivity. The first request only sets AppApplication.value from the entry
 * whose id matches this package. The second sets cpAdEnabled the same way, picks the next
 * not-installed app to promote in a rotation whose position is kept in SharedPreferences, hides
 * the progress bar and navigates. Without a network, a dialog sends the user to Wi-Fi settings and
 * onRestart rebuilds the activity to try again. The progress bar's visibility doubles as the sign
 * that requests were queued.
 */
package com.prirarel.gunmod;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.prirarel.gunmod.Utills.Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    private ProgressBar mProgressBar;
    private String jsonResponse;
    private SharedPreferences mSharedPreferences;
    /**
     * Index into the promoted-apps array where the rotation resumes; it is read from preferences
     * at start and stored back as one past the chosen entry, or 0 when none is chosen.
     */
    private int currentAd;
    /**
     * The app chosen for promotion; it stays null when the scan finds none, and then no extra is
     * passed to the next screen.
     */
    private Data mdata;
    private static ArrayList<Data> mlist_f;

    int wrapCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        currentAd = mSharedPreferences.getInt(getString(R.string.current_ad), 0);

        mProgressBar = findViewById(R.id.pgbr);
        mProgressBar.setIndeterminate(false);

        // Without a network neither request is queued, so the splash stays open behind the dialog
        // until the user comes back to it (onRestart).
        if (isNetAvailable()) {

            showprogressdialog();

            makeJsonArrayRequest();

            getMyAppsData();

        } else
            dialogMsg("Turn WiFi ON and Retry", "OK");
    }

    /**
     * Only the network path calls showprogressdialog, so a return from the settings screen while
     * offline finds the bar still hidden. Once requests are queued the bar stays visible until
     * navigation, so a restart then does not start a second load.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Nothing was queued while offline: back from the Wi-Fi settings, the start runs again
        if (mProgressBar.getVisibility() != View.VISIBLE)
            recreate();
    }

    public void showprogressdialog() {
        // isShown also requires every ancestor to be visible; both guards make repeated show or
        // hide calls no-ops.
        if (!mProgressBar.isShown()) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.bringToFront();
            mProgressBar.setEnabled(true);
        }
    }

    public void hideProgressdialog() {
        if (mProgressBar.isShown()) {
            mProgressBar.setEnabled(false);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The title depends on whether the button text equals the install string, ignoring case. Only
     * a button titled OK opens the Wi-Fi settings; any other button just closes the dialog.
     */
    public void dialogMsg(String message, String button_title) {
        AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
        alertDialog.setMessage(message);
        if (button_title.equalsIgnoreCase(getString(R.string.install)))
            alertDialog.setTitle(getString(R.string.app_mcpe_error_title));
        else
            alertDialog.setTitle(getString(R.string.app_error));

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, button_title, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (button_title.equalsIgnoreCase("OK")) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    public boolean isNetAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Needs a current default network that is both connected and available; a null active
        // network counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }

    /**
     * Its result affects only AppApplication.value. Navigation never waits for it, so a late
     * response still sets the value after the splash has closed, and a failure is only logged.
     */
    private void makeJsonArrayRequest() {

        JsonArrayRequest req = new JsonArrayRequest("https://storage.example/appdata/Config/AppReviewSwitch.json",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            jsonResponse = "";
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject json = (JSONObject) response.get(i);
                                String app_id = json.getString("id");
                                // Every matching entry overwrites the value, so the last match in
                                // the array wins.
                                if(app_id.equalsIgnoreCase(getPackageName()))
                                    AppApplication.value = json.getInt("value");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Volley", "Error: " + error.getMessage());
            }
        });

        // Adding request to request queue
        // Set the retry policy with initial timeout 20sec and no retries
        req.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppApplication.getInstance().addToRequestQueue(req);
    }


    /**
     * Rotation example with 4 entries and saved index 2: entry 2 is this app, so the index moves
     * to 3. Entry 3 is installed, so it moves to 4, which equals the length. The one allowed wrap
     * resets it to 0 and rescans. Entry 0 is not installed, so it becomes mdata and 1 is saved for
     * the next launch.
     */
    private void getMyAppsData(){

        mlist_f = new ArrayList<>();

        JsonArrayRequest req = new JsonArrayRequest("https://storage.example/appdata/Ads/NativeCrossContent/MyApps.json",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // A saved index at or past the list length means the last entry was
                            // shown last time, or the list has shrunk, so start again from the top.
                            if(currentAd >= response.length()){
                                currentAd = 0;
                            }

                            jsonResponse = "";
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject json = (JSONObject) response.get(i);
                                String app_id = json.getString("id");
                                if(app_id.equalsIgnoreCase(getPackageName()))
                                    AppApplication.getInstance().cpAdEnabled = json.getInt("enabled");
                            }


                            // currentAd only moves forward at the index the loop is on, so each
                            // skip makes the very next iteration the candidate and entries are
                            // tried in order.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject json = (JSONObject) response.get(i);
                                if(i == currentAd) {
                                    if (json.getString("id").equalsIgnoreCase(getPackageName())) {
                                        currentAd++;
                                    }else if(!isAppInstalled(json.getString("id"))) {
                                            mdata = new Data(json.getString("id"),
                                                    json.getString("name"),
                                                    json.getString("image_url"),
                                                    String.valueOf(json.getInt("value")),
                                                    json.getString("desc"));

                                        // Storing one past the pick makes the next launch begin
                                        // with the following entry.
                                        mSharedPreferences.edit().putInt(getString(R.string.current_ad), currentAd + 1).apply();
                                        break;
                                    } else
                                        currentAd++;
                                }

                                // Wrap around once and rescan from the first entry
                                if(currentAd == response.length() && wrapCounter == 0) {
                                    // wrapCounter allows only one wrap per activity instance, so a
                                    // list where every entry is skipped ends instead of looping
                                    // forever; i = -1 becomes 0 after the loop's i++.
                                    wrapCounter=1;
                                    currentAd = 0;
                                    i=-1;
                                }
                            }

                            // After a scan that chose nothing, the rotation restarts from the
                            // first entry next time.
                            if(mdata == null)
                                mSharedPreferences.edit().putInt(getString(R.string.current_ad), 0).apply();

                            hideProgressdialog();

                            // Navigation happens on success, on a JSON error and on a network
                            // error, so the splash advances once this request ends, unless Back
                            // has closed it.
                            moveToAddonActivity();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();

                            hideProgressdialog();
                            moveToAddonActivity();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Volley", "Error: " + error.getMessage());
                // hide the progress dialog
                hideProgressdialog();
                moveToAddonActivity();
            }
        });

        // Adding request to request queue
        // Set the retry policy with initial timeout 20sec and no retries
        req.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppApplication.getInstance().addToRequestQueue(req);
    }

    public void moveToAddonActivity(){
        // Back already closed the splash while the request was pending
        if (isFinishing())
            return;
        // The receiver gets the promoted app under the same key that is used for the preference.
        Intent intent = new Intent(this, AddonInfoActivity.class);
        if(mdata != null)
            intent.putExtra(getString(R.string.current_ad), mdata);

        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    /**
     * Returns true only when the package is found and its sourceDir equals publicSourceDir,
     * ignoring case. An unknown package logs the exception and counts as not installed.
     */
    public boolean isAppInstalled(String packageName) {
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(packageName, 0);

            if (ai.sourceDir.equalsIgnoreCase(ai.publicSourceDir)) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return false;
    }

}
