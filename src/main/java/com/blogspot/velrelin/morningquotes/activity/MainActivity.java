/*
 * Shows a splash screen. It hides the status bar, using the insets controller on Android 11 and
 * later and the fullscreen flag before that. It animates the logo, sets the welcome text in a
 * bundled font, and after 4000 ms opens HomeActivity and finishes itself. When no debugger is
 * attached, it first starts Firebase Analytics and configures the RemoteSettings singleton.
 * onDestroy removes the pending navigation from the shared handler.
 */
package com.blogspot.velrelin.morningquotes.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.velrelin.morningquotes.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import config.RemoteSettings;

public class MainActivity extends AppCompatActivity {

    Animation logoAnimation;
    ImageView logoView;
    Handler handler;

    private void openHomeActivity(){
        Intent intent = new Intent(this,HomeActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back on the home screen does not
        // return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //for FullScreen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            WindowInsetsController wic = getWindow().getInsetsController();
            if (wic != null) {
                wic.hide(WindowInsets.Type.statusBars());
            }
        }else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        //Firebase Analytics Setup
        if(!Debug.isDebuggerConnected()){
            FirebaseAnalytics.getInstance(this);
            // Obtain the singleton instance
            RemoteSettings remoteSettings = RemoteSettings.getInstance();

            remoteSettings.setEnabled(true);
            remoteSettings.setCollectionEnabled(Boolean.FALSE);
        }

        logoView = findViewById(R.id.main_logo);
        logoAnimation = AnimationUtils.loadAnimation(this,R.anim.slide_anim);
        logoView.startAnimation(logoAnimation);
        TextView welcomeText = findViewById(R.id.main_text);
        Typeface welcomeFont = Typeface.createFromAsset(getAssets(), "font/welcome_font.ttf");
        welcomeText.setTypeface(welcomeFont);

        // Sets the logo image after the animation has started on the same view.
        Picasso.get().load(R.drawable.gm_img_logo_white).into(logoView);
        scheduleHomeNavigation();
    }

    void scheduleHomeNavigation(){
        // The duration in milliseconds
        int splashDuration = 4000;

        // Creating a handler and calling a delayed method
        handler = new Handler();
        // The delay counts from the end of onCreate, not from when the logo animation finishes.
        handler.postDelayed(this::openHomeActivity, splashDuration);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the 4 seconds are up must not open HomeActivity later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
