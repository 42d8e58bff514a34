/*
 * Downloads one file over HTTP, writes the received bytes to a destination path, and shows a
 * dialog with a percentage bar while it loads. downloadMod starts an AsyncHttpClient request. Its
 * handler builds the dialog in onStart, feeds the bar in onProgress, and on success posts
 * writeBytesToFile to the main thread. That method sends an import intent for the written file and
 * reports to the LoadingListener. A zip-extraction helper writes entries under a base path held in
 * the shared _location field, which _dirChecker also reads.
 */
package com.prirarel.gunmod.Utills;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class DownloadMod {

    /**
     * Base path that entry names are appended to by plain concatenation, so it must end with a
     * separator; unpackZip sets it and _dirChecker reads it.
     */
    String _location;
    /**
     * Handed to loadingFinished. It is overwritten by every downloadMod call, so overlapping
     * downloads report the type of the one started last.
     */
    int file_type;

    private Button btnCancel;

    String[] allowedContentTypes;
    String cachePath;
    private TextView progressTitle;
    File mFile;
    Context mContext;

    public DownloadMod(Context context) {
        this.mContext = context;

        // Patterns matched against the response's Content-Type header; a response whose type
        // matches none goes to onFailure instead of onSuccess.
        allowedContentTypes = new String[]{"application/zip", "application/x-javascript", "text/html; charset=ISO-8859-1", "image/png", "image/jpeg", "image/bmp", "application/pdf", "text/html; charset=UTF-8", "image/png;charset=UTF-8"};
    }


    /**
     * destination is the full file path the body is written to; the dialog is made non-cancelable
     * before the request, so the back key cannot close it mid-download.
     */
    public void downloadMod(final String url, Dialog progress, final LoadingListener listener, String destination, int file_type) {
        progress.setCancelable(false);
        this.file_type = file_type;

        AsyncHttpClient client = new AsyncHttpClient();
        // 15000 ms; a connection or read timeout ends in onFailure.
        client.setTimeout(15000);

        // destination is passed into the handler's _cachePath slot, and that is where onSuccess
        // writes.
        client.get(url, new HttpModHandler(allowedContentTypes, destination, listener, progress));

    }

    /**
     * Extracts every entry of an in-memory zip under unzipLocation, then dismisses the dialog and
     * calls loadingFinished. An IOException, including one from a rejected entry name, dismisses
     * the dialog, reports onFailure and returns false; any other Throwable returns false with no
     * dialog or listener call.
     */
    private boolean unpackZip(byte[] bytes, String unzipLocation, String zipLocation, LoadingListener listener, NumberProgressBar bnp, Dialog progress) {


        _location = unzipLocation;
        bnp.setProgress(0);
        InputStream is;
        ZipInputStream zis;
        try {
            is = new ByteArrayInputStream(bytes);
            zis = new ZipInputStream(is);
            ZipEntry z;
            byte[] buf = new byte[2048];
            ByteArrayOutputStream baos;
            long sum = 0;
            long fileSize = bytes.length;
            while ((z = zis.getNextEntry()) != null) {
                // Checked before the entry's file is opened, so one name with a ".." segment
                // aborts the whole extraction.
                checkEntryName(z.getName());
                baos = new ByteArrayOutputStream();
                FileOutputStream fout;
                if (!z.isDirectory()) {
                    // Parent folders are not created here; only a directory entry listed earlier,
                    // via _dirChecker, makes them exist.
                    fout = new FileOutputStream(_location + z.getName());
                    int bytes_read;
                    while ((bytes_read = zis.read(buf)) != -1 && bytes_read >= 0) {
                        baos.write(buf, 0, bytes_read);
                        fout.write(baos.toByteArray());
                        baos.reset();
                        sum += buf.length;
                        // Percentage of sum over the size of the compressed download, e.g. 4096
                        // counted of 8192 gives 50.
                        bnp.setProgress((int) ((((double) sum / (double) fileSize) * 100d)));
                    }
                    fout.close();
                } else {
                    _dirChecker(z.getName());
                }
                zis.closeEntry();
            }
            zis.close();
            dismissProgressDialog(progress, mContext);
            if (listener != null) {
                listener.loadingFinished(file_type);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog(progress, mContext);
            if (listener != null) {
                listener.onFailure();
            }
            return false;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * Splits on both '/' and '\', so "a/../b" and "a\..\b" throw while "a..b" passes because no
     * whole segment is "..".
     */
    private static void checkEntryName(String name) throws IOException {
        for (String part : name.split("[/\\\\]")) {
            if (part.equals("..")) {
                throw new IOException("Invalid zip entry: " + name);
            }
        }
    }

    /**
     * Creates the folder and any missing parents under _location; the mkdirs result is not
     * checked.
     */
    private void _dirChecker(String dir) {
        File f = new File(_location + dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }


    /**
     * Writes the whole body, closes the stream and dismisses the dialog, then, if the file exists,
     * sends an implicit intent carrying its path as text/plain. loadingFinished is reported only
     * when some activity accepts the intent; ActivityNotFoundException and write errors both
     * become onFailure.
     */
    private void writeBytesToFile(byte[] bytes, String destination, LoadingListener listener, NumberProgressBar bnp, Dialog progress) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destination);
            fos.write(bytes);
            File file = new File(destination);
            // Closed before the intent so the receiver sees every byte; the second close in
            // finally then has no effect.
            fos.close();
            dismissProgressDialog(progress, mContext);
            if (file.exists()) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("net.zhuoweizhang.mcpelauncher.action.IMPORT_SCRIPT");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Uri.parse on an absolute path yields a URI with no scheme, just the path.
                    intent.setDataAndType(Uri.parse(file.getAbsolutePath()), "text/plain");
                    mContext.startActivity(intent);
                    if (listener != null) {
                        listener.loadingFinished(file_type);
                    }
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    dismissProgressDialog(progress, mContext);
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog(progress, mContext);
            if (listener != null) {
                listener.onFailure();
            }
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
    }


    /**
     * Reads the whole file into memory in 4096-byte chunks; any error is printed and rethrown, and
     * both streams are closed in finally.
     */
    public byte[] read(File file) throws IOException {

        ByteArrayOutputStream ous = null;
        InputStream ios = null;
        try {
            byte[] buffer = new byte[4096];
            ous = new ByteArrayOutputStream();
            ios = new FileInputStream(file);
            int read = 0;
            while ((read = ios.read(buffer)) != -1) {
                ous.write(buffer, 0, read);
            }
            return ous.toByteArray();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            throw throwable;
        } finally {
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
    }

    /**
     * One handler per request, holding that request's dialog and listener. bnp is assigned only in
     * onStart, so onProgress depends on onStart having run first.
     */
    class HttpModHandler extends BinaryHttpResponseHandler {

        /**
         * Path the response body is written to.
         */
        final String _cachePath;
        final LoadingListener listener;
        Dialog progress;
        private NumberProgressBar bnp;
        private LinearLayout fbNativeAdView;
        private LinearLayout nativeAdContainer;
        private String destinationPath;

        HttpModHandler(String[] allowedContentTypes, String _cachePath, LoadingListener listener, Dialog progress) {
            super(allowedContentTypes);
            this._cachePath = _cachePath;
            this.listener = listener;
            this.progress = progress;
        }


        @Override
        public void onCancel() {
            super.onCancel();
            // Reached through the dialog's cancel button, which calls sendCancelMessage.
            dismissProgressDialog(progress, mContext);
        }

        @Override
        public void onSuccess(int i, Header[] headers, final byte[] bytes) {
            // Posts to the main looper so the dialog dismissal and startActivity run on the UI
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    writeBytesToFile(bytes, _cachePath, listener, bnp, progress);
                }
            });

        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // Casts mContext to Activity, so the context must be one; the dialog is left alone
            // while that Activity is finishing.
            if (!((Activity) mContext).isFinishing()) {
                if (progress.isShowing()) {
                    progress.cancel();
                }
            }
            if (listener != null) {
                listener.onFailure();
            }
            Log.e("onfailure", throwable.toString());
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // E.g. 512 of 2048 bytes sets the bar to 25.
            bnp.setProgress((int) ((((double) bytesWritten / (double) totalSize) * 100d)));
            super.onProgress(bytesWritten, totalSize);
        }

        @Override
        public void onStart() {
            // A fresh layout is inflated per request; a null dialog is replaced with a new one in
            // the custom style.
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_addon_download, null);

            if (progress == null) {
                progress = new Dialog(mContext, R.style.custom_dialog_style);
            }
            progress.setContentView(view);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(progress.getWindow().getAttributes());
            // Sized to 90% of screen width and 25% of height, e.g. 972 by 480 pixels on a 1080 by
            // 1920 screen.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9);
            lp.height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.25);
            progress.getWindow().setAttributes(lp);
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            bnp = view.findViewById(R.id.number_progress_bar);
            bnp.setProgress(0);
            bnp.setMax(100);

            progressTitle = view.findViewById(R.id.d_title);
            btnCancel = view.findViewById(R.id.btn_d_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendCancelMessage();
                }
            });

            // Shown only when the Activity is not finishing and the dialog is not already up.
            if (!((Activity) mContext).isFinishing()) {
                if (!progress.isShowing()) {
                    progress.show();
                }
            }
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after success or failure. On success writeBytesToFile is still queued and
            // dismisses again, which is harmless because dismissProgressDialog first checks
            // isShowing.
            dismissProgressDialog(progress, mContext);
        }
    }

    /**
     * Dismisses only a showing dialog. A null context falls back to the dialog's base context; for
     * an Activity it skips when finishing, and from API 17, where isDestroyed exists, also when
     * destroyed.
     */
    private void dismissProgressDialog(Dialog dialog, Context context) {
        if (dialog != null && dialog.isShowing()) {
            Context dialogContext = context;
            if (dialogContext == null) {
                dialogContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
            }
            if (dialogContext instanceof Activity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) dialogContext).isFinishing() && !((Activity) dialogContext).isDestroyed()) {
                        dismissWithExceptionHandling(dialog);
                    }
                } else if (!((Activity) dialogContext).isFinishing()) {
                    dismissWithExceptionHandling(dialog);
                }
            } else {
                dismissWithExceptionHandling(dialog);
            }
        }
    }

    /**
     * Swallows any exception thrown by dismiss, e.g. when the window is already gone.
     */
    public void dismissWithExceptionHandling(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (final Exception e) {
            // Do nothing.
        }
    }
}
