// Stand-in for the YouTube Android Player API (not served by a registry; no video service here).
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
