/*
 * Shows one quote image and lets the user save it to the device or share it, with a banner ad
 * below. onCreate reads the image path ("URL") and the quote code ("QC") from the launch intent,
 * appends the path to a fixed base URL, and loads the preview with Picasso. The download button
 * checks write-storage permission and may open the app settings or request the permission with
 * code 100; once the permission is held, it fetches the image and writes it as WEBP under the
 * public Pictures/MorningQuotes folder. The share button fetches the same image, writes it to
 * app-specific storage through saveBitmapAndGetUri, and passes the resulting content URI to a
 * share chooser.
 */
package com.blogspot.velrelin.morningquotes.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.blogspot.velrelin.morningquotes.R;
import com.blogspot.velrelin.morningquotes.utils.SquareImageView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public class ImgPreviewActivity extends AppCompatActivity  {

    /**
     * imageUrl is appended to a fixed base URL. quoteCode, the quote's code, becomes part of the
     * downloaded file name.
     */
    String imageUrl, quoteCode;

    SquareImageView imagePreview;
    ImageButton shareButton, downloadButton;
    AdView bannerAdView;

    Toolbar toolbar;

    /**
     * Picasso holds a target only weakly, so the download and share targets are kept here until
     * their image arrives.
     */
    Target downloadTarget, shareTarget;

    /**
     * Each call writes a new file named with the current millisecond time, so earlier shared files
     * stay on disk. Only IOException is caught; in that case the method returns null, and
     * shareImage then stops without sharing.
     */
    private Uri saveBitmapAndGetUri(Bitmap bitmap) {
        Uri imageUri = null;

        try {
            // Create a new file in app's external file directory
            File imageFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/MorningQuotes"),
                    "MorningQuotes_" + System.currentTimeMillis() + ".webp");
            // Save the bitmap to the file
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fileOutputStream);
            // The stream is closed before the URI is made, so the file is complete before another
            // app can read it.
            fileOutputStream.close();

            // Get the content URI for the file
            imageUri = FileProvider.getUriForFile(this, "com.blogspot.velrelin.morningquotes.provider", imageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageUri;
    }

    private void downloadImage(View view) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // A rationale is due after an earlier refusal, and in that case the tap sends the user
            // to the app settings instead of asking again. Otherwise the system dialog is
            // requested; the tap that asks does not download, so the user must tap again after
            // granting.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package" , getPackageName(),null));
                startActivity(i);
            }else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission
                                .WRITE_EXTERNAL_STORAGE},100);
            }
        }
        else
        {
            // Fetches the full image again from the same address the preview uses.
            Picasso.get().load("https://api.images.example/MorningQuotes/"+imageUrl).into(
                    downloadTarget = new Target()
                    {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
                        {
                            try
                            {
                                // Saves to the shared Pictures directory rather than app storage;
                                // mkdirs also creates any missing parent folders on the first
                                // save.
                                File folder = new File(Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_PICTURES) + "/MorningQuotes");
                                if(!folder.exists())
                                {
                                    folder.mkdirs();
                                }
                                // Same name for the saved file and the message
                                String fileName = "MQ" +
                                        System.currentTimeMillis() +
                                        "IMG" + quoteCode + ".webp";
                                // The name has the form MQ<millis>IMG<quoteCode>.webp, so the code
                                // is used as it stands.
                                File imageFile = new File(folder, fileName);
                                FileOutputStream outputStream = new FileOutputStream(imageFile);
                                bitmap.compress(Bitmap.CompressFormat.WEBP,
                                        100, outputStream);
                                // The data is flushed and the stream closed before the toast, so
                                // the reported file is fully written when the user sees the path.
                                outputStream.flush();
                                outputStream.close();
                                Toast.makeText(ImgPreviewActivity.this,
                                        "Image Saved: "+folder+"/"+fileName,
                                        Toast.LENGTH_LONG).show();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                                Toast.makeText(ImgPreviewActivity.this, "Image Not Saved !!",
                                        Toast.LENGTH_LONG).show();
                            }
                            // Hides the spinner on both success and IOException; onBitmapFailed
                            // hides it too, so every outcome ends with the spinner gone.
                            findViewById(R.id.xWallProgressbar).setVisibility(View.GONE);
                        }
                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable)
                        {
                            Toast.makeText(ImgPreviewActivity.this, "Image Not Found !!",
                                    Toast.LENGTH_LONG).show();
                            findViewById(R.id.xWallProgressbar).setVisibility(View.GONE);
                        }
                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            // Shows the spinner while the fetch is in progress, before either
                            // result callback runs.
                            findViewById(R.id.xWallProgressbar).setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    private void shareImage(View view) {
        // The only feedback the user gets while the fetch runs.
        Toast.makeText(ImgPreviewActivity.this, "Please wait..", Toast.LENGTH_LONG).show();
        Picasso.get().load("https://api.images.example/MorningQuotes/"+imageUrl).into(
                shareTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        // The file is written on the callback thread, and only after the bitmap
                        // has arrived.
                        Uri imageUri = saveBitmapAndGetUri(bitmap);
                        if (imageUri == null) {
                            return;
                        }
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        // The promotional text travels with the image in the same intent;
                        // receiving apps may use or ignore either extra.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Motivational Morning & Night Quotes\nCollection of 1000+ eGreetings\n" + "https://share.example/app");
                        startActivity(Intent.createChooser(shareIntent, "share"));
                    }
                    // If the fetch or the save fails, the share does nothing beyond the earlier toast.
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_preview);
        
        //toolbar declare and set
        toolbar = findViewById(R.id.iToolbar);
        toolbar.setTitle(R.string.app_title);
        setSupportActionBar(toolbar);
        Intent i = getIntent();
        // Both extras are read once here; the fetch in downloadImage and the one in shareImage
        // reuse these values.
        quoteCode = i.getStringExtra("QC");
        imageUrl = i.getStringExtra("URL");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Audience Network Ads Management
        AudienceNetworkAds.initialize(this);
        TelephonyManager telephonyManager =
                (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
        // Throws at once if the telephony service is unavailable, before any ad is created.
        Objects.requireNonNull(telephonyManager);
        // Devices that report no phone radio get the 90 dp banner, and all others get the 50 dp
        // banner.
        if(telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
            // Instantiate an AdView view
            bannerAdView = new AdView(this,
                    getString(R.string.FB_Ads_BNR_A), AdSize.BANNER_HEIGHT_90);
        }
        else{
            bannerAdView = new AdView(this,
                    getString(R.string.FB_Ads_BNR_A), AdSize.BANNER_HEIGHT_50);
        }
        LinearLayout bannerAdContainer = findViewById(R.id.banner_container);
        // The banner is added to its container before loadAd is called, so it already sits in the
        // layout when the ad arrives.
        bannerAdContainer.addView(bannerAdView);
        // Request an ad
        bannerAdView.loadAd();

        //XML Object Declaration & Initialization
        imagePreview = this.findViewById(R.id.mImgPreview);
        shareButton = findViewById(R.id.button_share);
        downloadButton = findViewById(R.id.button_download);

        // The placeholder logo stays visible until the image arrives, and on failure no error
        // image replaces it.
        Picasso.get()
                .load("https://api.images.example/MorningQuotes/"+imageUrl)
                .placeholder(R.drawable.im_img_logo_white)
                .into(imagePreview);
        downloadButton.setOnClickListener(this::downloadImage);
        shareButton.setOnClickListener(this::shareImage);
    }

    /**
     * Answers the request with code 100 from downloadImage. A refusal with no rationale to show is
     * final, and later requests are refused with no dialog, so the app details settings open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package" , getPackageName(),null));
            startActivity(i);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the banner's ad resources when the screen is closed.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }
}
