/*
 * Runs the app from the splash screen to the home screen under Robolectric and prints what home
 * shows. It prints each tab's title and row count, then each row's path and whether its image
 * loaded.
 */
package com.blogspot.velrelin.morningquotes.activity;

import static com.blogspot.velrelin.morningquotes.activity.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.blogspot.velrelin.morningquotes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.adapters.ImageListAdapter;

/**
 * The app's start under Robolectric (not one of the tests): the splash hands over to the home
 * screen, which is printed. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        pointPicassoAt(SERVER.baseUrl());
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Four seconds of looper time reach the splash's delayed start of home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric only records started activities, so home is built here from the captured
        // intent.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();

        System.out.println("Resumed: " + home.getLocalClassName() + " (splash finished: " + splash.isFinishing() + ")");
        String[][] paths = {home.getResources().getStringArray(R.array.morning_quotes),
                home.getResources().getStringArray(R.array.night_quotes)};
        for (int tab = 0; tab < home.tabLayout.getTabCount(); tab++) {
            TextView title = home.tabLayout.getTabAt(tab).getCustomView().findViewById(R.id.tab_title);
            ImageListAdapter rows = (ImageListAdapter) page(home, tab).getAdapter();
            System.out.println("Tab " + tab + ": " + title.getText() + ", " + rows.getItemCount() + " rows");
            for (int i = 0; i < rows.getItemCount(); i++) {
                ImageView image = row(home, tab, i).findViewById(R.id.image_view);
                // A row that never loads must not stop the walk, so the timeout's AssertionError
                // is caught and the row is printed as not loaded.
                try {
                    waitFor(() -> imageLoaded(image));
                } catch (AssertionError notLoaded) {
                    // printed below as not loaded
                }
                // i + 1 is the row's quote code.
                System.out.println("  row " + (i + 1) + ": " + paths[tab][i] + ", image loaded: " + imageLoaded(image));
            }
        }
    }
}
