/*
 * Shows the details of one add-on or map and installs it. onCreate reads the model from the
 * launching Intent, loads its HTML description from the app's assets into a WebView, and wires the
 * install button. A press checks the network and may show a rating prompt or an interstitial ad.
 * installMapAddon then runs, either at once or from the ad-closed callback, and checks the game
 * package, storage permission and content type before starting one map download or two pack
 * downloads. LoadingListenerClass counts finished downloads in mPacksPending and then calls
 * openApp, whose launch dialog appears only while the visible flag is true.
 */
package com.prirarel.gunmod;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarel.gunmod.Utills.AddonModel;
import com.prirarel.gunmod.Utills.AdmobListener;
import com.prirarel.gunmod.Utills.AdmobManager;
import com.prirarel.gunmod.Utills.DownloadBehaviorPacks;
import com.prirarel.gunmod.Utills.DownloadMap;
import com.prirarel.gunmod.Utills.DownloadResourcePacks;
import com.prirarel.gunmod.Utills.LoadingListener;
import com.prirarel.gunmod.Utills.MyWebViewClient;
import com.prirarel.gunmod.Utills.RecyclerViewClickSupport;
import com.prirarel.gunmod.Utills.Resources;
import com.prirarel.gunmod.adapters.ResourceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Expects the Intent to carry a parcelable model under the model_key string. When it is missing,
 * the toolbar title, file names and description page are skipped, and the install paths end in an
 * error toast or do nothing.
 */
public class AddonDetailsActivity extends AppCompatActivity {

    /**
     * Read once in onCreate and not replaced afterwards.
     */
    private AddonModel mdata;
    private Handler mHandler;
    /**
     * Read only by alertRating, where true switches its texts to the rate message and makes cancel
     * just close the dialog.
     */
    private boolean installPressed;
    private boolean canShowRatingDialog = true;
    private boolean isRatingDialogShowing = false;
    private Button mInstallButton;
    private RecyclerView lvResources;
    private StaggeredGridLayoutManager myLayoutManager;
    /**
     * Chooses what onAdClosed does: when true it clears itself and launches the game, otherwise
     * the install flow continues.
     */
    private boolean isGameOpened=false;


    /**
     * Cleared when the rating prompt is cancelled, so later install presses on this instance skip
     * it; it is not saved and starts as true on a new instance.
     */
    private boolean canShowRdialog = true;
    /**
     * Set true in onResume and false in onStop and onDestroy. openApp shows its dialog only while
     * it is true and shows a toast otherwise.
     */
    private boolean visible = false;

    //downloads
    private String  mMapFile;
    /**
     * Last path segments of the behavior URL and the chosen resource URL, used as file names in
     * the public Download folder. mAddonRFile is set again on every installAddon call.
     */
    private String  mAddonBFile;
    private String  mAddonRFile;
    // downloads of an add-on's two packs still running; the launch dialog waits for both
    private int mPacksPending;
    /**
     * Default preferences of the app; here they hold only the "rating" flag read by canRate and
     * written by saveValues.
     */
    private SharedPreferences mSharedPreferences;


    //toolbar
    Toolbar toolbar;

    //webview
    WebView webView;
    Button btnPlay;

    //dilog
    AlertDialog mDialog;


    // Static final integer variable and a boolean to check permission
    private Dialog mProgress;
    /**
     * Ties the request made in checkPermissions to its answer in onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    /**
     * Static, so it is shared by every instance of this screen and starts as true until a check or
     * a permission result changes it. checkPermissions() in onCreate sets it to whether storage
     * access is already held.
     */
    private static boolean isPermissionGranted = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initToolBar and the other findViewById calls, which look up views in
        // this layout.
        setContentView(R.layout.activity_addon_details);

        mdata = getIntent().getParcelableExtra(getString(R.string.model_key));
        if(mdata!=null){
            initToolBar(mdata.getmAddonName());
        }
        // Gives installMap a dialog to pass on; installAddon creates a fresh one before its second
        // download.
        initProgressDialog();
        mHandler = new Handler();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (mdata != null) {
            // initialize file name for downloads
            mMapFile = mdata.getmUrlResources().get(0).substring(mdata.getmUrlResources().get(0).lastIndexOf("/") + 1, mdata.getmUrlResources().get(0).length());
            // Example: a URL ending in "/a/gun_b.mcpack" gives "gun_b.mcpack". With no slash,
            // lastIndexOf returns -1 and the whole string is kept. The line above takes the first
            // resource URL the same way, so an empty resource list throws
            // IndexOutOfBoundsException here.
            mAddonBFile = mdata.getmUrlBehavior().substring(mdata.getmUrlBehavior().lastIndexOf("/") + 1, mdata.getmUrlBehavior().length());

        }

