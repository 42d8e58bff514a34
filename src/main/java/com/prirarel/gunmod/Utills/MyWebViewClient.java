/*
 * Keeps every link inside the same WebView by loading it there, makes the stored WebView visible
 * when a page finishes loading, and logs each page as it starts.
 */
package com.prirarel.gunmod.Utills;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class MyWebViewClient extends WebViewClient {
    Activity activity = null;
   View pd;
    WebView wv;
    Button mbtn;

    public MyWebViewClient(Activity activity, WebView wv, View pd, Button btn) { 
        super(); 
        this.activity = activity;
        this.wv=wv;
    }
    @Override 
    public boolean shouldOverrideUrlLoading(WebView view, String url) { 
        // Returning true tells the WebView that this client has already handled the URL.
        view.loadUrl(url);
        return true;

    } 
    @Override 
    public void onPageFinished(WebView view, String url) { 
        wv.setVisibility(View.VISIBLE);
        super.onPageFinished(view, url);

    } 
         
    @Override 
    public void onPageStarted(WebView view, String url, Bitmap favicon) { 
        Log.d("GoogleApps", "loading " + url);

        super.onPageStarted(view, url, favicon);
    } 
}
