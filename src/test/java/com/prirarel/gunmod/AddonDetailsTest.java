/*
 * Drives the add-on details page through Robolectric. Each scenario builds an AddonModel with
 * model(), opens the page on it with open(), taps Install, and then checks files under the game's
 * storage folder, dialogs found through showing(), toasts and the next started activity. Installs
 * only get past the first checks after install(GAME), because without the game package the page
 * answers with an error dialog. Downloads, unpacking and ad loading finish later, so file and
 * dialog checks after a tap are wrapped in idleUntil polls rather than read at once.
 */
package com.prirarel.gunmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.prirarel.gunmod.Utills.AddonModel;
import com.prirarel.gunmod.Utills.Resources;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The add-on page, its installs and the launch dialog. */
public class AddonDetailsTest extends AppTestBase {

    /**
     * Prefix for every behaviour-pack URL that model() builds; resource-pack URLs are passed
     * whole, so the fixtures spell BASE out again for them.
     */
    private static final String BASE = "https://storage.example/appdata/";

    /**
     * The behaviour pack becomes BASE plus bp, and each resource-pack URL is used as given; the
     * third constructor argument is fixed at 0 and the other icon is set after construction.
     */
    private static AddonModel model(String name, String type, String bp, String info, int otherIcon, String guide, String... rp) {
        ArrayList<Resources> names = new ArrayList<>();
        for (String url : rp) {
            // Each resource pack gets an entry named by its last path segment, so BASE +
            // "Addons/rifles_rp.zip" yields "rifles_rp.zip"; every entry gets the same colour,
            // which the picker scenario reads back.
            names.add(new Resources(url.substring(url.lastIndexOf('/') + 1), "#2874A6"));
        }
        // Copies the varargs into an ArrayList, because Arrays.asList alone is fixed-size.
        AddonModel model = new AddonModel(name, type, 0, BASE + bp, new ArrayList<>(Arrays.asList(rp)), info, names, guide);
        model.setmAddonOtherIcon(otherIcon);
        return model;
    }

    /**
     * One resource pack and a non-empty guide, so the launch dialog shows the guide text and the
     * image.
     */
    private static final AddonModel RIFLES = model("Rifles Addon", "addon", "Addons/rifles_bp.zip", "rifles.html",
            R.drawable.guide_rifles, "Turn on Experimental Gameplay.", BASE + "Addons/rifles_rp.zip");
    /**
     * Two resource packs, so Install opens the picker dialog before anything is unpacked.
     */
    private static final AddonModel PISTOLS = model("Pistols Addon", "addon", "Addons/pistols_bp.zip", "pistols.html", 0, "",
            BASE + "Addons/pistols_rp_classic.zip", BASE + "Addons/pistols_rp_gold.zip");
    /**
     * Type "map" with a single archive, which serves both as the behaviour-pack path and as the
     * only resource-pack entry.
     */
    private static final AddonModel MAP = model("Gun Arena", "map", "Maps/gun_arena.zip", "rifles.html", 0, "",
            BASE + "Maps/gun_arena.zip");

    /**
     * Puts the model in the intent under the model_key string; setup() runs create, start and
     * resume, so the views exist when this returns.
     */
    private AddonDetailsActivity open(AddonModel model) {
        Intent intent = new Intent(app, AddonDetailsActivity.class).putExtra(app.getString(R.string.model_key), model);
        return Robolectric.buildActivity(AddonDetailsActivity.class, intent).setup().get();
    }

    /**
     * Resolves a path under the game's folder on Robolectric's external storage, where the checks
     * expect installs to land.
     */
    private static File games(String path) {
        return new File(Environment.getExternalStorageDirectory(), "games/com.mojang/" + path);
    }

    /** Taps Install and waits for the launch dialog. */
    private Dialog installAndWait(AddonDetailsActivity page) {
        page.findViewById(R.id.btn_install).performClick();
        // Fails the calling scenario if no launch dialog appears within idleUntil's 15 s limit.
        assertTrue(idleUntil(() -> launchDialog() != null));
        return launchDialog();
    }

    private static Dialog launchDialog() {
        // The launch dialog is recognised by containing the do_title view, not by its class.
        return showing(R.id.do_title);
    }

