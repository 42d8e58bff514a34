/*
 * Downloads a behaviour pack zip into memory with an async HTTP client and, on success, unpacks it
 * into the destination folder on a background AsyncTask. The listener hears onFailure when the
 * download fails or the unpacking throws an IOException. It hears loadingFinished with the
 * caller's type once every entry is written. Nothing is shown on screen.
 */
package com.prirarel.gunmod.Utills;

import android.os.AsyncTask;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a behaviour pack zip and unpacks it into the destination folder, with no dialog, and
 * reports the result through a LoadingListener.
 */
public class DownloadBehaviorPacks {

    /**
     * BinaryHttpResponseHandler passes only responses whose Content-Type matches one of these to
     * onSuccess; any other type goes to onFailure.
     */
    String[] allowedContentTypes = new String[]{"application/octet-stream", "application/zip"};

    /**
     * destinationPath must end with a separator, since entry names are appended to it.
     */
    public void downloadAddon(String url, final LoadingListener listener, String cachePath, final String destinationPath, final int type) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new BinaryHttpResponseHandler(allowedContentTypes) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The whole response is held in memory, and the files are written in
                // doInBackground, away from the main thread.
                new Unpack(bytes, destinationPath, listener, type).execute();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailure();
                Log.e("onfailure", throwable.toString());
            }
        });
    }

    static class Unpack extends AsyncTask<Void, Void, Boolean> {
        private final byte[] zippedBytes;
        private final String pathToUnzip;
        private final LoadingListener listener;
        private final int type;

        Unpack(byte[] bytes, String unzipLocation, LoadingListener listener, int type) {
            this.zippedBytes = bytes;
            this.pathToUnzip = unzipLocation;
            this.listener = listener;
            this.type = type;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zippedBytes));
                ZipEntry z;
                byte[] buf = new byte[4096];
                while ((z = zis.getNextEntry()) != null) {
                    // Each entry name goes through DownloadResourcePacks.checkEntryName before
                    // anything is written for that entry.
                    DownloadResourcePacks.checkEntryName(z.getName());
                    // The path is built by plain concatenation: for destination "/x/" and entry
                    // "pack/manifest.json" the file is "/x/pack/manifest.json".
                    File file = new File(pathToUnzip + z.getName());
                    if (z.isDirectory()) {
                        file.mkdirs();
                    } else {
                        // Zips need not hold an entry for each folder, so the parent folders are
                        // made before the file is opened.
                        file.getParentFile().mkdirs();
                        FileOutputStream fout = new FileOutputStream(file);
                        try {
                            int read;
                            while ((read = zis.read(buf)) != -1) {
                                fout.write(buf, 0, read);
                            }
                        } finally {
                            // The file is closed in finally so a failed write does not leave it
                            // open; files written before an error stay on disk.
                            fout.close();
                        }
                    }
                    zis.closeEntry();
                }
                zis.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (ok) {
                listener.loadingFinished(type);
            } else {
                listener.onFailure();
            }
        }
    }
}
