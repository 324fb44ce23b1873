/*
 * Shows the settings layout with the app title on its toolbar, which then becomes the support
 * action bar, and starts PrivacyPolicyActivity when the privacy entry is tapped. The home screen's
 * settings menu item opens this screen.
 */
package com.blogspot.velrelin.morningquotes.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.blogspot.velrelin.morningquotes.R;

/**
 * Settings screen; its one entry opens the privacy policy.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.iToolbar);
        toolbar.setTitle(R.string.app_title);
        setSupportActionBar(toolbar);

        findViewById(R.id.setting_privacy).setOnClickListener(view ->
                startActivity(new Intent(this, PrivacyPolicyActivity.class)));
    }
}
