/*
 * Runs the app from its launcher intent with Robolectric and native graphics, printing what it
 * finds and writing PNGs instead of asserting. start() follows the splash to the activity it
 * starts next, builds that as AddonInfoActivity, waits for the rows and their icons, and prints
 * each row's texts. save() renders a window into a bitmap the size of the configured display. The
 * class reuses AppTestBase's static idleUntil and texts but does not extend it, so it sets up the
 * download server and Picasso's provider itself.
 */
package com.prirarel.gunmod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.DownloadServer;

/**
 * The start (README): Android's part, played by Robolectric. It starts the download server's
 * stand-in, launches the app as the launcher does, follows it to the add-on list, prints the rows
 * and saves a PNG of each screen under target/screens/. Not a test: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        DownloadServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Uses the same intent the launcher would, so the manifest's launcher activity decides
        // where the app starts.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        save(splash, "splash");
        // Polls for up to 15 s and throws its own error if the splash never finishes.
        if (!AppTestBase.idleUntil(() -> splash.isFinishing())) {
            throw new AssertionError("the splash did not move on");
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash -> " + next.getComponent().getShortClassName());

        // Replays the intent the splash started, so its extras carry over to the list.
        AddonInfoActivity list = Robolectric.buildActivity(AddonInfoActivity.class, next).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_addon);
        // Waits until the adapter exists, each item has a view and the icons have drawables. The
        // result is ignored, so a timeout still prints and saves whatever is there.
        AppTestBase.idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getItemCount()
                && iconsLoaded(rows));
        // lets Picasso's fade-in finish
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        System.out.println("add-on list, " + rows.getChildCount() + " rows:");
        // Rows are numbered from 1, and their texts are joined with " | ".
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("  " + (i + 1) + ". " + String.join(" | ", AppTestBase.texts(rows.getChildAt(i))));
        }
        save(list, "addon-list");
    }

    /**
     * Returns false while any row has a title or ad icon view without a drawable; a row lacking
     * one of these views is not held up by it.
     */
    private static boolean iconsLoaded(RecyclerView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (int id : new int[]{R.id.img_title, R.id.img_ad_icon}) {
                ImageView icon = rows.getChildAt(i).findViewById(id);
                if (icon != null && icon.getDrawable() == null) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // With w360dp-h640dp at xhdpi, the display is 720 by 1280 pixels.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measures and lays out the decor view at exactly the display size before drawing, so the
        // view fills the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates the folder on first
        // use.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getPath());
    }
}
