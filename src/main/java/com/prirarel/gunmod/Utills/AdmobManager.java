/*
 * Wraps one InterstitialAd and tracks its state in the static myAdStatus: loadInterStitial sets
 * LOADING, a loaded ad sets LOADED, and a failure or a close sets NOTHING. Load and close events
 * go to the single listener set last with setAdlistener, so each new screen replaces the previous
 * screen's listener.
 */
package com.prirarel.gunmod.Utills;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The one interstitial of the app, shared by the add-on list and the add-on page. Its close is
 * passed to the listener that the screen in front set last.
 */
public class AdmobManager {

    public enum AdState {NOTHING, LOADING, LOADED}

    public static AdState myAdStatus = AdState.NOTHING;

    private final InterstitialAd mInterstitialAd;
    private AdmobListener mListener;

    public AdmobManager(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                myAdStatus = AdState.LOADED;
                if (mListener != null) {
                    mListener.onAdLoad();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure is not passed to the listener; only the state changes.
                myAdStatus = AdState.NOTHING;
            }

            @Override
            public void onAdClosed() {
                myAdStatus = AdState.NOTHING;
                if (mListener != null) {
                    mListener.onAdClosed();
                }
            }
        });
    }

    public void setAdlistener(AdmobListener listener) {
        mListener = listener;
    }

    public void loadInterStitial() {
        myAdStatus = AdState.LOADING;
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isAdLoaded() {
        // Asks the InterstitialAd itself rather than reading myAdStatus.
        return mInterstitialAd.isLoaded();
    }

    public boolean isAdLoading() {
        return mInterstitialAd.isLoading();
    }

    public void showInterstitial() {
        // Does nothing when no ad is loaded, so no close event and no listener call follow.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
