package com.prirarel.gunmod.Utills;

/**
 * What the screen in front hears of the interstitial.
 */
public interface AdmobListener {
    void onAdLoad();

    void onAdClosed();
}
