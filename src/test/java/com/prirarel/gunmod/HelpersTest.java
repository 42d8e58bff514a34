/*
 * Calls PasteTask, DownloadMod and SharePreUtils directly from a bare Activity rather than through
 * the app's screens. The paste scenarios build source trees under a TemporaryFolder with file(),
 * run the task through paste(), which blocks until the AsyncTask finishes, and read the results
 * back with read(). The download scenarios give DownloadMod a Listener and poll for its callback
 * or for a started activity. Files are written and read as UTF-8, so content comparisons are
 * exact.
 */
package com.prirarel.gunmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.prirarel.gunmod.Tasks.PasteTask;
import com.prirarel.gunmod.Utills.DownloadMod;
import com.prirarel.gunmod.Utills.LoadingListener;
import com.prirarel.gunmod.Utills.SettingId;
import com.prirarel.gunmod.Utills.SharePreUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Issue 6: PasteTask, DownloadMod and SharePreUtils, called as a caller would. */
public class HelpersTest extends AppTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file(File folder, String name, String text) throws Exception {
        // Creates the parent folders first, so nested folders work.
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private void paste(Activity activity, File target, String... paths) {
        PasteTask task = new PasteTask(activity, target);
        // The paths go in as execute's varargs; the task finishes off the calling code's flow, so
        // its status is polled until FINISHED.
        task.execute(paths);
        assertTrue(idleUntil(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED));
    }

    @Test
    public void pasteCopiesFilesAndFoldersIntoTheFolderAndScansThem() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File source = file(new File(tmp.getRoot(), "from"), "guns.js", "script");
        // A nested folder beside a plain file, to check that folders are copied recursively.
        file(new File(tmp.getRoot(), "from/textures"), "glock.png", "png");
        File target = new File(tmp.getRoot(), "sdcard/mods");
        target.mkdirs();
        // A file and a folder are pasted together; the folder keeps its name inside the target.
        paste(activity, target, source.getPath(), new File(tmp.getRoot(), "from/textures").getPath());
        assertEquals("script", read(new File(target, "guns.js")));
        assertEquals("png", read(new File(target, "textures/glock.png")));
        assertEquals(app.getString(R.string.copysuccsess), ShadowToast.getTextOfLatestToast());
        // The first recorded broadcast must be the media scan request.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    @Test
    public void pasteOntoAFileUsesItsFolderAndIgnoresTargetsOutsideSdcard() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File source = file(new File(tmp.getRoot(), "from"), "guns.js", "script");
        // The target path contains "sdcard" and is an existing file, so the copy lands next to it
        // in its folder.
        File existing = file(new File(tmp.getRoot(), "sdcard/mods"), "old.js", "old");
        paste(activity, existing, source.getPath());
        assertEquals("script", read(new File(existing.getParentFile(), "guns.js")));

        // This path has no sdcard segment, so nothing may be copied and no toast may appear.
        File outside = new File(tmp.getRoot(), "data/mods");
        outside.mkdirs();
        // Clears the earlier success toast so that the assertNull below means something.
        ShadowToast.reset();
        paste(activity, outside, source.getPath());
        assertFalse(new File(outside, "guns.js").exists());
        assertNull(ShadowToast.getLatestToast());
    }

    private static class Listener implements LoadingListener {
        /**
         * -1 marks that loadingFinished was never called.
         */
        int finished = -1;
        boolean failed;

        @Override
        public void loadingFinished(int fileType) {
            finished = fileType;
        }

        @Override
        public void onFailure() {
            failed = true;
        }
    }

    @Test
    public void downloadModWritesTheScriptAndHandsItToTheLauncher() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File destination = new File(tmp.getRoot(), "guns.js");
        // After writing the served script, DownloadMod starts an IMPORT_SCRIPT intent carrying the
        // absolute path as its data.
        new DownloadMod(activity).downloadMod("https://storage.example/appdata/Mods/guns.js", new Dialog(activity),
                new Listener(), destination.getPath(), 2);
        // Peeks so the intent stays queued for the get that follows.
        assertTrue(idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("net.zhuoweizhang.mcpelauncher.action.IMPORT_SCRIPT", intent.getAction());
        assertEquals(destination.getAbsolutePath(), intent.getData().toString());
        // Checks that the served content was written, not just that a file exists.
        assertTrue(read(destination).contains("function useItem"));
    }

    @Test
    public void aFailedModDownloadCallsOnFailure() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Listener listener = new Listener();
        // The download must call onFailure and leave no file at the destination.
        new DownloadMod(activity).downloadMod("https://storage.example/appdata/Mods/missing.js", new Dialog(activity),
                listener, new File(tmp.getRoot(), "missing.js").getPath(), 2);
        assertTrue(idleUntil(() -> listener.failed));
        assertFalse(new File(tmp.getRoot(), "missing.js").exists());
    }

    @Test
    public void settingsAreStoredByIdAndUnsetOnesGiveTheDefaults() {
        SharePreUtils prefs = SharePreUtils.getInstance(app);
        // Unset values read as the defaults: an empty string and 0.
        assertEquals("", prefs.getStringValue(app, SettingId.REFERRER));
        assertEquals(0, prefs.getIntValue(app, SettingId.LAST_ACTIVATE_VERSION));
        prefs.setStringValue(app, SettingId.REFERRER, "store");
        prefs.setIntValue(app, SettingId.LAST_ACTIVATE_VERSION, 7);
        assertEquals("store", prefs.getStringValue(app, SettingId.REFERRER));
        assertEquals(7, prefs.getIntValue(app, SettingId.LAST_ACTIVATE_VERSION));
        // The boolean methods take two strings instead of a SettingId, plus an explicit default.
        assertFalse(prefs.getBooleanValue("map", "seen", false));
        prefs.setBooleanValue("map", "seen", true);
        assertTrue(prefs.getBooleanValue("map", "seen", false));
    }
}
