package com.blogspot.velrelin.morningquotes.activity;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.blogspot.velrelin.morningquotes.R;
import com.squareup.picasso.Picasso;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import imageserver.ImageServer;

/** The setting that points the app's image addresses at the image server stand-in, and waits. */
final class TestSupport {
    static final String[] APP_BASES = {
            "https://api.morningquotes.example/MorningQuotes/", "https://api.images.example/MorningQuotes/"};
    static final ImageServer SERVER;

    static {
        try {
            SERVER = new ImageServer(new File("stubs/images"));
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Clears what lives on between tests in one sandbox (Picasso's singleton, FileProvider's roots)
     * and installs, before the app's Picasso.get(), a Picasso that maps the app's bases to base.
     */
    static void pointPicassoAt(String base) throws Exception {
        clearStatic(Picasso.class, "singleton");
        clearStatic(FileProvider.class, "sCache");
        Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                .requestTransformer(request -> {
                    String url = String.valueOf(request.uri);
                    for (String appBase : APP_BASES) {
                        if (url.startsWith(appBase)) {
                            return request.buildUpon()
                                    .setUri(Uri.parse(base + url.substring(appBase.length()))).build();
                        }
                    }
                    return request;
                }).build());
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, owner == FileProvider.class ? new HashMap<>() : null);
    }

    /** Picasso delivers on the main looper after a delay: let the clock run while waiting. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** True once Picasso has set a loaded image, not just the placeholder. */
    static boolean imageLoaded(ImageView view) {
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    static RecyclerView page(HomeActivity home, int position) {
        return home.getSupportFragmentManager().getFragments().get(position).getView().findViewById(R.id.quotes_list);
    }

    static View row(HomeActivity home, int page, int position) {
        return page(home, page).findViewHolderForAdapterPosition(position).itemView;
    }
}
