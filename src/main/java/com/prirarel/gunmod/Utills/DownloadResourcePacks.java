/*
 * Downloads a zip over HTTP and extracts it into a folder behind the same kind of progress dialog.
 * downloadAddon keeps the Context in a field and starts the request. Its handler shows the dialog
 * in onStart and moves the bar during the download, then on success passes the bytes to a
 * Decompress AsyncTask. That task writes entries under destinationPath on a worker thread and
 * publishes percentages to the bar. After a full pass it deletes the _cachePath target; back on
 * the UI thread it dismisses the dialog and reports loadingFinished or onFailure. _location,
 * progressTitle and btnCancel are outer fields, set by the latest handler or task and shared with
 * the others.
 */
package com.prirarel.gunmod.Utills;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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

public class DownloadResourcePacks {

    String _location;


    private Button btnCancel;

    /**
     * Adds application/octet-stream to the other class's list so generic binary responses reach
     * onSuccess; types that match no entry go to onFailure.
     */
    String[] allowedContentTypes = new String[]{"application/octet-stream","application/zip", "text/html; charset=ISO-8859-1", "image/png", "image/jpeg", "image/bmp", "application/pdf", "text/html; charset=UTF-8", "image/png;charset=UTF-8"};
    String cachePath;
    private TextView progressTitle;
    File mFile;
    private static String TAG = "DownloadResourcePacks";
    Context mContext;

    public DownloadResourcePacks() {

    }

    /**
     * mContext must be an Activity, because onStart casts it, and must be set before the request
     * starts. destinationPath is the extraction root and needs a trailing separator; _cachePath is
     * what gets deleted after extraction. No timeout is set, so the client default applies.
     */
    public void downloadAddon(Context mContext, final String mLink, Dialog progress, final LoadingListener listener, String _cachePath, String destinationPath, int fileType) {
        progress.setCancelable(false);
        this.mContext = mContext;
        AsyncHttpClient client = new AsyncHttpClient();

        client.get(mLink, new HttpPackHandler(allowedContentTypes, destinationPath, _cachePath, listener, progress, fileType));

    }

    /**
     * A ".." segment under either separator throws, which Decompress turns into a failed result.
     */
    static void checkEntryName(String name) throws IOException {
        for (String part : name.split("[/\\\\]")) {
            if (part.equals("..")) {
                throw new IOException("Invalid zip entry: " + name);
            }
        }
    }

