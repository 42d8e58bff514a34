/*
 * Downloads a zip over HTTP and unpacks it into a fixed folder on external storage, showing a
 * dialog with a numbered progress bar meanwhile. downloadMap starts an asynchronous GET. Its
 * HttpMapHandler shows the dialog in onStart, moves the bar in onProgress, and in onSuccess passes
 * the response bytes to unpackZip, which writes the entries and reports file_type to the
 * LoadingListener. A failure at either stage calls the listener's onFailure. The outer fields
 * carry state between steps: file_type goes from downloadMap to unpackZip, and _location from
 * unpackZip to the path checks.
 */
package com.prirarel.gunmod.Utills;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.prirarel.gunmod.R;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadMap {
    Context mContext = null;
    /**
     * _location is set at the start of each unpackZip and read by isInsideLocation and
     * _dirChecker, so those two only give correct paths during an unpack.
     */
    String _location, cachePath;
    File mFile;
    /**
     * Handed to BinaryHttpResponseHandler, which treats a response whose Content-Type is not among
     * these as a failure.
     */
    String[] allowedContentTypes;
    /**
     * Kept from the latest downloadMap call so that unpackZip can pass it to loadingFinished.
     */
    int file_type;


    public DownloadMap(Context context) {
        this.mContext = context;
        allowedContentTypes = new String[]{"application/octet-stream","application/zip","text/html; charset=ISO-8859-1","image/png",
                "image/jpeg", "image/bmp", "application/pdf" , "text/html; charset=UTF-8","image/png;charset=UTF-8"
        };

    }

    /**
     * Returns at once; the work happens in the handler's callbacks.
     */
    public void downloadMap(String url, Dialog progressDialog, LoadingListener listener, String cachePath, int file_type) {
        progressDialog.setCancelable(false);
        this.file_type = file_type;
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout in milliseconds, here 15 seconds.
        client.setTimeout(15000);

        client.get(url, new HttpMapHandler(allowedContentTypes, cachePath, listener,progressDialog));

    }

    /**
     * Streams each entry from the in-memory zip into targetlocation plus the entry name, so
     * targetlocation must end with a separator. It returns true and calls loadingFinished after
     * the last entry, or returns false and calls onFailure on any error.
     */
    private boolean unpackZip(byte[] toBeUnzipped, String targetlocation, String cachePath, LoadingListener listener, NumberProgressBar bnp, Dialog progress) {
        _location = targetlocation;

        InputStream is;
        ZipInputStream zis;
        bnp.setProgress(0);
        try {

            is = new ByteArrayInputStream(toBeUnzipped);
            zis = new ZipInputStream(is);
            ZipEntry ze;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // The denominator for progress is the size of the whole zip, not of the entry being
            // written.
            long downloadFileSize = toBeUnzipped.length;
                while ((ze = zis.getNextEntry()) != null) {
                    // An entry whose path would leave _location is skipped, not written; an
                    // IOException from the check ends the whole unpack as a failure.
                    if (!isInsideLocation(ze.getName())) {
                        zis.closeEntry();
                        continue;
                    }
                    int sum = 0;
                    int len;
                    if (!ze.isDirectory()) {

                        // Archives need not hold an entry for each folder, so the parents are made
                        // here.
                        new File(_location + ze.getName()).getParentFile().mkdirs();
                        FileOutputStream fout = new FileOutputStream(_location + ze.getName());

                        try {
                            // Progress counts the compressed bytes the zip stream has consumed:
                            // with a 10,000 byte zip and 2,500 bytes still available, sum is 7,500
                            // and the bar shows 75.
                            while ((len =zis.read(buffer)) != -1) {
                                baos.write(buffer, 0, len);
                                fout.write(baos.toByteArray());
                                baos.reset();

                                // the zip bytes read so far, against the size of the whole zip
                                sum = (int) (downloadFileSize - is.available());
                                bnp.setProgress((int)((sum/(double)downloadFileSize)*100));
                            }
                        } finally {
                            fout.close();
                        }
                    } else _dirChecker(ze.getName());

                    zis.closeEntry();
                }


            zis.close();

            // The cast needs mContext to be an Activity; the dialog is only touched while that
            // activity is not finishing.
            if (!((Activity) mContext).isFinishing())
                if (progress.isShowing())
                    progress.hide();

            listener.loadingFinished(file_type);



            return true;

        } catch (IOException e) {

            if (!((Activity) mContext).isFinishing())
                if (progress.isShowing())
                    progress.hide();
            listener.onFailure();
           e.printStackTrace();
           return false;
        }
        catch (Throwable t){
            t.printStackTrace();
            listener.onFailure();
            return false;
        }

    }

    // Rejects entry names that would resolve outside the target folder
    private boolean isInsideLocation(String name) throws IOException {
        // The trailing separator stops a sibling folder whose name starts with the same letters
        // from passing the prefix test. An entry named "../x" resolves above the base and is
        // rejected.
        String base = new File(_location).getCanonicalPath() + File.separator;
        return new File(_location + name).getCanonicalPath().startsWith(base);
    }

    /**
     * Makes the folder and any missing parents when no directory exists at that path.
     */
    private void _dirChecker(String dir) {
        File f = new File(_location+ dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }


    /**
     * Reads the whole file into memory; an error reading it is thrown to the caller.
     */
    public byte[] read(File file) throws IOException {

        ByteArrayOutputStream ous = null;
        InputStream ios = null;
        try {
            try {
                ous = new ByteArrayOutputStream();
                ios = new FileInputStream(file);
                // At least one byte, so reading an empty file still reaches end of stream
                byte[] buffer = new byte[Math.max(1, (int) file.length())];
                int read = 0;
                while ((read = ios.read(buffer)) != -1) {
                    ous.write(buffer, 0, read);
                }
            } finally {
                // Errors while closing are ignored so that they cannot hide the read result or the
                // original error.
                try {
                    if (ous != null)
                        ous.close();
                } catch (IOException e) {
                }

                try {
                    if (ios != null)
                        ios.close();
                } catch (IOException e) {
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Java's precise rethrow lets this rethrow of a Throwable declare only IOException.
            throw t;
        }
        // Closing a ByteArrayOutputStream has no effect, so its bytes are still readable here.
        return ous.toByteArray();

    }
    class HttpMapHandler extends BinaryHttpResponseHandler {
        final String _cachePath;
        final LoadingListener listener;
        Dialog progress;
        private String destinationPath;

        /**
         * Set from the inflated layout in onStart; onProgress and onSuccess need onStart to have
         * run first.
         */
        private NumberProgressBar bnp;
        private LinearLayout nativeAdContainer;
        private LinearLayout fbNativeAdView;

        HttpMapHandler(String[] arr, String cachePath, LoadingListener listener, Dialog progress) {
            super(arr);
            _cachePath = cachePath;
            this.listener = listener;
            this.progress = progress;
        }

        /**
         * The folder ends with a slash because unpackZip appends entry names straight to it.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


            unpackZip(responseBody, Environment.getExternalStorageDirectory().getAbsolutePath()+ "/games/com.mojang/minecraftWorlds/", _cachePath, listener, bnp, progress);


        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

           // Cancels the dialog before notifying, so the listener sees it closed.
           progress.cancel();
           listener.onFailure();
           Log.e("onfailure", error.toString());
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {

            // For example, 512 of 2,048 bytes gives 25.
            bnp.setProgress((int) (bytesWritten/(double)totalSize*100));
            super.onProgress(bytesWritten, totalSize);
        }

        /**
         * Builds the dialog, or a new one when none was passed. It is sized to 90% of screen width
         * and 15% of height, so a 1080 by 1920 screen gives 972 by 288 pixels.
         */
        @Override
        public void onStart() {
            View inflatedLayout = LayoutInflater.from(mContext).inflate(R.layout.dialog_addon_download, null);
            if(progress==null)
                progress = new Dialog(mContext, R.style.custom_dialog_style);
            progress.setContentView(inflatedLayout);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(progress.getWindow().getAttributes());
            lp.width = (int)(mContext.getResources().getDisplayMetrics().widthPixels*0.9);
            lp.height = (int)(mContext.getResources().getDisplayMetrics().heightPixels*0.15);
            progress.getWindow().setAttributes(lp);
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            bnp = inflatedLayout.findViewById(R.id.number_progress_bar);
            bnp.setProgress(0);
            bnp.setMax(100);
            progress.show();
            super.onStart();
        }

        /**
         * Runs after onSuccess or onFailure and closes the dialog; errors while closing are only
         * printed.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            try {
                if(progress!=null){
                    progress.hide();
                    progress.cancel();
                }
            }   catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
