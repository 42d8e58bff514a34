/*
 * Reads an asset file whole into a string, used for JSON files bundled with the app.
 */
package com.prirarel.gunmod;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {

    /**
     * Returns the text of an asset, or null when it can't be read.
     */
    public static String loadJSONFromAssets(String path, Context context) {
        try {
            InputStream is = context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies 4096 bytes at a time until read returns -1, and decodes as UTF-8 only at the
            // end, so a character split across two chunks stays intact.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
