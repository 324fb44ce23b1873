/*
 * Shows the privacy policy from an HTML file in the app's assets inside a WebView under a toolbar.
 * Links tapped on the page load in the same WebView through InternalWebViewClient, and the Back
 * key steps back through that page history before it leaves the screen.
 */
package com.blogspot.velrelin.morningquotes.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.blogspot.velrelin.morningquotes.R;
import com.google.android.material.appbar.AppBarLayout;

public class PrivacyPolicyActivity extends AppCompatActivity {

    WebView webView;
    AppBarLayout appBar;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        appBar = findViewById(R.id.eTopAppBar);
        toolbar = findViewById(R.id.iToolbar);
        toolbar.setTitle(R.string.title_setting_privacy);

        //Setting Toolbar as action bar
        setSupportActionBar(toolbar);
        
        webView = findViewById(R.id.mWebView);
        webView.setWebViewClient(new InternalWebViewClient());
        webView.loadUrl("file:///android_asset/privacypolicy.html");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is used up by WebView history first; only once there is no earlier page does the
        // default handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Returning true after loading the URL into the same view keeps every link inside this screen
     * instead of handing it to another app.
     */
    private class InternalWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
