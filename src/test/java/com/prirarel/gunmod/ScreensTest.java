/*
 * Opens the info, instructions and mods/add-ons activities with Robolectric.setupActivity and
 * checks their texts, font, video player, buttons and exit animations. Every exit is checked the
 * same way: trigger Back or a close button, assert isFinishing, then read the pending enter
 * animation from the activity's shadow. Long texts are matched by prefix or substring, so the rest
 * of the copy can change without breaking the checks.
 */
package com.prirarel.gunmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The info, instructions and mods/add-ons screens. */
public class ScreensTest extends AppTestBase {

    private static String text(android.app.Activity activity, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void infoShowsTheModInItsFontAndBackPushesItUp() {
        InfoActivity info = Robolectric.setupActivity(InfoActivity.class);
        assertTrue(text(info, R.id.txt_overview_main).startsWith("AK47s, rocket launchers"));
        assertTrue(text(info, R.id.txt_overview_use).startsWith("First of you need to craft a weapon"));
        assertTrue(text(info, R.id.txt_customui).contains("M40A3 sniper rifle"));
        assertTrue(text(info, R.id.txt_overview).contains("AK47 (460)"));
        assertTrue(text(info, R.id.tv_new_1).contains("iron sight"));
        // Trimmed, so surrounding whitespace in the text does not matter.
        assertEquals("Exoskeleton:", text(info, R.id.tv_new_2).trim());
        Typeface title = ((TextView) info.findViewById(R.id.topview)).getTypeface();
        assertNotNull(title);
        // A typeface other than the default shows a custom font was set on the title.
        assertNotSame(Typeface.DEFAULT, title);
        info.onBackPressed();
        assertTrue(info.isFinishing());
        assertEquals(R.anim.push_up_in, shadowOf(info).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void instructionsShowTheTextsAndPlayTheVideo() throws Exception {
        InstructionsActivity screen = Robolectric.setupActivity(InstructionsActivity.class);
        // Compared with the Constant fields, so edits to that copy do not break the check.
        assertEquals(Constant.INSTRUCTIONS, text(screen, R.id.txt_popup_top));
        assertEquals(Constant.INSTRUCTIONS_NOTE, text(screen, R.id.txt_popup_below));
        // The player view must be the first child of youtubecontainer.
        assertTrue(((ViewGroup) screen.findViewById(R.id.youtubecontainer)).getChildAt(0) instanceof YouTubePlayerView);
        idle();
        // The activity records player events in a private log string; reflection reads it to
        // confirm that the video loaded and started playing.
        Field log = InstructionsActivity.class.getDeclaredField("log");
        log.setAccessible(true);
        String events = (String) log.get(screen);
        // events is the failure message, so a failure prints the whole log.
        assertTrue(events, events.contains("onLoaded(): SoKhKcm2Atw") && events.contains("onPlaying()"));
        screen.findViewById(R.id.hide_popup_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(R.anim.push_down_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void blockLauncherButtonOpensTheStoreUnlessTheLauncherIsInstalled() {
        InstructionsActivity screen = Robolectric.setupActivity(InstructionsActivity.class);
        // With no launcher installed, the tap opens the store page for it.
        screen.findViewById(R.id.btn_blocklauncher).performClick();
        assertEquals("market://details?id=net.zhuoweizhang.mcpelauncher&hl=en",
                shadowOf(screen).getNextStartedActivity().getData().toString());
        // with no store app the tap does nothing
        shadowOf(app).checkActivities(true);
        screen.findViewById(R.id.btn_blocklauncher).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Once the launcher is installed, the tap shows mcpe_installed instead of opening
        // anything.
        install(LAUNCHER);
        screen.findViewById(R.id.btn_blocklauncher).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(app.getString(R.string.mcpe_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modsAddonsShowsItsScreen() {
        ModsAddonsActivity screen = Robolectric.setupActivity(ModsAddonsActivity.class);
        assertNotNull(screen.findViewById(android.R.id.content));
        // The content frame holds exactly one child, the layout the activity set.
        assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }
}
