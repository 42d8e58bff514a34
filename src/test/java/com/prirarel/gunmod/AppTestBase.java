/*
 * Common base for the Robolectric scenarios: a @Before that returns the host and the app's static
 * state to one starting point, plus helpers the subclasses call. AppApplication and AdmobManager
 * keep static fields that outlive a single scenario, so setUpHost resets value, addCounter and the
 * ad state before each one, and subclasses then change them as needed. install() and goOffline()
 * change Robolectric's package and connectivity shadows. idle and idleUntil run the main looper so
 * that queued work and callbacks take effect.
 */
package com.prirarel.gunmod;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirarel.gunmod.Utills.AdmobManager;
import com.squareup.picasso.PicassoProvider;

import stubs.DownloadServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: the download server's stand-in, Picasso's provider, the
 * storage permission, a clean app state, and the other apps installed on demand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    /**
     * Package names the app looks for; install() makes them resolvable and launchable.
     */
    static final String GAME = "com.mojang.minecraftpe";
    static final String LAUNCHER = "net.zhuoweizhang.mcpelauncher";

    protected Application app;

    @Before
    public void setUpHost() throws Exception {
        DownloadServer.start();
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Granted by default, and a scenario that needs a denial overrides it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The baseline the scenarios measure against; for example, addCounter goes from 1 to 2
        // after one install tap.
        AppApplication.value = 0;
        AppApplication.addCounter = 1;
        AdmobManager.myAdStatus = AdmobManager.AdState.NOTHING;
    }

    /** Installs another app with a launcher activity, as the game or the launcher app. */
    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        shadowOf(app.getPackageManager()).installPackage(info);
        // An installed package alone has no launch intent; the activity plus a MAIN/LAUNCHER
        // filter let getLaunchIntentForPackage resolve it.
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    protected void goOffline() {
        // A null active network is the offline state the app checks.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected boolean rated() {
        // True only once the "rating" flag has been stored as false; an unset flag counts as not
        // rated.
        return !PreferenceManager.getDefaultSharedPreferences(app).getBoolean("rating", true);
    }

    protected static void idle() {
        // Runs only what is due now; delayed work needs idleFor or idleUntil.
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 15 s of real time. */
    protected static boolean idleUntil(BooleanSupplier condition) {
        // Uses wall time, not looper time. Each pass advances the looper 20 ms and sleeps 10 ms so
        // background threads can progress, which gives at most about 1500 passes in 15 s. A
        // timeout returns false and leaves the assertion to the caller.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked, because a BooleanSupplier caller cannot declare the checked
                // exception.
                throw new RuntimeException(e);
            }
        }
        return true;
    }

    /** The texts of the TextViews under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Buttons are TextViews, so their labels count; views that are neither TextView nor
        // ViewGroup add nothing, and children are visited depth-first.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