    /**
     * Resolves against _location, which the Decompress constructor sets, so it must run after a
     * task is built.
     */
    private void _dirChecker(String dir) {
        File f = new File(_location + dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Deletes a file, or a folder tree depth-first, only where the process can write (and, for
     * folders, read); a missing path does nothing, and failed deletes are silent. E.g. a folder
     * holding one file and an empty subfolder: the recursion removes the subfolder, the loop
     * removes the file, then the folder itself goes.
     */
    public static void deleteTarget(String str) {
        File fle = new File(str);
        if (fle.isFile()) {
            if (fle.canWrite()) {
                fle.delete();
            }

        } else if (fle.isDirectory()) {
            if (fle.canRead() && fle.canWrite()) {
                String[] list = fle.list();
                if (list != null && list.length == 0) {
                    fle.delete();
                } else if (list != null && list.length > 0) {
                    for (String fle2 : list) {
                        File fle1 = new File(fle.getAbsolutePath() + "/" + fle2);
                        if (fle1.isDirectory()) {
                            deleteTarget(fle1.getAbsolutePath());
                        } else if (fle1.isFile()) {
                            fle1.delete();
                        }
                    }
                }
                // The folder is empty once its children are gone; if any child could not be
                // removed, this delete fails silently and the folder stays.
                if (fle.exists()) {
                    fle.delete();
                }
            }
        }
    }

    /**
     * Reads the whole file into memory in 4096-byte chunks, prints and rethrows any error, and
     * closes both streams in finally.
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
     * Unlike the download handler, it keeps the dialog open after the transfer, because extraction
     * still has to run and Decompress dismisses it.
     */
    class HttpPackHandler extends BinaryHttpResponseHandler {

        final String _cachePath;
        final LoadingListener listener;
        Dialog progress;
        private NumberProgressBar bnp;

        private String destinationPath;
        int fileType;

        HttpPackHandler(String[] allowedContentTypes, String destinationPath, String _cachePath, LoadingListener listener, Dialog progress, int fileType) {
            super(allowedContentTypes);
            this.fileType = fileType;
            this._cachePath = _cachePath;
            this.destinationPath = destinationPath;
            this.listener = listener;
            this.progress = progress;
        }


        @Override
        public void onCancel() {
            super.onCancel();
            dismissProgressDialog(progress, mContext);
        }

        @Override
        public void onSuccess(int i, Header[] headers, final byte[] bytes) {
            // Extraction runs on the AsyncTask's worker thread; the bar from onStart is passed
            // along so the same dialog shows unpacking progress.
            new Decompress(bytes, destinationPath, _cachePath, listener, bnp, progress, fileType).execute();

        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // listener is called without a null check here, so it must be non-null.
            dismissProgressDialog(progress, mContext);
            listener.onFailure();
            Log.e("onfailure", throwable.toString());
        }

        @Override
        public void onProgress(long downloaded, long total) {
            // E.g. 300 of 1200 bytes gives 25, which is set on the bar and logged at error level
            // on every call.
            int per = (int) (((double) downloaded / (double) total) * 100d);
            bnp.setProgress((per));
            Log.e("progress = ", downloaded + " / " + total + " , " + per + " %");
            super.onProgress(downloaded, total);
        }

        @Override
        public void onStart() {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_addon_download, null);

            if (progress == null) {
                progress = new Dialog(mContext, R.style.custom_dialog_style);
            }
            progress.setContentView(view);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(progress.getWindow().getAttributes());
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


            if (!((Activity) mContext).isFinishing() && !progress.isShowing()) {
                progress.show();
            }
            super.onStart();
        }

        @Override
        public void onFinish() {
            // No dismissal here; the dialog stays up for Decompress.
            super.onFinish();
        }
    }


    /**
     * Unpacks the downloaded bytes off the UI thread, updates the bar via publishProgress, and
     * reports the outcome in onPostExecute.
     */
    public class Decompress extends AsyncTask<Void, Integer, Boolean> {
        private String _zipFile;
        private String pathToUnzip;
        private String resourcePath;
        private byte[] zippedBytes;
        LoadingListener listener;
        NumberProgressBar numberProgressBar;
        Dialog mainDialog;
        int type;
        private int per = 0;

        private Decompress(byte[] bytes, String unzipLocation, String zipLocation, LoadingListener listener, NumberProgressBar bnp, Dialog progress, int type) {
            this.pathToUnzip = unzipLocation;
            this.resourcePath = zipLocation;
            this.listener = listener;
            this.numberProgressBar = bnp;
            this.mainDialog = progress;
            this.zippedBytes = bytes;
            this.type = type;
            // Sets the outer _location so _dirChecker resolves directory entries against the same
            // root as files.
            _location = unzipLocation;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            InputStream is;
            ZipInputStream zis = null;
            try {
                is = new ByteArrayInputStream(zippedBytes);
                zis = new ZipInputStream(is);
                ZipEntry z;
                byte[] buf = new byte[1024];
                ByteArrayOutputStream baos;
                long sum = 0;
                long fileSize = zippedBytes.length;
                boolean unpacked = false;

                while ((z = zis.getNextEntry()) != null) {
                    checkEntryName(z.getName());
                    // Becomes true as soon as one entry is read, directory or file.
                    unpacked = true;
                    baos = new ByteArrayOutputStream();
                    FileOutputStream fout;
                    if (!z.isDirectory()) {
                        // Creates the file's parent folders even when the zip lists no directory
                        // entry for them.
                        new File(pathToUnzip + z.getName()).getParentFile().mkdirs();
                        fout = new FileOutputStream(pathToUnzip + z.getName());

                        // The file is closed even if reading the entry throws.
                        try {
                            int bytes_read;
                            while ((bytes_read = zis.read(buf)) != -1) {
                                baos.write(buf, 0, bytes_read);
                                fout.write(baos.toByteArray());
                                baos.reset();
                                // the zip bytes read so far, against the size of the whole zip
                                sum = fileSize - is.available();

                                // available() on the ByteArrayInputStream is the count of zip
                                // bytes not yet consumed, e.g. 10000 - 4000 = 6000, giving 60.
                                publishProgress((int) ((((double) sum / (double) fileSize) * 100d)));
                            }
                        } finally {
                            fout.close();
                        }
                    } else {
                        _dirChecker(z.getName());
                    }
                    zis.closeEntry();
                }
                zis.close();
                // Runs after a complete pass, whether or not any entry was found.
                deleteTarget(resourcePath);
                // a page or file that is no zip has no entries, and nothing was installed
                return unpacked;
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    if (zis != null)
                        zis.close();
                } catch (IOException ignored) {
                }
                // On an IOException the _cachePath target is left in place, and files written
                // before the error remain.
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // update progress dialog, called until onPostExecute() runs
            numberProgressBar.setProgress(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressTitle comes from the latest onStart and may be null, hence the guard.
            if (progressTitle != null) {
                progressTitle.setText("Applying...");
            }
            if (numberProgressBar != null) {
                numberProgressBar.setProgress(0);
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // Both branches dismiss; the result only picks which listener callback runs.
            if (aBoolean) {
                dismissProgressDialog(mainDialog, mContext);
                if (listener != null) {
                    listener.loadingFinished(type);
                }
            } else {
                dismissProgressDialog(mainDialog, mContext);
                if (listener != null) {
                    listener.onFailure();
                }
            }

        }
    }

    /**
     * Dismisses only a showing dialog. A null context falls back to the dialog's base context; an
     * Activity that is finishing is skipped, and from API 17, where isDestroyed exists, so is a
     * destroyed one.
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
     * Swallows any exception from dismiss, e.g. when the window has already been removed.
     */
    public void dismissWithExceptionHandling(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (final Exception e) {
            // Do nothing.
        }
    }
}
