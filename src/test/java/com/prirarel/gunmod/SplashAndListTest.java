/*
 * Robolectric tests drive SplashActivity and AddonInfoActivity: the splash's config fetch and
 * hand-off intent, the offline Wi-Fi dialog, the rotation of the promoted app, the list rows, taps
 * through the interstitial, the rating dialog and the two header buttons. runSplash runs the
 * splash until it finishes. listController builds a list with an optional promoted Data extra and
 * waits until every adapter item has a child view. The promoted app travels as a Parcelable extra,
 * and its rotation index is kept as an int in default shared preferences, both under the key
 * string R.string.current_ad. Tests set static fields of AppApplication directly, so outcomes
 * depend on that shared state.
 */
package com.prirarel.gunmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prirarel.gunmod.Utills.AddonModel;
import com.prirarel.gunmod.Utills.Data;
import com.prirarel.gunmod.adapters.RecyclerViewAdapter;
import com.prirarel.gunmod.fragments.AddonFragment;

import stubs.DownloadServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The splash, the add-on list, its taps, its ads and its promoted row. */
public class SplashAndListTest extends AppTestBase {

    /** Starts the splash and returns the intent it opened the list with. */
    private Intent runSplash() {
        // The wait's result is asserted so that a splash that never finishes fails here, not later
        // as a null intent.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertTrue(idleUntil(() -> splash.isFinishing()));
        // getNextStartedActivity takes the intent out of the shadow's queue, so a second call
        // returns the next started intent or null.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AddonInfoActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * -1 is the default and means the splash has not yet saved a rotation index.
     */
    private int savedAd() {
        return PreferenceManager.getDefaultSharedPreferences(app).getInt(app.getString(R.string.current_ad), -1);
    }

    private void saveAd(int index) {
        // commit writes synchronously, so the next splash started right after this call already
        // reads the new index.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(app.getString(R.string.current_ad), index).commit();
    }

    /**
     * Returns null when the intent has no promoted app, as in the last rotation case.
     */
    private Data promoted(Intent intent) {
        return intent.getParcelableExtra(app.getString(R.string.current_ad));
    }

    @Test
    public void splashFetchesBothConfigsAndOpensTheList() {
        Intent next = runSplash();
        // These two statics are expected to hold the values from the two configs the splash
        // fetched.
        assertEquals(1, AppApplication.value);
        assertEquals(1, AppApplication.getInstance().cpAdEnabled);
        Data data = promoted(next);
        // With no saved index, the first pick is the maps app in category "1", and 2 is saved for
        // the next run.
        assertEquals("com.example.mcpe.maps", data.getId());
        assertEquals("1", data.getCategory());
        assertEquals(2, savedAd());
    }

    @Test
    public void offlineSplashAsksForWifiAndGoesOnWhenTheUserComesBackOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept before going offline so that it can be restored later,
        // imitating Wi-Fi coming back.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        goOffline();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Turn WiFi ON and Retry", shadowOf(dialog).getMessage().toString());
        // The neutral button is expected to open Wi-Fi settings and leave the splash running.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertFalse(splash.isFinishing());
        // back from the settings with Wi-Fi on
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Pause, stop, restart and resume imitate returning from the settings screen, and the
        // splash must check again and go on to the list.
        controller.pause().stop().restart().resume();
        assertTrue(idleUntil(() -> controller.get().isFinishing()));
        assertEquals(AddonInfoActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheSplashWhileItWaitsOpensNothing() {
        // the server answers only once the splash is closed
        DownloadServer.hold();
        ActivityController<SplashActivity> controller;
        try {
            // Setup starts the fetch, which waits on the held server, so the back press and
            // destroy happen while the request is pending.
            controller = Robolectric.buildActivity(SplashActivity.class).setup();
            controller.get().onBackPressed();
            controller.pause().stop().destroy();
        } finally {
            // release sits in finally so that a failing step cannot leave later requests blocked.
            DownloadServer.release();
        }
        // A change from -1 shows that the late answer was handled, yet no activity may start from
        // the closed splash.
        assertTrue(idleUntil(() -> savedAd() != -1));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void rotationSkipsThisAppAndInstalledAppsAndWrapsAround() {
        // Trace: saved index 2 picks skins and saves 3; index 3 is past the end, so the scan
        // wraps, skips this app's entry and picks maps, saving 2.
        saveAd(2);
        assertEquals("com.example.mcpe.skins", promoted(runSplash()).getId());
        assertEquals(3, savedAd());
        // the index past the last entry starts again at the top, past this app's own entry
        assertEquals("com.example.mcpe.maps", promoted(runSplash()).getId());
        assertEquals(2, savedAd());
        // an installed app is skipped, and the scan wraps once to the first candidate
        install("com.example.mcpe.skins");
        // With skins installed, the scan skips it, wraps and lands on maps again, so 2 is saved
        // once more.
        assertEquals("com.example.mcpe.maps", promoted(runSplash()).getId());
        assertEquals(2, savedAd());
        // With every other candidate installed, nothing is promoted: the extra is absent and the
        // index resets to 0.
        install("com.example.mcpe.maps");
        assertNull(promoted(runSplash()));
        assertEquals(0, savedAd());
    }

    private AddonInfoActivity openList(Data ad) {
        return listController(ad).get();
    }

    private ActivityController<AddonInfoActivity> listController(Data ad) {
        Intent intent = new Intent(app, AddonInfoActivity.class);
        // The extra is added only for a non-null ad, so openList(null) behaves like a splash that
        // picked nothing.
        if (ad != null) {
            intent.putExtra(app.getString(R.string.current_ad), ad);
        }
        ActivityController<AddonInfoActivity> controller = Robolectric.buildActivity(AddonInfoActivity.class, intent).setup();
        AddonInfoActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_addon);
        // Waiting until every item has a child keeps getChildAt indexes equal to adapter
        // positions. This holds only while all rows fit on screen.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount()));
        return controller;
    }

    private RecyclerView list(AddonInfoActivity activity) {
        return activity.findViewById(R.id.rv_addon);
    }

    @Test
    public void listShowsEveryAddonWithThePromotedAppThirdAndItsInstallOpensTheStore() {
        // cpAdEnabled is set before the activity is built, because the list is expected to read it
        // when it fills its rows.
        AppApplication.getInstance().cpAdEnabled = 1;
        AddonInfoActivity activity = openList(new Data("com.example.mcpe.maps", "Maps for MCPE",
                "https://storage.example/appdata/Ads/NativeCrossContent/maps.png", "1", "Maps"));
        RecyclerView list = list(activity);
        // Three add-ons plus the promoted row, which sits at index 2, between the second and third
        // add-on.
        assertEquals(4, list.getChildCount());
        assertEquals(Arrays.asList("Rifles Addon"), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("Pistols Addon"), texts(list.getChildAt(1)));
        assertEquals("Maps for MCPE", texts(list.getChildAt(2)).get(0));
        assertEquals(Arrays.asList("Grenades Addon"), texts(list.getChildAt(3)));
        // The install button is expected to open a market details URI built from the promoted
        // Data's id.
        list.getChildAt(2).findViewById(R.id.btn_ad_install).performClick();
        assertEquals("market://details?id=com.example.mcpe.maps",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void promotedAppIsLeftOutWhenDisabledOrNotPicked() {
        Data ad = new Data("com.example.mcpe.maps", "Maps for MCPE", "https://storage.example/x.png", "1", "Maps");
        // Each case here shows only the three add-on rows: ads disabled, a Data with category "0",
        // and no extra at all.
        AppApplication.getInstance().cpAdEnabled = 0;
        assertEquals(3, list(openList(ad)).getChildCount());
        AppApplication.getInstance().cpAdEnabled = 1;
        // Ads are enabled here, but category "0" still leaves the row out.
        assertEquals(3, list(openList(new Data("a", "A", "https://storage.example/x.png", "0", "")) ).getChildCount());
        assertEquals(3, list(openList(null)).getChildCount());
    }

    private Intent tapRow(AddonInfoActivity activity, int row) {
        // The page may open only after an ad loads and closes. The wait's result is not asserted,
        // so a timeout shows up as a null return.
        list(activity).getChildAt(row).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tapOpensTheAddonPageThroughTheInterstitial() {
        AddonInfoActivity activity = openList(null);
        // no ad is ready: one is loaded, shown after the wait, and its close opens the page
        Intent page = tapRow(activity, 1);
        assertEquals(AddonDetailsActivity.class.getName(), page.getComponent().getClassName());
        AddonModel model = page.getParcelableExtra(app.getString(R.string.model_key));
        assertEquals("Pistols Addon", model.getmAddonName());
        // a ready ad is shown at once
        AppApplication.manager.loadInterStitial();
        idleUntil(() -> AppApplication.manager.isAdLoaded());
        page = tapRow(activity, 0);
        assertEquals("Rifles Addon", ((AddonModel) page.getParcelableExtra(app.getString(R.string.model_key))).getmAddonName());
        assertFalse(AppApplication.manager.isAdLoaded());
    }

    @Test
    public void leavingTheListDuringTheAdWaitOpensNothing() {
        ActivityController<AddonInfoActivity> controller = listController(null);
        // The tap starts the ad wait, and the activity is destroyed before that wait has run.
        list(controller.get()).getChildAt(0).performClick();
        controller.pause().stop().destroy();
        // idleFor moves the main looper's clock 3 seconds ahead. That must cover the delay the tap
        // scheduled, yet nothing may open for the destroyed list.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void twoListsAtOnceEachShowTheirOwnRows() {
        AddonInfoActivity activity = openList(null);
        AddonFragment first = new AddonFragment();
        AddonFragment second = new AddonFragment();
        // Two fragments in one container check that neither takes or clears the rows of the other;
        // each must become visible with three add-ons.
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.addon_container, first).add(R.id.addon_container, second).commitNow();
        for (AddonFragment fragment : Arrays.asList(first, second)) {
            RecyclerView rows = fragment.getView().findViewById(R.id.rv_addon);
            assertTrue(idleUntil(() -> rows.getVisibility() == View.VISIBLE));
            assertEquals(3, rows.getAdapter().getItemCount());
        }
    }

    @Test
    public void aRecycledRowShowsTheIconOfItsNewAddon() {
        AddonInfoActivity activity = openList(null);
        RecyclerView list = list(activity);
        // A new adapter binds one holder twice, first to a model with icon 0 and then to one with
        // a drawable, as happens when a row is recycled.
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(activity, Arrays.<Object>asList(
                new AddonModel("No Icon", "addon", 0, "", new ArrayList<>(), "", new ArrayList<>(), ""),
                new AddonModel("Rifles", "addon", R.drawable.guide_rifles, "", new ArrayList<>(), "", new ArrayList<>(), "")), null);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // Whatever the first bind did to the icon view, the second bind must make it visible
        // again.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.img_title).getVisibility());
    }

    @Test
    public void ratingDialogReplacesTheTapUntilTheUserRatesOrCancels() {
        // With value 1 and addCounter 4, the next tap is expected to show the rating dialog
        // instead of opening the page.
        AppApplication.value = 1;
        AppApplication.addCounter = 4;
        AddonInfoActivity activity = openList(null);
        list(activity).getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals("Install Addon?", texts(rating.findViewById(R.id.title)).get(0));
        // after Cancel a tap on this list goes on to the page
        rating.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(AddonDetailsActivity.class.getName(), tapRow(activity, 0).getComponent().getClassName());
        // A fresh list shows the dialog again, so closing it applied only to the previous list.
        activity = openList(null);
        list(activity).getChildAt(0).performClick();
        rating = ShadowDialog.getLatestDialog();
        // dialogButtonCancel opens this app's own store page and records the app as rated.
        rating.findViewById(R.id.dialogButtonCancel).performClick();
        assertEquals("market://details?id=com.prirarel.gunmod", shadowOf(activity).getNextStartedActivity().getData().toString());
        assertTrue(rated());
        // once rated, a tap opens the page directly, with no ad
        ShadowDialog.reset();
        list(activity).getChildAt(0).performClick();
        assertEquals(AddonDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Once the app is rated, a tap neither loads nor holds an interstitial.
        assertFalse(AppApplication.manager.isAdLoading() || AppApplication.manager.isAdLoaded());
    }

    @Test
    public void instructionsAndInfoButtonsOpenTheirScreens() {
        AddonInfoActivity activity = openList(null);
        activity.findViewById(R.id.btn_instructions).performClick();
        assertEquals(InstructionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_info).performClick();
        assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
