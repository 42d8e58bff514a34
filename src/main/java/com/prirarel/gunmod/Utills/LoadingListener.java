package com.prirarel.gunmod.Utills;

/**
 * Callback for the downloads. loadingFinished receives the file_type given to the download;
 * onFailure is called when the download or the unpack fails.
 */
public interface LoadingListener {
    void loadingFinished(int file_type);
    void onFailure();
}
