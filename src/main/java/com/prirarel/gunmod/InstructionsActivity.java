package com.prirarel.gunmod;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.List;

////////////////////////////////////////////////////////////
//----Activity to show Instructions of how to use mods ---//
////////////////////////////////////////////////////////////
public class InstructionsActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * The recovery dialog is opened with RECOVERY_DIALOG_REQUEST, but onActivityResult tests
     * RECOVERY_REQUEST. The retry runs only while both constants hold the same value, 1 here.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private static final int RECOVERY_REQUEST = 1;
    private Button btnGo;
    private ImageButton btnclose;
    private MyPlaybackEventListener myPlaybackEventListener;
    private MyPlayerStateChangeListener myPlayerStateChangeListener;
    private YouTubePlayerFragment youTubeView;
    /**
     * Holds the player only between a fresh onInitializationSuccess and the next onPause, onStop
     * or onSaveInstanceState. Each of those releases it and sets it to null, so the null check
     * skips a second release.
     */
    private YouTubePlayer player;
    private TextView txt_top, txt_below;
    /**
     * Text trace that both listener classes append to on every player event.
     */
    private String log;
    private boolean installed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);

        btnclose = findViewById(R.id.hide_popup_button);

        txt_top = findViewById(R.id.txt_popup_top);
        txt_below = findViewById(R.id.txt_popup_below);

        btnGo = findViewById(R.id.btn_blocklauncher);
        txt_top.setText(Constant.INSTRUCTIONS);
        txt_below.setText(Constant.INSTRUCTIONS_NOTE);

        initListeners();


    }

    public void initListeners() {
        // If the launcher package is found, only a toast is shown. Otherwise its store page is
        // opened through a market: URI; with no app that handles that scheme the tap does nothing.
        btnGo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (checkApp()) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.mcpe_installed), Toast.LENGTH_SHORT).show();
                } else {
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    in.setData(Uri.parse("market://details?id=net.zhuoweizhang.mcpelauncher&hl=en"));
                    try {
                        startActivity(in);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        btnclose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    /**
     * Returns true only when the package has a launch intent and that intent resolves to at least
     * one activity, so a package installed without a launcher activity counts as absent.
     */
    private boolean appInstalledOrNot(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent appIntent = pm.getLaunchIntentForPackage(packageName);
        if (appIntent == null) {
            return false;
        } else {
            List<ResolveInfo> list = pm.queryIntentActivities(appIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        }
    }

    public boolean checkApp() {

        // Also caches the result in installed. This package name must match the one in the store
        // URI above.
        installed = appInstalledOrNot(getApplicationContext(), "net.zhuoweizhang.mcpelauncher");

        return installed;

    }

    /**
     * Runs on every onResume because pause and stop release the player, so the fragment is asked
     * to initialize again each time. An IllegalStateException from initialize is only printed, and
     * the listeners are recreated on each call.
     */
    public void initPlayer() {
        // initiate all references to the YouTube Video Window
        youTubeView = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtubeplayerfragment);

        try {
            youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        myPlayerStateChangeListener = new MyPlayerStateChangeListener();
        myPlaybackEventListener = new MyPlaybackEventListener();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        finish();
    }


    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer ytPlayer,
                                        boolean wasRestored) {
        // A restored player already carries its video, so cueing is skipped. In that case player
        // is not assigned, and the release calls in onPause and onStop skip it.
        if (!wasRestored) {
            player = ytPlayer;
            // init the PlayerStateChangeListener to detect player callback
            player.setPlayerStateChangeListener(myPlayerStateChangeListener);

            player.setPlaybackEventListener(myPlaybackEventListener);
            try {
                // cueVideo loads the video without starting it, and play() then starts it. An
                // exception from either is only printed.
                player.cueVideo("SoKhKcm2Atw");
                player.play();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        // Recoverable errors get the library's dialog, whose result returns through
        // onActivityResult; other errors only show a toast. error_player must be a format string
        // taking the result text as its one argument.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String error = String.format(
                    getString(R.string.error_player), result.toString());
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
    }

    // YouTube call back for status of video callback and handling
    private final class MyPlaybackEventListener implements YouTubePlayer.PlaybackEventListener {

        @Override
        public void onPlaying() {
            // Called when playback starts, either due to user action
            // or call to play().
            updateLog("onPlaying()");
        }

        @Override
        public void onPaused() {
            // Called when playback is paused, either due to user action
            // or call to pause().
            updateLog("onPaused()");
        }

        @Override
        public void onStopped() {
            // Called when playback stops for a reason other than being
            // paused.
            updateLog("onStopped()");
        }

        @Override
        public void onBuffering(boolean isBuffering) {
            // Called when buffering starts or ends.
            updateLog("onBuffering(): " + isBuffering);
        }

        @Override
        public void onSeekTo(int newPositionMillis) {
            // Called when a jump in playback position occurs, either
            // due to user scrubbing or call to seekRelativeMillis() or
            // seekToMillis()
            updateLog("onSeekTo(): " + newPositionMillis);
        }

        private void updateLog(String value) {
            log += "MyPlaybackEventListener" + "\n" + "-" + value + "\n" + "\n" +
                    "=====";
        }
    }

    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtubeplayerfragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result under this request code triggers a retry, whatever resultCode says.
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery
            // action
            getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            initPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null)
            player.release();
        player = null;
    }

    @Override
    public void onStop() {
        // Repeats the release from onPause. The null left by onPause makes this do nothing unless
        // a player was assigned in between.
        if (player != null)
            player.release();
        player = null;
        super.onStop();
    }


    private final class MyPlayerStateChangeListener implements
            YouTubePlayer.PlayerStateChangeListener {

        @Override
        public void onAdStarted() {
            // Called when playback of an advertisement starts.
            updateLog("onAdStarted()");
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {
            // Called when an error occurs.
            updateLog("onError(): " + reason.toString());
        }

        @Override
        public void onLoaded(String videoId) {
            // Called when a video is done loading.
            updateLog("onLoaded(): " + videoId);
        }

        @Override
        public void onLoading() {
            // Called when the player is loading a video
            // At this point, it's not ready to accept commands affecting
            // playback such as play() or pause().
            updateLog("onLoading()");
        }

        @Override
        public void onVideoEnded() {
            // Called when the video reaches its end.
            updateLog("onVideoEnded()");
        }

        @Override
        public void onVideoStarted() {
            // Called when the player starts displaying a video for the
            // first time.
            updateLog("onVideoStarted()");
        }

        private void updateLog(String value) {
            log += "MyPlayerStateChangeListener" + "\n" + value + "\n" + "\n" +
                    "=====";
        }

    }

    //////////////////////////////////////////////////////
    // Calls the callable on every child view, then on the view itself
    //////////////////////////////////////////////////////
    public static void recursiveCallOnView(View view, ICallableOnView callable) {
        // A null view is skipped without calling callable. Recursion depth follows the view
        // nesting.
        if (view != null) {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    recursiveCallOnView(((ViewGroup) view).getChildAt(i), callable);
                }
            }
            callable.call(view);
        }
    }

    /**
     * Single-method callback for recursiveCallOnView. Each call receives one non-null view.
     */
    public interface ICallableOnView {
        public void call(View view);
    }

    /////////////////////////////////////////////////////////////
    // Release the player and disable state saving of the player views before super.onSaveInstanceState()
    ////////////////////////////////////////////////////////////
    @Override
    public void onSaveInstanceState(Bundle outState) {

        if (player != null)
            player.release();
        player = null;

        // Saving must be disabled on every view in the player container before
        // super.onSaveInstanceState, which is where view state is collected. Those views then
        // restore nothing after recreation.
        recursiveCallOnView(findViewById(R.id.youtubecontainer), new ICallableOnView() {
            @Override
            public void call(View view) {
                view.setSaveEnabled(false);
            }
        });
        super.onSaveInstanceState(outState);
    }
}
