/*
 * Robolectric tests of the splash screen. On create it starts the logo animation, sets a custom
 * font and sets both remote settings; about four seconds later it starts the home screen and
 * finishes. Leaving before then must cancel the pending start.
 */
package com.blogspot.velrelin.morningquotes.activity;

import static com.blogspot.velrelin.morningquotes.activity.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.widget.TextView;

import com.blogspot.velrelin.morningquotes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import config.RemoteSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads a private field of the RemoteSettings instance by reflection; for example,
     * setting("enabled") gives true after the splash has been created.
     */
    private static Object setting(String name) throws Exception {
        Field field = RemoteSettings.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(RemoteSettings.getInstance());
    }

    @Test
    public void splashAnimatesThenOpensHomeAfterFourSeconds() throws Exception {
        pointPicassoAt(SERVER.baseUrl());
        // Created only: the splash is not drawn, so its animation does not run the clock on.
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).create().get();

        assertSame(splash.logoAnimation, splash.logoView.getAnimation());
        Typeface font = ((TextView) splash.findViewById(R.id.main_text)).getTypeface();
        assertNotNull(font);
        assertNotEquals(Typeface.DEFAULT, font);
        assertEquals(true, setting("enabled"));
        // collectionEnabled must be set to false, not left null.
        assertEquals(Boolean.FALSE, setting("collectionEnabled"));

        // At 3.8 seconds nothing has started; 0.3 seconds more reaches 4.1, past the four-second
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3800));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashEarlyOpensNoHomeLater() throws Exception {
        pointPicassoAt(SERVER.baseUrl());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        controller.pause().stop().destroy();
        // Five seconds pass after destroy, and the delayed start must not fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
