package com.prirarel.gunmod.Utills;

/**
 * Callback for DownloadTexture. loadingFinished receives the file_type given to downloadMap;
 * onFailure is called when the download or the unpack fails.
 */
public interface LoadingListener {
    void loadingFinished(int file_type);
    void onFailure();
}