    private static Dialog showing(int viewId) {
        // Dismissed dialogs stay in ShadowDialog's list, so isShowing filters them out; the first
        // match wins, and null means none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        // Assumes the view exists and is a TextView; otherwise this throws.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsTheNameAndInfoPageAndUpCloses() {
        AddonDetailsActivity page = open(RIFLES);
        assertEquals("Rifles Addon", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        WebView web = page.findViewById(R.id.webView);
        // The model's info page name is loaded from the app's assets, under addons/.
        assertEquals("file:///android_asset/addons/rifles.html", shadowOf(web).getLastLoadedUrl());
        // Simulates the toolbar Up arrow; the page must finish and enter with move_left_in.
        page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(page.isFinishing());
        assertEquals(R.anim.move_left_in, shadowOf(page).getPendingTransitionEnterAnimationResourceId());
        // A second page checks that Back finishes it too.
        AddonDetailsActivity other = open(PISTOLS);
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    // The rifles' packs and the map are archives with no folder entries.
    @Test
    public void addonInstallUnpacksBothPacksAndTheLaunchDialogOpensTheGame() {
        install(GAME);
        AddonDetailsActivity page = open(RIFLES);
        Dialog dialog = installAndWait(page);
        // The behaviour pack is polled because unpacking goes on after the dialog shows. The
        // resource pack is then checked once without polling, so it must already be in place by
        // the time the behaviour pack is.
        assertTrue(idleUntil(() -> games("behavior_packs/Rifles BP/manifest.json").isFile()));
        assertTrue(games("resource_packs/Rifles RP/manifest.json").isFile());
        // Add-ons use d_myapps2_message, the guide fills do_desc_other, and the image is visible
        // because RIFLES has a non-zero other icon.
        assertEquals(app.getString(R.string.d_myapps2_message), text(dialog, R.id.do_desc));
        assertEquals("Turn on Experimental Gameplay.", text(dialog, R.id.do_desc_other));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.do_img).getVisibility());
        // OK launches the game: the started activity belongs to GAME, which install() gave a
        // launcher activity.
        dialog.findViewById(R.id.do_btn_positive).performClick();
        Intent launch = shadowOf(page).getNextStartedActivity();
        assertEquals(GAME, launch.getComponent().getPackageName());
    }

    @Test
    public void severalResourcePacksArePickedFromADialogOnTheirColours() {
        install(GAME);
        AddonDetailsActivity page = open(PISTOLS);
        // With two resource packs the tap opens the picker instead of the launch flow, so
        // installAndWait is not used.
        page.findViewById(R.id.btn_install).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView rows = picker.findViewById(R.id.dialoglist);
        // Lets the dialog's RecyclerView lay out its rows before they are counted.
        idle();
        assertEquals(2, rows.getChildCount());
        // Rows follow the order of the model's list, so index 1 is the gold pack.
        assertEquals("pistols_rp_gold.zip", texts(rows.getChildAt(1)).get(0));
        // The colour string given in model() comes back as the same RGB value with full alpha.
        assertEquals(0xFF2874A6, ((CardView) rows.getChildAt(1)).getCardBackgroundColor().getDefaultColor());
        // Picking a row installs only that pack, so the classic folder must not exist; the
        // behaviour pack still arrives.
        rows.getChildAt(1).performClick();
        assertTrue(idleUntil(() -> games("resource_packs/Pistols Gold RP/manifest.json").isFile()));
        assertFalse(games("resource_packs/Pistols Classic RP").exists());
        assertTrue(idleUntil(() -> games("behavior_packs/Pistols BP/manifest.json").isFile()));
    }

