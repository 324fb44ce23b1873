/*
 * Shows a list of quote images in a RecyclerView, loading each one with Picasso from a fixed base
 * address plus the model's relative image path. Each row's view holder wires three buttons. Share
 * downloads the bitmap, writes it to app-specific storage and sends its content URI through a
 * chooser. Download checks the storage-write permission, then saves the bitmap into the public
 * Pictures folder. Zoom opens ImgPreviewActivity with the image code and path. Share and download
 * show and hide a progress bar that they look up on the hosting Activity.
 */
package app.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blogspot.velrelin.morningquotes.R;
import com.blogspot.velrelin.morningquotes.activity.ImgPreviewActivity;
import com.blogspot.velrelin.morningquotes.modal.QuotesDataM;
import com.blogspot.velrelin.morningquotes.utils.SquareImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {
    /**
     * The caller's list is kept by reference, and adapter positions index straight into it, so
     * changes to it must be reported to the adapter.
     */
    private final List<QuotesDataM> quotes;
    /**
     * Used to inflate rows, show toasts and start activities; several handlers cast it to
     * Activity, so a non-Activity context fails there with ClassCastException.
     */
    private final Context context;

    public ImageListAdapter(Context context, List<QuotesDataM> quotes) {
        this.quotes = quotes;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        QuotesDataM data_model = quotes.get(position);
        // The model holds only a relative path; the same base is also prefixed in the share and
        // download handlers, so a change here must be repeated in both.
        String quotesUrl = "https://api.morningquotes.example/MorningQuotes/" + data_model.getImgURL();
        // The placeholder stays until the load ends; loading into a recycled ImageView cancels its
        // earlier request, so a stale image can't land in a reused row.
        Picasso.get().load(quotesUrl).placeholder(R.drawable.im_img_logo_white).into(holder.image);
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView attaches the row itself but the parent's layout
        // params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.list_images, parent, false);
        return new ImageViewHolder(view);
    }

    /**
     * A non-static inner class, so its handlers can read the adapter's quotes and context.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        SquareImageView image;
        ImageView shareButton, downloadButton, zoomButton;
        // Picasso holds a target only weakly, so each is kept here until its image arrives.
        Target shareTarget, downloadTarget;

        public ImageViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image_view);
            shareButton = itemView.findViewById(R.id.button_share);
            downloadButton = itemView.findViewById(R.id.button_download);
            zoomButton = itemView.findViewById(R.id.button_zoom);

            // Listeners are set once per holder; each handler looks up getAdapterPosition at click
            // time, so a recycled holder acts on the row it currently shows.
            shareButton.setOnClickListener(this::shareImage);
            downloadButton.setOnClickListener(this::downloadImage);
            zoomButton.setOnClickListener(this::openPreview);
        }

        // Writes the bitmap to app-specific storage and returns a content URI for it, or null on failure.
        private Uri saveForSharing(Bitmap photo) {
            Uri uri = null;

            try {
                // The millisecond timestamp keeps earlier shares from being overwritten; a tap at
                // 1234 ms writes MorningQuotes_1234.webp.
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/MorningQuotes"), "MorningQuotes_" + System.currentTimeMillis() + ".webp");
                FileOutputStream out = new FileOutputStream(file);
                photo.compress(Bitmap.CompressFormat.WEBP, 100, out);
                out.close();

                // The authority must match a FileProvider declared in the manifest whose paths
                // cover this directory; a mismatch makes getUriForFile throw
                // IllegalArgumentException.
                uri = FileProvider.getUriForFile(context, "com.blogspot.velrelin.morningquotes.provider", file);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return uri;
        }

        private void shareImage(View view) {
            // Feedback appears before the load starts; each outcome of the target below hides the
            // progress bar again.
            Toast.makeText(context, "Please wait..", Toast.LENGTH_LONG).show();
            ((Activity) context).findViewById(R.id.xWallProgressbar).setVisibility(View.VISIBLE);
            int position = getAdapterPosition();
            QuotesDataM data_model = quotes.get(position);
            String quotesUrl = "https://api.morningquotes.example/MorningQuotes/" + data_model.getImgURL();
            // Assigning the field keeps a strong reference until a later tap replaces it.
            Picasso.get().load(quotesUrl).into(shareTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Uri uri = saveForSharing(bitmap);
                    // A failed save goes through onBitmapFailed, so the user gets the same retry
                    // toast and the bar is hidden.
                    if (uri == null) {
                        onBitmapFailed(null, null);
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, "Motivational Morning & Night Quotes\nCollection of 1000+ eGreetings\nhttps://link.example/morningquotes");
                    // createChooser makes the system show an app picker on every share instead of
                    // reusing a default.
                    context.startActivity(Intent.createChooser(intent, "share"));
                    ((Activity) context).findViewById(R.id.xWallProgressbar).setVisibility(View.GONE);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    Toast.makeText(context, "Try Again", Toast.LENGTH_LONG).show();
                    ((Activity) context).findViewById(R.id.xWallProgressbar).setVisibility(View.GONE);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    ((Activity) context).findViewById(R.id.xWallProgressbar).setVisibility(View.VISIBLE);
                }
            });
        }

        private void downloadImage(View view) {
            // Without permission no download starts; the user must tap again after granting.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Permission was denied before: send the user to the app's settings screen
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                    context.startActivity(intent);
                } else {
                    // Request code 100 is delivered to the hosting Activity's
                    // onRequestPermissionsResult, and nothing here retries the download.
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                }
            } else {
                int position = getAdapterPosition();
                QuotesDataM data_model = quotes.get(position);
                String quotesUrl = "https://api.morningquotes.example/MorningQuotes/" + data_model.getImgURL();
                Picasso.get().load(quotesUrl).into(downloadTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        try {
                            // Saves to a MorningQuotes folder under public Pictures and creates
                            // the folder on first use.
                            File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/MorningQuotes");
                            if (!path.exists()) {
                                path.mkdirs();
                            }
                            // The name joins the timestamp and the image code: time 1234 and code
                            // 7 give MQ1234IMG7.webp.
                            File file = new File(path, "MQ" + System.currentTimeMillis() + "IMG" + data_model.getImgCode() + ".webp");
                            FileOutputStream out = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, out);
                            // The buffered data is flushed before close, so the file is complete
                            // before the saved toast names it.
                            out.flush();
                            out.close();
                            Toast.makeText(context, "Image Saved: " + file, Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Image Not Saved !!", Toast.LENGTH_LONG).show();
                        }
                        ((Activity) context).findViewById(R.id.xWallProgressbar).setVisibility(View.GONE);
                    }

                    // Called when Picasso can't fetch or decode the image; the bar is hidden here
                    // too.
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        Toast.makeText(context, "Image Not Found !!", Toast.LENGTH_LONG).show();
                        ((Activity) context).findViewById(R.id.xWallProgressbar).setVisibility(View.GONE);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        ((Activity) context).findViewById(R.id.xWallProgressbar).setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        /**
         * Needs no permission or download; it hands the raw relative path, not the full address,
         * to the preview screen.
         */
        private void openPreview(View view) {
            int position = getAdapterPosition();
            QuotesDataM data_model = quotes.get(position);
            Intent intent = new Intent(context, ImgPreviewActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // ImgPreviewActivity must read these same extra keys, "QC" and "URL".
            intent.putExtra("QC", data_model.getImgCode());
            intent.putExtra("URL", data_model.getImgURL());
            context.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the live list size, so an empty list shows no rows.
        return quotes.size();
    }
}
