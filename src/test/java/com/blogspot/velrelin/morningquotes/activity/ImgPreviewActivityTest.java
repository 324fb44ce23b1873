package com.blogspot.velrelin.morningquotes.activity;

import static com.blogspot.velrelin.morningquotes.activity.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.blogspot.velrelin.morningquotes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImgPreviewActivityTest {
    ImgPreviewActivity preview;

    @Before
    public void openPreview() throws Exception {
        pointPicassoAt(SERVER.baseUrl());
        preview = Robolectric.buildActivity(ImgPreviewActivity.class,
                new Intent().putExtra("QC", "3").putExtra("URL", "morning/3.png")).setup().get();
    }

    @Test
    public void downloadSavesTheImageNamedWithTheQuoteCode() throws Exception {
        shadowOf(preview.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        preview.downloadButton.performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Image Saved: "));

        File saved = new File(ShadowToast.getTextOfLatestToast().substring("Image Saved: ".length()));
        assertTrue(saved.isFile());
        assertTrue(saved.getName(), saved.getName().matches("MQ\\d+IMG3\\.webp"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MorningQuotes"), saved.getParentFile());
        assertEquals(View.GONE, preview.findViewById(R.id.xWallProgressbar).getVisibility());
    }

    @Test
    public void shareOpensAChooserWithTheSavedImage() throws Exception {
        preview.shareButton.performClick();
        waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);

        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.blogspot.velrelin.morningquotes.provider", stream.getAuthority());
        assertTrue(new File(preview.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/MorningQuotes"), stream.getLastPathSegment()).isFile());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Quotes"));
    }

    @Test
    public void anImageTheServerLacksIsNotFoundOnDownload() throws Exception {
        pointPicassoAt(SERVER.baseUrl() + "missing/");
        shadowOf(preview.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        preview.downloadButton.performClick();
        waitFor(() -> "Image Not Found !!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, preview.findViewById(R.id.xWallProgressbar).getVisibility());
    }
}
