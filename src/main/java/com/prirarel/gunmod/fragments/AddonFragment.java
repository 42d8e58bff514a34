/*
 * Builds the addon list screen: a background task reads an addon array from a JSON file in the app
 * assets, turns each entry into an AddonModel and collects the distinct addon types, then
 * initRecyclerView shows the list. With more than one type the list uses a sticky-header adapter,
 * otherwise RecyclerViewAdapter, with an ad entry optionally inserted at position 2. A tap on an
 * addon goes through a rating prompt, an interstitial ad or a short wait, and then to the details
 * screen for the tapped position. mAddonList, fileTypes and mCurrentPos are shared between the
 * loader, the click handlers and moveToNextActivity, and the "rating" preference decides whether
 * prompts and ads appear at all.
 */
package com.prirarel.gunmod.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirarel.gunmod.AddonDetailsActivity;
import com.prirarel.gunmod.InstructionsActivity;
import com.prirarel.gunmod.AppApplication;
import com.prirarel.gunmod.R;
import com.prirarel.gunmod.Util;
import com.prirarel.gunmod.Utills.AddonModel;
import com.prirarel.gunmod.Utills.AdmobManager;
import com.prirarel.gunmod.Utills.Data;
import com.prirarel.gunmod.Utills.RecyclerViewClickSupport;
import com.prirarel.gunmod.Utills.Resources;
import com.prirarel.gunmod.Utills.ui.SafeStateRecyclerView;
import com.prirarel.gunmod.adapters.AddonHeaderAdapter;
import com.prirarel.gunmod.adapters.RecyclerViewAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//AddonFragment main class for AddonFragment,
//oncreate onCreateView()

