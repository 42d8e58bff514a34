/*
 * Copies or moves the given source paths into a target directory on a background thread behind a
 * cancelable progress dialog. It then registers the target's files with the media store and
 * reports the outcome in a toast. ClipBoard decides between move and copy, is locked while the
 * files are processed, and is unlocked and cleared in finish. Both normal completion and
 * cancellation end in finish, which only dismisses the dialog when the target lay outside a path
 * containing "/sdcard".
 */
package com.prirarel.gunmod.Tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.prirarel.gunmod.R;
import com.prirarel.gunmod.Utills.ClipBoard;
import com.prirarel.gunmod.Utills.MediaStoreUtils;
import com.prirarel.gunmod.Utills.SimpleUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class PasteTask extends AsyncTask<String, Void, List<String>> {

    private boolean success = false;
    private boolean error = false;

    /**
     * Every callback looks the activity up through this reference.
     */
    private final WeakReference<Activity> activity;
    private File location;
    private File location2;
    private ProgressDialog dialog;
    private Activity mActivity;
    String mlocation;

    /**
     * cancel(false) does not stop doInBackground, so this runs after the work has ended, receives
     * its result, and does the same wrap-up as onPostExecute.
     */
    @Override
    protected void onCancelled(List<String> strings) {
        super.onCancelled(strings);
        finish(strings, error);
    }

    public PasteTask(Activity activity1, File mFile) {
        activity = new WeakReference<Activity>(activity1);
        mActivity = activity1;
        location = mFile;
    }

    @Override
    protected void onPreExecute() {
        Activity callback = activity.get();
        if (callback != null) {
            dialog = new ProgressDialog(callback);
            if (ClipBoard.isMove()) {
                dialog.setMessage(callback.getString(R.string.moving));
            } else {
                dialog.setMessage(callback.getString(R.string.copying));
            }
            // Cancelling the dialog cancels the task without interrupting the copy or move in
            // progress.
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    cancel(false);
                }
            });
            if (!callback.isFinishing()) {
                dialog.show();
            }
        }
    }

    @Override
    protected List<String> doInBackground(String... strings) {
        List<String> failed = new ArrayList<String>();
        Activity callback = activity.get();

        // Only targets whose absolute path contains "/sdcard" are processed; any other target sets
        // error, and nothing is copied or moved.
        if (location.getAbsolutePath().contains("/sdcard")) {

            // A file target means paste into its parent directory
            if (location.exists() && !location.isDirectory()) {
                // For example, "/sdcard/a/b.txt" becomes "/sdcard/a".
                mlocation = location.getAbsolutePath();
                mlocation = mlocation.substring(0, mlocation.lastIndexOf("/"));
                location = new File(mlocation);
            }
            ClipBoard.lock();
            for (String src : strings) {
                // name keeps its leading slash, so "/sdcard/x/pic.png" gives "/pic.png", which
                // File(location, name) joins as location/pic.png. Each source path needs at least
                // one "/".
                String name = src.substring(src.lastIndexOf("/"), src.length());
                if (ClipBoard.isMove()) {
                    SimpleUtils.moveToDirectory(new File(src), new File(location, name), callback);
                    success = true;
                } else {

                    SimpleUtils.copyFile(new File(src), new File(location, name), callback);
                    success = true;
                }
            }

            if (location.canRead() && location.isDirectory()) {
                // Every file in the target directory is registered, not only the pasted ones.
                for (File mfile : location.listFiles()) {
                    MediaStoreUtils.addFileToMediaStore(mfile.getPath(), callback);
                }
            }
        } else {
            error = true;
        }
        return failed;
    }

    @Override
    protected void onPostExecute(List<String> strings) {
        super.onPostExecute(strings);
        finish(strings, error);
    }

    /**
     * ClipBoard is unlocked and cleared only when error is false, which is exactly when
     * doInBackground took the lock.
     */
    private void finish(List<String> failed, boolean error) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (!error) {
            Activity callback = activity.get();
            if (ClipBoard.isMove()) {
                if (success) {
                    Toast.makeText(callback, callback.getString(R.string.movesuccsess), Toast.LENGTH_SHORT).show();
                } else Toast.makeText(callback, callback.getString(R.string.movefail), Toast.LENGTH_SHORT).show();
            } else {
                if (success)
                    Toast.makeText(callback, callback.getString(R.string.copysuccsess), Toast.LENGTH_SHORT).show();
                else Toast.makeText(callback, callback.getString(R.string.copyfail), Toast.LENGTH_SHORT).show();
            }
            ClipBoard.unlock();
            ClipBoard.clear();
            callback.invalidateOptionsMenu();
            if (!failed.isEmpty()) {
                Toast.makeText(callback, callback.getString(R.string.cantopenfile), Toast.LENGTH_SHORT).show();
                if (!callback.isFinishing()) {
                    dialog.show();
                }
            }
        }
    }
}
