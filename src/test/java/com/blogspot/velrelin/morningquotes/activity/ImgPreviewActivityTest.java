/*
 * Robolectric tests of the preview screen, opened for quote code 3 at morning/3.png. A download
 * names the saved file with that code, a share opens a chooser, a refused permission leads to the
 * app's settings, and a missing image ends in the not-found toast with the progress bar hidden.
 */
package com.blogspot.velrelin.morningquotes.activity;

import static com.blogspot.velrelin.morningquotes.activity.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.blogspot.velrelin.morningquotes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImgPreviewActivityTest {
    ImgPreviewActivity preview;

    @Before
    public void openPreview() throws Exception {
        pointPicassoAt(SERVER.baseUrl());
        // These are the QC and URL extras that a home row's zoom passes.
        preview = Robolectric.buildActivity(ImgPreviewActivity.class,
                new Intent().putExtra("QC", "3").putExtra("URL", "morning/3.png")).setup().get();
    }

    @Test
    public void downloadSavesTheImageNamedWithTheQuoteCode() throws Exception {
        // Granted first, so the download runs without asking.
        shadowOf(preview.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Drops the shown image from the cache, so the download tap fetches it from the server
        // again.
        tapWhileCollecting(preview.imagePreview, "morning/3.png", preview.downloadButton);
        assertSavedImage("3");
        assertEquals(View.GONE, preview.findViewById(R.id.xWallProgressbar).getVisibility());
    }

    @Test
    public void shareOpensAChooserWithTheSavedImage() throws Exception {
        tapWhileCollecting(preview.imagePreview, "morning/3.png", preview.shareButton);
        assertSharedImage(preview);
    }

    @Test
    public void downloadWithoutPermissionAsksThenOpensTheAppSettingsOnARefusal() {
        preview.downloadButton.performClick();
        // Request code 100, the same one the home rows use.
        assertEquals(100, shadowOf(preview).getLastRequestedPermission().requestCode);
        shadowOf(preview).clearNextStartedActivities();
        // Simulates a refusal; the activity answers by opening the app's details settings.
        preview.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(preview).getNextStartedActivity().getAction());
    }

    @Test
    public void anImageTheServerLacksIsNotFoundOnDownload() throws Exception {
        // The missing/ prefix makes the server answer 404 for this image.
        pointPicassoAt(SERVER.baseUrl() + "missing/");
        shadowOf(preview.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        preview.downloadButton.performClick();
        waitFor(() -> "Image Not Found !!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, preview.findViewById(R.id.xWallProgressbar).getVisibility());
    }
}