public class AddonFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set by each tap on the list and read by moveToNextActivity; it stays -1 until the first tap.
     */
    private int mCurrentPos = -1;
    private String mParam1;
    private String mParam2;
    private StaggeredGridLayoutManager layoutManager;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private ProgressDialog mProgressDialog;
    private SharedPreferences mSharedPreferences;
    private Context mContext;
    /**
     * The ad entry taken from the arguments; null when they carry none, which keeps any ad out of
     * the list.
     */
    private Data adData = null;
    /**
     * The list in this fragment's view.
     */
    SafeStateRecyclerView myAddonRV;
    private CountDownTimer mCountDownTimer;
    ArrayList<Object> mAddonList;
    private ProgressBar mProgressBar;
    /**
     * Cleared when the user cancels the rating dialog, so later taps here skip it; it lives only
     * as long as this fragment instance.
     */
    private boolean canShowRdialog=true;
    /**
     * Distinct addon type strings in first-seen order; more than one selects the header adapter in
     * initRecyclerView.
     */
    private ArrayList<String> fileTypes = new ArrayList<>();
    /**
     * Scroll state captured in onSaveInstanceState and handed back in onViewStateRestored.
     */
    Parcelable mListState;

    private Button btnInstructions;


    public AddonFragment() {
        // Required empty public constructor
    }

    public static AddonFragment newInstance(String param1, String param2) {
        AddonFragment fragment = new AddonFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            adData = getArguments().getParcelable("adData");
            //get ad data for this category.
        }
        // Backs canRate and saveValues under the key "rating"; mContext must be set here before
        // onCreateView, which builds the progress dialog and starts the loader with it.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        mContext = getContext();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_addon, container, false);
        myAddonRV = view.findViewById(R.id.rv_addon);

        btnInstructions = view.findViewById(R.id.btn_instructions);
        // Shown by checkAdifLoading while waiting for an ad; it cannot be cancelled by the user
        // and closes only when the wait ends.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.loading));

        btnInstructions.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {

                // Instructions Activity transition
                Intent addonInstructionsActivity = new Intent(getActivity(), InstructionsActivity.class);
                startActivity(addonInstructionsActivity);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });

        // The list stays hidden behind the progress bar until the loader finishes and
        // initRecyclerView swaps them.
        myAddonRV.setVisibility(View.INVISIBLE);
        mProgressBar = view.findViewById(R.id.progress_bar_addon);
        mProgressBar.setVisibility(View.VISIBLE);
        initAddonList();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // the ad wait of checkAdifLoading ends with the screen
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void onButtonPressed(Uri uri) {

    }

    public void initAddonList() {
        //list declaration
        mAddonList = new ArrayList<>();
        // The path is relative to the assets folder. The list is replaced before the task starts
        // because the task appends to it from a background thread.
        new LoadAssetsData().execute("addons/addonlist.json");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        //This saves the addon recyclerview state.
        mListState = myAddonRV.onSaveInstanceState();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        //Restore the recyclerview state from saved state
        myAddonRV.onRestoreInstanceState(mListState);
    }

    public void initRecyclerView() {

        // The ad goes at index 2, so with addons A, B, C it becomes the third row and C moves to
        // index 3. add(2, …) needs at least two loaded addons, otherwise it throws
        // IndexOutOfBoundsException. Only category "1" is inserted.
        if (AppApplication.getInstance().cpAdEnabled == 1 && adData != null) { //0 means ad whole ad thing will stop...

            if (adData.getCategory().equalsIgnoreCase("1")) {
                mAddonList.add(2, adData);
            }
        }
        mProgressBar.setVisibility(View.GONE);
        myAddonRV.setVisibility(View.VISIBLE);
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        myAddonRV.setHasFixedSize(true);
        myAddonRV.setLayoutManager(new LinearLayoutManager(getContext()));
        // The header adapter is cast to StickyRecyclerHeadersAdapter for the decoration, so it
        // must implement that interface; that branch registers no ad install listener.
        if (fileTypes.size() > 1) {
            adapter = new AddonHeaderAdapter(mAddonList, getContext(), "s");
            myAddonRV.addItemDecoration(new StickyRecyclerHeadersDecoration((StickyRecyclerHeadersAdapter) adapter));
        } else {
            //Recyclerview click listner
            adapter = new RecyclerViewAdapter(getContext(), mAddonList,
                    new RecyclerViewAdapter.OnAdClickListner() {
                        @Override
                        public void onAdInstallClicked(View v, int position) {
                            // The position indexes the combined list, ad included, and the Data id
                            // is used as the Play Store package id.
                            AddonFragment.this.gotoApp(((Data) mAddonList.get(position)).getId());
                        }
                    });
        }

        myAddonRV.setAdapter(adapter);
        // Taps are read from the RecyclerView as a whole, so the position again includes the
        // inserted ad row.
        RecyclerViewClickSupport.addTo(myAddonRV).setOnItemClickListener(new RecyclerViewClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                mCurrentPos = position;
                //Every 4th time the rating dialogue is offered
                if (mAddonList.get(position) instanceof AddonModel) {


                    // The rating dialog is offered when addCounter is a multiple of 4 (0, 4, 8,
                    // …), value is 1, the user has not rated yet and has not cancelled it here.
                    if (AppApplication.addCounter % 4 == 0 && AppApplication.value == 1 && canRate() && canShowRdialog) {

                        // On this path the tap ends at the dialog: no ad and no navigation; Rate
                        // opens the store and Cancel stops the prompt for this fragment.
                        dialogRating(getContext(), "Install Addon?", "Please Rate this App to remove Ads.");

                    } else if (canRate()) {
                        // A loaded ad is shown at once and this branch does not navigate;
                        // onAdFinished is the method that moves to the details screen.
                        if (AppApplication.manager.isAdLoaded()) {
                            AppApplication.manager.showInterstitial();
                        } else if (AppApplication.manager.isAdLoading()) {
                            checkAdifLoading();
                        } else {

                            // A new load is requested only when the ad manager reports NOTHING and
                            // no load is running; in either case the fragment then waits about 2
                            // seconds.
                            if (AdmobManager.myAdStatus == AdmobManager.AdState.NOTHING && !AppApplication.manager.isAdLoading()) {
                                AppApplication.manager.loadInterStitial();
                            }
                            checkAdifLoading();
                        }
                    }else{
                        moveToNextActivity();
                    }

                }  //Ad items have no click action here
                else if (mAddonList.get(position) instanceof Data) {
                }

            }
        });
    }

    /**
     * The rate action is wired to the view with id dialogButtonCancel and the cancel action to
     * dialogButtonOK; only the cancel button's text is set here, from R.string.cancel.
     */
    public void dialogRating(Context context, String title, String msg) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.rating_d);
        TextView titleView = dialog.findViewById(R.id.title);
        TextView descView = dialog.findViewById(R.id.desc);
        Button mRateBtn = dialog.findViewById(R.id.dialogButtonCancel);
        Button mCancelBtn = dialog.findViewById(R.id.dialogButtonOK);
        mCancelBtn.setText(getString(R.string.cancel));
        titleView.setText(title);
        descView.setText(msg);

        mRateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When clicks on  Rate button

                if (isNetAvailable()) {
                    dialog.dismiss();
                    getRatings();
                } else {
                    dialog.dismiss();
                    dialogMsg("Turn WiFi ON and Retry", "OK");
                }
            }
        });


        // When clicks on Cancel button
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //When clicks on Cancel
                dialog.dismiss();

                // Cancel dismisses and records the refusal, so taps on this list go on without the
                // dialog; canRate() is unchanged.
                canShowRdialog = false;

            }
        });
        dialog.show();

    }

    /**
     * The preference is set to false before the store opens, so canRate stays false from then on
     * even when no store app is found; this ends both the prompt and the interstitials on later
     * taps.
     */
    public void getRatings() {
        if (isNetAvailable()) {
            saveValues(false);
            //open google play store with your app is here
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));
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
     * Shows the progress dialog, then after about 2 seconds shows the ad if it has loaded by then,
     * otherwise opens the details screen. Each call stores a new timer in mCountDownTimer, which
     * onDetach cancels.
     */
    public void checkAdifLoading() {
        if (mProgressDialog != null) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }

        // Total length 2010 ms with a 2000 ms interval; onTick is empty, so only onFinish matters.
        mCountDownTimer = new CountDownTimer(2010, 2000) {
            @Override
            public void onTick(long l) {
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onFinish() {

                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
                if (AppApplication.manager.isAdLoaded()) {
                    mCountDownTimer.cancel();
                    AppApplication.manager.showInterstitial();
                } else {

                    moveToNextActivity();
                }
            }
        }.start();


    }


    /**
     * Same store flow as getRatings but for another app's package id, and without touching the
     * rating preference.
     */
    public void gotoApp(String packageName) {
        //requires internet

        if (isNetAvailable()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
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
     * The title depends on the button text: the install text picks the MCPE error title, any other
     * text picks the generic error title. Every caller in this class passes "OK", so the button
     * opens the Wi-Fi settings screen.
     */
    public void dialogMsg(String message, final String button_title) {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setMessage(message);
        if (button_title.equalsIgnoreCase(getString(R.string.install))) {
            alertDialog.setTitle(getString(R.string.app_mcpe_error_title));
        } else {
            alertDialog.setTitle(getString(R.string.app_error));
        }
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, button_title, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (button_title.equalsIgnoreCase("OK")) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }

                dialog.dismiss();
            }
        });

        alertDialog.show();
    }


    /**
     * Any connected network counts, not only Wi-Fi; a missing ConnectivityManager or no active
     * network gives false.
     */
    public boolean isNetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }

        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }

    /**
     * Opens the details screen for the element at mCurrentPos. It casts to AddonModel, so it must
     * run only after a tap on an addon row; with mCurrentPos still -1, get throws
     * IndexOutOfBoundsException.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void moveToNextActivity() {
        // Move to next screen using current position ID
        Intent detailsIntent = new Intent(getActivity(), AddonDetailsActivity.class);
        detailsIntent.putExtra(getString(R.string.model_key), (AddonModel) mAddonList.get(mCurrentPos));
        startActivity(detailsIntent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * doInBackground fills mAddonList and fileTypes off the main thread; onPostExecute runs on the
     * main thread after it and only then builds the adapter, so the lists are complete before the
     * RecyclerView reads them.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadAssetsData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected String doInBackground(String... paths) {
            // to fetch data from assets folder we use Util.loadJSONFromAssets() method.
            //and addonlist.json file in addons folder from asset folder
            try {
                // paths[0] is a path relative to the assets folder.
                JSONArray addonArray = new JSONArray(Util.loadJSONFromAssets(paths[0], mContext));

                // An empty array leaves the list empty.
                if (addonArray.length() > 0) {
                    for (int i = 0; i < addonArray.length(); i++) {
                        //parse data from addons/addonlist.json
                        //json responses are converted into Array List for all attributes.

                        JSONObject currentObj = addonArray.getJSONObject(i);
                        // Each entry must carry url_rp and rp_names arrays plus name, type, icon,
                        // url_bp, info_file, extra_guide and icon_other; a missing key throws
                        // JSONException and stops the loop at that entry.
                        JSONArray urlArray = currentObj.getJSONArray("url_rp");
                        ArrayList<String> urlList = new ArrayList<>();
                        for (int j = 0; j < urlArray.length(); j++) {
                            urlList.add(urlArray.getString(j));
                        }
                        JSONArray resource_names = currentObj.getJSONArray("rp_names");
                        ArrayList<Resources> myResources = new ArrayList<>();
                        for (int j = 0; j < resource_names.length(); j++) {
                            // Each rp_names element needs both a name and a color; the color later
                            // goes to Color.parseColor in ResourceAdapter.
                            myResources.add(new Resources(resource_names.getJSONObject(j).getString("name"), resource_names.getJSONObject(j).getString("color")));
                        }
                        //Collect the distinct addon types
                        if (!fileTypes.contains(currentObj.getString("type"))) {
                            fileTypes.add(currentObj.getString("type"));
                        }
                        //Data set to every AddonModel list
                        AddonModel addon = new AddonModel(currentObj.getString("name"), currentObj.getString("type"), getResources().getIdentifier(currentObj.getString("icon"), "drawable", mContext.getPackageName()), currentObj.getString("url_bp"), urlList, currentObj.getString("info_file"), myResources, currentObj.getString("extra_guide")

                        );

                        // The string "0" means no second icon; any other value is looked up as a
                        // drawable name, and getIdentifier gives 0 when no drawable has that name.
                        if (currentObj.getString("icon_other").equalsIgnoreCase("0")) {
                            addon.setmAddonOtherIcon(0);
                        } else {

                            addon.setmAddonOtherIcon(getResources().getIdentifier(currentObj.getString("icon_other"), "drawable", mContext.getPackageName()));
                        }
                        //Add addon model in AddonList Array
                        mAddonList.add(addon);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result is not used; onPostExecute only triggers initRecyclerView.
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // log progress
            Log.d("ANDRO_ASYNC", progress[0]);
        }

        //When All json Data is parsed
        @Override
        protected void onPostExecute(String result) {
            //Proceed To RecyclerView
            initRecyclerView();
        }
    }

    /**
     * Defaults to true when the key has never been written, so a new install gets prompts and ads
     * until getRatings stores false.
     */
    public boolean canRate() {
        return mSharedPreferences.getBoolean("rating", true);
    }

    public void saveValues(boolean bool) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("rating", bool);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next canRate call already sees the new value.
        editor.apply();

    }

    /**
     * Moves on to the details screen for the last tapped addon, so mCurrentPos must already hold a
     * tapped addon position.
     */
    public void onAdFinished() {
        moveToNextActivity();
    }
}
