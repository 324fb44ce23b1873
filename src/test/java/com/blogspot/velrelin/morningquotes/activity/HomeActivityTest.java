/*
 * Robolectric tests of the home screen: its two tabs and pager, each page's rows with their images
 * loaded, the share, download and zoom buttons on a row, the storage permission flow, the
 * back-to-exit rule and the menu. Each test builds a new HomeActivity after pointing Picasso at
 * the local image server, so the app's image addresses reach files on disk. Toasts, started
 * intents and permission requests are read through Robolectric shadows, and the main looper is run
 * on by hand wherever the app waits.
 */
package com.blogspot.velrelin.morningquotes.activity;

import static com.blogspot.velrelin.morningquotes.activity.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.blogspot.velrelin.morningquotes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Rebuilt before every test through setup, which runs create, start, post-create, resume and
     * visible, so the fragments and their rows exist.
     */
    HomeActivity home;

    @Before
    public void openHome() throws Exception {
        // Must come before the activity is built, so that the app's Picasso.get() returns the
        // redirecting instance.
        pointPicassoAt(SERVER.baseUrl());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * The text colour of a tab's custom title; the selected tab is white and the other is dark.
     */
    private int titleColor(int tab) {
        return ((TextView) home.tabLayout.getTabAt(tab).getCustomView().findViewById(R.id.tab_title)).getCurrentTextColor();
    }

    /**
     * Taps a button in one row; for example, click(1, 0, R.id.button_zoom) taps zoom on the first
     * Good Night row.
     */
    private void click(int page, int position, int button) {
        row(home, page, position).findViewById(button).performClick();
    }

    @Test
    public void choosingGoodNightTurnsThePagerAndSwapsTabStyles() {
        assertEquals("Morning Quotes", ((Toolbar) home.findViewById(R.id.iToolbar)).getTitle().toString());
        int white = home.getResources().getColor(R.color.white);
        int dark = home.getResources().getColor(R.color.colorPrimaryDark);
        assertEquals(white, titleColor(0));
        assertEquals(dark, titleColor(1));

        // Selecting the tab must turn the pager and swap both title colours.
        home.tabLayout.getTabAt(1).select();

        assertEquals(1, home.viewPager.getCurrentItem());
        assertEquals(dark, titleColor(0));
        assertEquals(white, titleColor(1));
        assertEquals("Good Night", ((TextView) home.tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tab_title)).getText().toString());
    }

    @Test
    public void eachPageListsItsOwnQuotesWithImagesLoaded() throws Exception {
        int[] arrays = {R.array.morning_quotes, R.array.night_quotes};
        for (int page = 0; page < 2; page++) {
            RecyclerView list = page(home, page);
            int count = home.getResources().getStringArray(arrays[page]).length;
            // One row per array entry.
            assertEquals(count, list.getAdapter().getItemCount());
            for (int i = 0; i < count; i++) {
                ImageView image = row(home, page, i).findViewById(R.id.image_view);
                // Each row must show a PicassoDrawable within waitFor's ten seconds, which also
                // proves that its path exists on the server.
                waitFor(() -> imageLoaded(image));
            }
        }
    }

    @Test
    public void rowShareOpensAChooserWithTheSavedImage() throws Exception {
        View quote = row(home, 0, 1);
        // Row 1 of page 0 is the second morning quote, morning/2.png; dropping the cached copy
        // makes the share fetch it again.
        tapWhileCollecting(quote.findViewById(R.id.image_view), "morning/2.png", quote.findViewById(R.id.button_share));
        assertSharedImage(home);
        // The progress bar must be hidden again once the share is done.
        assertEquals(View.GONE, home.findViewById(R.id.xWallProgressbar).getVisibility());
    }

    @Test
    public void rowDownloadSavesTheImageNamedWithItsCode() throws Exception {
        // Granted first, so the tap saves the image without asking for the permission.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View quote = row(home, 1, 1);
        // Row 1 of the Good Night page is night/2.png, so the file name must carry code 2.
        tapWhileCollecting(quote.findViewById(R.id.image_view), "night/2.png", quote.findViewById(R.id.button_download));
        assertSavedImage("2");
    }

    @Test
    public void rowDownloadWithoutPermissionAsksOrOpensTheAppSettings() {
        click(0, 0, R.id.button_download);
        // Without the permission, the tap asks for it with request code 100.
        assertEquals(100, shadowOf(home).getLastRequestedPermission().requestCode);
        // Empties the queue of started activities so that the next read sees only what the refusal
        // starts.
        shadowOf(home).clearNextStartedActivities();
        // Refused for good, with no rationale to show: only the settings screen is left.
        home.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // Once a rationale is due, a tap must open the app's details settings directly instead of
        // asking again.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        click(0, 0, R.id.button_download);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent names this app by its package URI.
        assertEquals("package:com.blogspot.velrelin.morningquotes", settings.getData().toString());
    }

    @Test
    public void anImageTheServerLacksEndsInTheFailureToasts() throws Exception {
        // Installs a new singleton whose base adds missing/, so the taps' fetches get a 404.
        pointPicassoAt(SERVER.baseUrl() + "missing/");
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(0, 0, R.id.button_download);
        // waitFor runs the looper until the failed download's toast appears.
        waitFor(() -> "Image Not Found !!".equals(ShadowToast.getTextOfLatestToast()));

        click(0, 0, R.id.button_share);
        waitFor(() -> "Try Again".equals(ShadowToast.getTextOfLatestToast()));
        // A failed share must start no chooser and must leave the progress bar hidden.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(View.GONE, home.findViewById(R.id.xWallProgressbar).getVisibility());
    }

    @Test
    public void rowZoomOpensThePreviewWithTheRowsCodeAndPath() throws Exception {
        click(1, 0, R.id.button_zoom);
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(ImgPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The code and the path travel as the QC and URL extras; the first row's code is "1".
        assertEquals("1", preview.getStringExtra("QC"));
        assertEquals("night/1.png", preview.getStringExtra("URL"));

        // Building the preview from the captured intent shows that these extras are enough for it
        // to load the image.
        ImgPreviewActivity activity = Robolectric.buildActivity(ImgPreviewActivity.class, preview).setup().get();
        waitFor(() -> imageLoaded(activity.imagePreview));
    }

    @Test
    public void noInterstitialShowsAndTheAdsAreReleased() {
        // Seven seconds of main-looper time pass without any activity starting and without home
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());

        ImgPreviewActivity preview = Robolectric.buildActivity(ImgPreviewActivity.class,
                new Intent().putExtra("QC", "1").putExtra("URL", "morning/1.png")).setup().destroy().get();
        // After destroy, the banner view must still be the first child of its container.
        assertSame(preview.bannerAdView, ((android.view.ViewGroup) preview.findViewById(R.id.banner_container)).getChildAt(0));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        home.onBackPressed();
        // The first press only shows the warning toast.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // 2.1 seconds is past the two-second window, so the next press counts as a first press
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        // Reset so that the assertion below sees a new toast, not the one left from the first
        // press.
        ShadowToast.reset();
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // A second press inside the window finishes the activity.
        assertTrue(home.isFinishing());
    }

    @Test
    public void theMenuLeadsToSettingsAndThePrivacyPolicy() {
        // The options menu's settings item opens SettingsActivity; its privacy entry then starts
        // the policy screen.
        shadowOf(home).clickMenuItem(R.id.action_setting);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        activity.findViewById(R.id.setting_privacy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