    @Test
    public void mapInstallUnpacksIntoTheWorldsAndNamesTheMap() {
        install(GAME);
        Dialog dialog = installAndWait(open(MAP));
        // A map is unpacked under minecraftWorlds/<name>, and the presence of db/CURRENT shows the
        // archive's contents landed there.
        assertTrue(games("minecraftWorlds/Gun Arena/db/CURRENT").isFile());
        // Maps use d_myapps_message formatted with ": " plus the name; with an empty guide the
        // second text is hidden.
        assertEquals(String.format(app.getString(R.string.d_myapps_message), ": Gun Arena"), text(dialog, R.id.do_desc));
        assertEquals(View.GONE, dialog.findViewById(R.id.do_desc_other).getVisibility());
        // the game went away meanwhile: OK says to install it
        shadowOf(app.getPackageManager()).removePackage(GAME);
        // OK checks for the game again at tap time, so removing the package after the dialog shows
        // produces the install toast instead of a launch.
        dialog.findViewById(R.id.do_btn_positive).performClick();
        assertEquals("Install Minecraft PE", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheGameOrTheNetworkInstallExplainsWhy() {
        // GAME is not installed here, so Install shows app_mcpe_error.
        AddonDetailsActivity page = open(RIFLES);
        page.findViewById(R.id.btn_install).performClick();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.app_mcpe_error), shadowOf(error).getMessage().toString());
        // The neutral button opens the store page for the game package.
        error.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("market://details?id=com.mojang.minecraftpe&hl=en", shadowOf(page).getNextStartedActivity().getData().toString());

        // The game is still missing, yet the offline message is the one that shows, so the network
        // is checked before the game.
        goOffline();
        page.findViewById(R.id.btn_install).performClick();
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.app_network_error_msg), shadowOf(offline).getMessage().toString());
        offline.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void aReadyInterstitialIsShownFirstAndTheInstallRunsWhenItCloses() {
        install(GAME);
        // Preloads an interstitial so that one is already loaded before the tap.
        AppApplication.manager.loadInterStitial();
        idleUntil(() -> AppApplication.manager.isAdLoaded());
        installAndWait(open(RIFLES));
        // setUpHost starts addCounter at 1, so 2 shows the tap was counted once; the ad is no
        // longer loaded, and the install still completes afterwards.
        assertEquals(2, AppApplication.addCounter);
        assertFalse(AppApplication.manager.isAdLoaded());
        assertTrue(idleUntil(() -> games("behavior_packs/Rifles BP/manifest.json").isFile()));
    }

    @Test
    public void ratingDialogTakesTheTapWhenTheRulesSaySo() {
        install(GAME);
        // With value 1 and addCounter 4, the tap opens the rating dialog instead of installing,
        // and no ad starts loading.
        AppApplication.value = 1;
        AppApplication.addCounter = 4;
        AddonDetailsActivity page = open(RIFLES);
        page.findViewById(R.id.btn_install).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals("Install Addon?", text(rating, R.id.title));
        assertFalse(AppApplication.manager.isAdLoading());
        // after Cancel the next tap installs
        rating.findViewById(R.id.dialogButtonOK).performClick();
        installAndWait(page);
        // A fresh page shows the rating dialog again; dialogButtonCancel opens the app's own store
        // page, and rated() becomes true.
        page = open(RIFLES);
        page.findViewById(R.id.btn_install).performClick();
        rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.dialogButtonCancel).performClick();
        assertEquals("market://details?id=com.prirarel.gunmod", shadowOf(page).getNextStartedActivity().getData().toString());
        assertTrue(rated());
    }

    @Test
    public void aFailedDownloadReEnablesInstallAndSaysRetry() {
        install(GAME);
        // Both URLs name files the download server does not have, so the download fails.
        AddonDetailsActivity page = open(model("Broken", "addon", "Addons/missing_bp.zip", "rifles.html", 0, "",
                BASE + "Addons/missing_rp.zip"));
        View button = page.findViewById(R.id.btn_install);
        // Disabled by hand first, so its being enabled at the end shows that the failure path
        // re-enables it.
        button.setEnabled(false);
        button.performClick();
        assertTrue(idleUntil(() -> "Error. Retry!".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(button.isEnabled());
        // No launch dialog may appear, and the progress dialog must close.
        assertNull(launchDialog());
        assertTrue(idleUntil(() -> showing(R.id.number_progress_bar) == null));
    }

    @Test
    public void withoutStorageInstallAsksForItAgain() {
        install(GAME);
        // Denied for this scenario only; setUpHost grants it for all the others.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddonDetailsActivity page = open(RIFLES);
        // the request at the start went unanswered
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        page.findViewById(R.id.btn_install).performClick();
        // Install asks again, which shows up as a new request object.
        assertNotSame(asked, shadowOf(page).getLastRequestedPermission());
        // location granted, storage denied
        asked = shadowOf(page).getLastRequestedPermission();
        // The results follow the order of the request's own permission array.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Because storage is still denied, each further tap asks once more.
        page.findViewById(R.id.btn_install).performClick();
        assertNotSame(asked, shadowOf(page).getLastRequestedPermission());
    }
}
