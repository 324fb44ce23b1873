/*
 * Robolectric test of the privacy policy screen. Its web view loads the bundled asset page, links
 * load in that same web view, and back steps through the web history before it finishes the
 * activity.
 */
package com.blogspot.velrelin.morningquotes.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void thePageLoadsLinksStayInsideAndBackWalksHistoryFirst() throws Exception {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        ShadowWebView web = shadowOf(policy.webView);
        assertEquals("file:///android_asset/privacypolicy.html", web.getLastLoadedUrl());
        // The asset must exist and not be empty; read gives -1 on an empty file.
        assertTrue(policy.getAssets().open("privacypolicy.html").read() > 0);

        String link = "https://link.example/morningquotes";
        // True means the activity handled the link itself, loading it into the same web view.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(policy.webView, link));
        assertEquals(link, web.getLastLoadedUrl());

        // With two history entries the web view can go back, so the first back press calls goBack
        // instead of finishing.
        web.pushEntryToHistory("file:///android_asset/privacypolicy.html");
        web.pushEntryToHistory(link);
        policy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        policy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(policy.isFinishing());

        // With the history walked back, this press finishes the activity and calls goBack no more.
        policy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        policy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(policy.isFinishing());
    }
}