        mInstallButton = findViewById(R.id.btn_install);

        // The install button only shows the ad and returns when one is loaded, so the install
        // continues from onAdClosed. The listener lives on the app-wide manager and is registered
        // again in onRestart.
        AppApplication.manager.setAdlistener(new AdmobListener() {
            @Override
            public void onAdLoad() {
            }

            @Override
            public void onAdClosed() {

                if(isGameOpened){
                    isGameOpened=false;
                    // getLaunchIntentForPackage returns null when the package is absent or has no
                    // launcher entry; the check below then starts nothing.
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                    if (intent != null) {
                        startActivity(intent.addCategory(Intent.CATEGORY_LAUNCHER));
                    }
                }else {
                    installMapAddon();
                }

            }
        });

        webviewSetup();
        initListeners();

        // On API 23 and above, this may show the rationale dialog or the system prompt as soon as
        // the screen opens.
        checkPermissions(this);
    }

    /**
     * Downloads the first resource URL to Download/<mMapFile> with the shared progress dialog and
     * a new listener. The trailing 0 here and the 1 in installAddon are type codes given to the
     * download classes; openApp words its message differently for 0 than for other values.
     */
    private void installMap() {
        if(mdata!=null) {
            DownloadMap downloadMap = new DownloadMap(this);
            downloadMap.downloadMap(mdata.getmUrlResources().get(0), mProgress, new LoadingListenerClass(),
                    Environment.getExternalStorageDirectory().toString() + "/Download/" + mMapFile, 0);
        }else{
            Toast.makeText(this, "Error! Retry...!", Toast.LENGTH_SHORT).show();
        }
    }

    private void initListeners() {
        mInstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetAvailable()) {
                    // The rating prompt replaces the install when addCounter is a multiple of 4,
                    // value is 1, "rating" is still true and the prompt was not cancelled on this
                    // screen. For example, counter 4 with value 1 shows the dialog and starts no
                    // download. The counter only grows when an ad is shown.
                    if (((AppApplication.addCounter % 4) == 0) && (AppApplication.value == 1) && (canRate()) && canShowRdialog) {
                        dialogRating(AddonDetailsActivity.this, "Install Addon?", "Please Rate this App to remove Ads.");
                    } else {
                        // While canRate is true, a loaded ad is shown and the install waits for it
                        // to close. Otherwise the install runs now, and a new ad load starts only
                        // when the manager reports state NOTHING and is not already loading, which
                        // avoids duplicate requests. Once canRate is false, ads are skipped
                        // entirely.
                        if (canRate()) {

                            if(AppApplication.manager.isAdLoaded()){
                                AppApplication.addCounter++;
                                // Nothing installs here; installMapAddon runs from onAdClosed
                                // after the ad is dismissed.
                                AppApplication.manager.showInterstitial();

                            }else {
                                if (AdmobManager.myAdStatus == AdmobManager.AdState.NOTHING && !AppApplication.manager.isAdLoading()) {
                                    AppApplication.manager.loadInterStitial();
                                }
                                installMapAddon();
                            }


                        } else {
                            installMapAddon();
                        }
                    }

                } else {
                    // This is network condition
                    dialogMsg(getString(R.string.app_network_error_msg), "OK");
                }
            }
        });
    }

    /**
     * Defaults to true when the key was never written, so a first run counts as not rated yet.
     */
    public boolean canRate() {
        return mSharedPreferences.getBoolean("rating", true);
    }

    /**
     * apply() updates the in-memory preferences at once, so canRate sees the new value right away,
     * while the disk write happens in the background.
     */
    public void saveValues(boolean isRated) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("rating", isRated);
        editor.apply();
    }


    public void getRatings() {
        if (isNetAvailable()) {
            // Saved before the store is opened, so even when no app handles the market link (the
            // exception is caught and logged), the app counts as rated and canRate turns false.
            saveValues(false);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            dialogMsg("Turn WiFi ON and Retry", "OK");
        }
    }

    /**
     * The view with id dialogButtonCancel carries the rate action, and the one with id
     * dialogButtonOK gets the cancel label and only closes the dialog.
     */
    public void dialogRating(Context context, String title, String msg) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.rating_d);

        TextView titleView = dialog.findViewById(R.id.title);
        TextView descView = dialog.findViewById(R.id.desc);

        Button positiveButton = dialog.findViewById(R.id.dialogButtonCancel);
        Button negativeButton = dialog.findViewById(R.id.dialogButtonOK);
        negativeButton.setText(getString(R.string.cancel));

        titleView.setText(title);
        descView.setText(msg);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches close the prompt first. Offline, the Wi-Fi message replaces the
                // store link; getRatings also checks the network again itself.
                if (isNetAvailable()) {
                    dialog.dismiss();
                    getRatings();
                } else {
                    dialog.dismiss();
                    dialogMsg("Turn WiFi ON and Retry", "OK");
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                canShowRdialog = false;
            }
        });

        dialog.show();

    }

    public boolean isNetAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which gives false
        // before any other call is made.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }

    public boolean isMCPEInstalled() {
        PackageManager pm = getPackageManager();
        ApplicationInfo info = null;
        boolean isInstalled=false;
        try {
            info = pm.getApplicationInfo("com.mojang.minecraftpe", 0);
            // Result is true only when the package is found and its sourceDir equals
            // publicSourceDir, ignoring case. A missing package throws NameNotFoundException,
            // which is logged and leaves false.
            isInstalled = (info.sourceDir.equalsIgnoreCase(info.publicSourceDir));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isInstalled;

    }

    public void openApp(int id) {
        String dialogMsg="";
        // Example: id 0 with map name "Arena" fills d_myapps_message with ": Arena", and with no
        // name it fills in an empty string; any other id uses d_myapps2_message unchanged.
        if(id==0){
            if(mdata!=null&&mdata.getMapName()!=null){
                dialogMsg=String.format(getString(R.string.d_myapps_message), ": "+mdata.getMapName());
            }else {
                dialogMsg=String.format(getString(R.string.d_myapps_message),"");
            }

        }else {
            dialogMsg= getString(R.string.d_myapps2_message);
        }
        // A finishing activity gets no dialog, only the toast at the end.
        if(!isFinishing()){
            final Dialog dialog = new Dialog(this);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.open_app_d);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView titleView = dialog.findViewById(R.id.do_title);
            TextView descView = dialog.findViewById(R.id.do_desc);
            TextView noteView = dialog.findViewById(R.id.do_note);
            ImageView imageView = dialog.findViewById(R.id.do_img);
            TextView otherDescView = dialog.findViewById(R.id.do_desc_other);

            Button positiveButton = dialog.findViewById(R.id.do_btn_positive);
            Button negativeButton = dialog.findViewById(R.id.do_btn_negatvie);

            titleView.setText(getString(R.string.d_launch_title));
            descView.setText(dialogMsg);

            // The extra guide block appears only when the model has a nonzero other-icon resource;
            // an empty guide text falls back to the di_txt_note string.
            if (mdata != null && mdata.getmAddonOtherIcon() != 0) {
                if(!mdata.getmExtraGuide().equalsIgnoreCase("")){
                    otherDescView.setText(mdata.getmExtraGuide());
                }else {
                    otherDescView.setText(getString(R.string.di_txt_note));
                }
                imageView.setBackgroundResource(mdata.getmAddonOtherIcon());

                otherDescView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);


            }

            noteView.setText(getString(R.string.mcpe_should_installed));

            positiveButton.setText(getString(R.string.d_launch_btn_ok));
            negativeButton.setText(getString(R.string.d_launch_later));

            noteView.setVisibility(View.VISIBLE);

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInstallButton.setEnabled(true);
                    isGameOpened=true;
                    dialog.dismiss();
                    isGameOpened=false;
                    // The same installed check as above guards the launch; without the game, a
                    // toast asks the user to install it.
                    if(isMCPEInstalled()) {
                        Intent intent = getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                        if (intent != null) {
                            startActivity(intent.addCategory(Intent.CATEGORY_LAUNCHER));
                        }
                    }else {
                        Toast.makeText(AddonDetailsActivity.this, "Install Minecraft PE", Toast.LENGTH_LONG).show();
                    }
                }
            });

            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The dialog is shown only while the screen is resumed. If its window token is no
            // longer valid, show() throws BadTokenException, which is caught and replaced by the
            // toast, so every path tells the user that the add-on was added.
            try{
                if(visible){
                    dialog.show();
                }else {
                    Toast.makeText(this, "Addon has been Added. see Guide to activate it", Toast.LENGTH_LONG).show();
                }

            }catch (WindowManager.BadTokenException e){
                e.printStackTrace();
                Toast.makeText(this, "Addon has been Added. see Guide to activate it", Toast.LENGTH_LONG).show();
            }

        }else {
            Toast.makeText(this, "Addon has been Added. see Guide to activate it", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * buttonTitle is both the button label and the action. The install string sets the game error title
     * and opens the store page for the game. "OK" opens the Wi-Fi settings, and any other label
     * only closes the dialog.
     */
    public void dialogMsg(String msg, final String buttonTitle) {
        // Uses the framework AlertDialog rather than the support one imported at the top.
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).create();
        alertDialog.setMessage(msg);
        if (buttonTitle.equalsIgnoreCase(getString(R.string.install))) {
            alertDialog.setTitle(getString(R.string.app_mcpe_error_title));
        } else {
            alertDialog.setTitle(getString(R.string.app_error));
        }
        alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, buttonTitle,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Matched case-insensitively, the same way as the title choice above.
                        if (buttonTitle.equalsIgnoreCase(getString(R.string.install))) {
                            installMCPE();
                        } else if (buttonTitle.equalsIgnoreCase("OK")) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    public void installMCPE() {
        if(isNetAvailable()){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.mojang.minecraftpe&hl=en"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }else {
            // The "OK" label makes the button open Wi-Fi settings.
            dialogMsg(getString(R.string.net_msg),"OK");
        }

    }

    /**
     * Lists the model's resources in a one-column StaggeredGridLayoutManager. A tap at position p
     * installs getmUrlResources().get(p), so both lists must be in the same order; for example,
     * tapping the second row downloads the second resource URL.
     */
    public void dialogResourse(Context context) {

        final Dialog dialog = new Dialog(context);
        List<Resources> list = new ArrayList<>();
        dialog.setCancelable(true);

        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ly_dialog);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (mdata != null) {
            for (int i = 0; i < mdata.getmAddonResources().size(); i++) {
                list.add(mdata.getmAddonResources().get(i));
            }
        }
        lvResources = dialog.findViewById(R.id.dialoglist);
        myLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        lvResources.setHasFixedSize(true);
        lvResources.setLayoutManager(myLayoutManager);
        ResourceAdapter dialogAdapter = new ResourceAdapter(list, this);
        lvResources.setAdapter(dialogAdapter);

        RecyclerViewClickSupport.addTo(lvResources).setOnItemClickListener(new RecyclerViewClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Closes the list first and then runs the same checks as installMapAddon. When
                // permission is missing, it is requested and the install does not resume on its
                // own; the user picks again after granting.
                dialog.dismiss();
                if (isNetAvailable()) {
                    if (isMCPEInstalled()) {
                        // Below API 23, storage permission is granted at install time, so the
                        // download starts directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (isPermissionGranted) {
                                installAddon(position);
                            } else {
                                checkPermissions(AddonDetailsActivity.this);
                            }
                        } else {
                            installAddon(position);
                        }

                    } else {
                        dialogMsg(getString(R.string.app_mcpe_error), getString(R.string.install));
                    }
                } else {
                    dialogMsg(getString(R.string.net_msg), "OK");
                }

            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        visible = false;
        super.onDestroy();
    }

    /**
     * Checks run in order: game installed, model present, then type. Only "addon" (any case) takes
     * the pack path; every other type goes to installMap. More than one resource URL opens the
     * picker, and a single one installs index 0.
     */
    private void installMapAddon() {
        if(isMCPEInstalled()){
            if(mdata!=null){
                if (mdata.getmTypeOfAddon().equalsIgnoreCase("addon")) {

                    if (mdata.getmUrlResources().size() > 1) {
                        dialogResourse(this);
                    } else {
                        if (isNetAvailable()) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (isPermissionGranted) {
                                    installAddon(0);
                                } else {
                                    checkPermissions(AddonDetailsActivity.this);
                                }
                            } else {
                                installAddon(0);
                            }

                        } else {
                            dialogMsg(getString(R.string.net_msg), "OK");
                        }

                    }


                } else {
                    if (isNetAvailable()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (isPermissionGranted) {
                                installMap();
                            } else {
                                checkPermissions(AddonDetailsActivity.this);
                            }
                        } else {
                            installMap();
                        }

                    } else {
                        dialogMsg(getString(R.string.net_msg), "OK");
                    }
                }
            }
        }else {
           dialogMsg(getString(R.string.app_mcpe_error),getString(R.string.install));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onStop() {
        visible = false;
        super.onStop();
    }

    // id is the index of the chosen resource pack
    private void installAddon(int id) {
        // The caller must pass an index inside getmUrlResources; the list entry is read without a
        // bounds check.
        String urlZipFile = mdata.getmUrlResources().get(id);
        mAddonRFile= urlZipFile.substring(urlZipFile.lastIndexOf("/") + 1, urlZipFile.length());
        // Set before either download starts. The first finish decrements it to 1 and returns, and
        // the second reaches 0 and opens the dialog. The two listeners are separate objects but
        // share this field.
        mPacksPending = 2;
        //behavior

        DownloadBehaviorPacks downloadBehaviorPacks = new DownloadBehaviorPacks();
        // This download gets no progress dialog. It goes to Download/<mAddonBFile> and to a second
        // path built from the app_file_destinationb string.
        downloadBehaviorPacks.downloadAddon(mdata.getmUrlBehavior(), new LoadingListenerClass(),
                Environment.getExternalStorageDirectory().toString() + "/Download/" +mAddonBFile,
                Environment.getExternalStorageDirectory().toString()+  getString(R.string.app_file_destinationb), 1);
        // Gives the resource-pack download its own new dialog instead of the one created in
        // onCreate.
        initProgressDialog();
        DownloadResourcePacks downloadResourcePacks = new DownloadResourcePacks();
        downloadResourcePacks.downloadAddon(this, urlZipFile, mProgress, new LoadingListenerClass(),
                Environment.getExternalStorageDirectory().toString() + "/Download/" + mAddonRFile,
                Environment.getExternalStorageDirectory().toString()+  getString(R.string.app_file_destinationr), 1);
    }

    private void initProgressDialog() {
        // Only built here, never shown in this class; callers pass it to the download classes.
        mProgress = new Dialog(this, R.style.custom_dialog_style);
    }

    /**
     * With installPressed false, the placeholder title stays, and cancel clears
     * canShowRatingDialog and calls onBackPressed, which closes the screen with the slide
     * animation.
     */
    public void alertRating(Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.rating_d);


        TextView titleView = dialog.findViewById(R.id.title);
        titleView.setText("Wana More?");

        TextView descView = dialog.findViewById(R.id.desc);

        Button positiveButton = dialog.findViewById(R.id.dialogButtonCancel);
        Button negativeButton = dialog.findViewById(R.id.dialogButtonOK);

        if (installPressed) {
            negativeButton.setText(getString(R.string.cancel));
            titleView.setText(getString(R.string.rate));
            descView.setText(getString(R.string.rate_msg));
        }


        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetAvailable()) {
                    dialog.dismiss();
                    getRatings();
                } else {
                    dialog.dismiss();
                    isRatingDialogShowing = true;
                    dialogMsg(getString(R.string.net_msg), "OK");
                }
            }
        });


        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (installPressed) {
                    installPressed = false;
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    canShowRatingDialog = false;
                    onBackPressed();
                }

            }
        });

        dialog.show();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Repeats the onCreate registration on the app-wide manager so that ad-close events reach
        // this instance again when the screen returns.
        AppApplication.manager.setAdlistener(new AdmobListener() {
            @Override
            public void onAdLoad() {
            }

            @Override
            public void onAdClosed() {

                if(isGameOpened){
                    isGameOpened=false;
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                    if (intent != null) {
                        startActivity(intent.addCategory(Intent.CATEGORY_LAUNCHER));
                    }
                }else {
                    installMapAddon();
                }

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Any other request code is ignored.
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {

                // Index 0 is coarse location and index 1 is storage, matching the order of the
                // array passed to requestPermissions in checkPermissions(). The flag turns true when
                // storage was granted.
                if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Example: results {DENIED, GRANTED} set the flag true. A single result or a
                    // denied storage entry sets it false and shows the toast.
                    isPermissionGranted = true;
                } else {
                    isPermissionGranted = false;
                    Toast.makeText(AddonDetailsActivity.this,
                            "Permission is Required to DownloadMap.Enable Permission and restart App...!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // Checkin permission for android 6.0
    private boolean checkPermissions(final Context context) {

        // Below API 23, the method returns false without touching the flag, which keeps its
        // initial true, so the install paths proceed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // If permission is granted returning true
            if (result == PackageManager.PERMISSION_GRANTED) {
                isPermissionGranted = true;
                return true;
            }
            isPermissionGranted = false;

            // If permission not granted then ask for permission real time.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setCancelable(true);
                dialog.setTitle("Permission necessary");
                dialog.setMessage("Permission to access the SD-CARD is required for this app to Download Map. Please grant permission...!");
                dialog.setPositiveButton(R.string.grant, new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Coarse location comes first and storage second;
                        // onRequestPermissionsResult reads index 1 for storage and relies on this
                        // order.
                        ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission
                                .ACCESS_COARSE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);

                    }
                });
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();

            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission
                        .ACCESS_COARSE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
            }
            return false;
        } else {
            return false;
        }


    }

    /***********************
     * handel listnerz
     ******************************/

    class LoadingListenerClass implements LoadingListener {

        @Override
        public void loadingFinished(int type) {
            // Re-enabled on every finish and failure, before the pending count is checked.
            mInstallButton.setEnabled(true);
            // Traces: for an add-on, 2 becomes 1 and returns, then 1 becomes 0 and continues. For
            // a map, the field is still 0 or lower, so it drops below 0 and continues at once.
            if (--mPacksPending > 0) {
                return;
            }

            if (isMCPEInstalled()) {
                // No dialog appears when the game is not installed; the download still counts as
                // done.
                openApp(type);
            }
        }

        @Override
        public void onFailure() {
            // The pending count is not changed here. If one pack fails, the other's finish only
            // takes it from 2 to 1 and no launch dialog appears, until installAddon sets it back
            // to 2.
            mInstallButton.setEnabled(true);
            Toast.makeText(AddonDetailsActivity.this.getApplicationContext(), "Error. Retry!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * handle webview
     ******************************/

    // js interface class
    class JsObject {
        @Override
        @JavascriptInterface
        public String toString() {
            return "injectedObject";
        }

    }


    /**
     * Has no overrides, so the WebView gets the default chrome behaviour.
     */
    class MyWebChromeClient extends WebChromeClient {


    }

    /**
     * Enables JavaScript, database and DOM storage, and an app cache in the private "cache"
     * directory. It then loads assets/addons/<description name> and hands the progress bar and
     * btnPlay to MyWebViewClient.
     */
    public void webviewSetup() {

        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsObject(), "injectedObject");
        webView.setBackgroundColor(Color.TRANSPARENT);
        final ProgressBar mProgressBar = getProgressBar();

        webSettings.setDatabaseEnabled(true);
        String databasePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(databasePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);


        if (mdata != null) {
            webView.loadUrl("file:///android_asset/addons/" + mdata.getmDescription());
        }


        webView.setWebViewClient(new MyWebViewClient(this, webView, mProgressBar, btnPlay));

        webView.setWebChromeClient(new MyWebChromeClient());


    }

    public ProgressBar getProgressBar() {
        return findViewById(R.id.site_progress);
    }


    public void initToolBar(String toolbarTitle) {
        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        //Remove title
        getSupportActionBar().setTitle("");
        TextView tv = toolbar.findViewById(R.id.toolbar_title);
        tv.setText(toolbarTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the bar has no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home arrow enabled in initToolBar closes the screen with the same slide animation as
        // the back button.
        if (id == android.R.id.home) {
            finish();

            overridePendingTransition(R.anim.move_left_in, R.anim.move_right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.move_left_in, R.anim.move_right_out);
    }


}
