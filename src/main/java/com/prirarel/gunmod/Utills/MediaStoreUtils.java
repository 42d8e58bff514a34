package com.prirarel.gunmod.Utills;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class MediaStoreUtils {

    // Asks the media scanner to add the file to the media store
    public static void addFileToMediaStore(String path, Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
