/*
 * Holds helpers that the activity tests share. A single local image server starts when the class
 * loads and serves stubs/images. pointPicassoAt must run before each activity is built, so that
 * the app's Picasso rewrites the app's image bases to that server. waitFor runs the main looper
 * while it polls, which Picasso's delayed deliveries and the app's handlers need, and the assert
 * helpers check the files and intents that share and download leave behind.
 */
package com.blogspot.velrelin.morningquotes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.blogspot.velrelin.morningquotes.R;
import com.squareup.picasso.Picasso;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import imageserver.ImageServer;

/** What the tests share: the setting that points the app at the image server stand-in, waiting for
 * Picasso, and the share and download checks. */
final class TestSupport {
    /**
     * A request whose URI starts with one of these bases is rewritten; for example, the first base
     * followed by night/2.png becomes base followed by night/2.png.
     */
    static final String[] APP_BASES = {
            "https://api.morningquotes.example/MorningQuotes/", "https://api.images.example/MorningQuotes/"};
    static final ImageServer SERVER;

    static {
        try {
            // Created once, in the static initializer, on a free port; the folder path is resolved
            // against the working directory.
            SERVER = new ImageServer(new File("stubs/images"));
        } catch (IOException e) {
            // A static initializer cannot throw a checked exception, so the IOException is wrapped
            // and TestSupport then fails to load.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Clears what lives on between tests in one sandbox (Picasso's singleton, FileProvider's roots)
     * and installs, before the app's Picasso.get(), a Picasso that maps the app's bases to base.
     */
    static void pointPicassoAt(String base) throws Exception {
        // Clears Picasso's private singleton, because setSingletonInstance throws if one already
        // exists.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // FileProvider keeps the roots for each authority in a static map; clearing it makes each
        // test read its own files directories again.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                .requestTransformer(request -> {
                    // String.valueOf turns a null uri into text that matches no base, instead of
                    // throwing.
                    String url = String.valueOf(request.uri);
                    for (String appBase : APP_BASES) {
                        if (url.startsWith(appBase)) {
                            // Keeps the rest of the request and swaps only the URI: the part after
                            // the app base is appended to base.
                            return request.buildUpon()
                                    .setUri(Uri.parse(base + url.substring(appBase.length()))).build();
                        }
                    }
                    // URIs under no known base pass through unchanged.
                    return request;
                }).build());
    }

    /** Picasso delivers on the main looper after a delay: let the clock run while waiting. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up with an AssertionError after ten seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each round runs 50 ms of looper time so that delayed posts fire, then sleeps 10 ms
            // so that Picasso's background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** True once Picasso has set a loaded image, not just the placeholder. */
    static boolean imageLoaded(ImageView view) {
        // Compared by simple name because PicassoDrawable is not public.
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /**
     * Taps once the image is shown and dropped from Picasso's memory, so the tap fetches it again,
     * and collects garbage during that fetch.
     */
    static void tapWhileCollecting(ImageView shown, String path, View button) throws InterruptedException {
        waitFor(() -> imageLoaded(shown));
        // Drops the image from Picasso's memory cache under the URL it was loaded from, so the
        // button's handler has to load it again.
        Picasso.get().invalidate(SERVER.baseUrl() + path);
        button.performClick();
        // The fetch must survive a garbage collection, because Picasso holds its targets only by
        // weak reference.
        System.gc();
    }

    /** The share's chooser: ACTION_SEND with the text and the content URI of the file it wrote. */
    static void assertSharedImage(Activity activity) throws InterruptedException {
        // The chooser starts only after the image has been fetched and written, so the helper
        // waits for it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Quotes"));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must come from the app's FileProvider authority.
        assertEquals("com.blogspot.velrelin.morningquotes.provider", stream.getAuthority());
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/MorningQuotes");
        // The URI's last segment is taken as the file's name in the app's external
        // Pictures/MorningQuotes folder.
        assertTrue(new File(folder, stream.getLastPathSegment()).isFile());
    }

    /** The download's toast names the file it wrote: Pictures/MorningQuotes/MQ<millis>IMG<code>.webp. */
    static void assertSavedImage(String code) throws InterruptedException {
        // String.valueOf turns a missing toast into "null", so startsWith does not throw.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Image Saved: "));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("Image Saved: ".length()));
        assertTrue(saved.isFile());
        // For example, MQ123IMG3.webp matches for code 3.
        assertTrue(saved.getName(), saved.getName().matches("MQ\\d+IMG" + code + "\\.webp"));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The download goes to the public Pictures folder, not to the app's own folder that share
        // uses.
        assertEquals(new File(pictures, "MorningQuotes"), saved.getParentFile());
    }

    static RecyclerView page(HomeActivity home, int position) {
        // The position indexes the fragment manager's list, which the tests take to be in tab
        // order: 0 for Good Morning, 1 for Good Night.
        return home.getSupportFragmentManager().getFragments().get(position).getView().findViewById(R.id.quotes_list);
    }

    static View row(HomeActivity home, int page, int position) {
        // Only rows that have been laid out have a holder; any other position gives null and so a
        // NullPointerException.
        return page(home, page).findViewHolderForAdapterPosition(position).itemView;
    }
}
