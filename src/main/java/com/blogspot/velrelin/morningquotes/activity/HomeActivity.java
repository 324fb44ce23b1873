/*
 * Runs the main screen: a two-tab pager of good-morning and good-night pages with custom tab
 * views, a toolbar menu that opens settings, a press-back-twice guard before exit, and one
 * interstitial ad. onCreate starts the ad load, then schedules showInterstitialAd on
 * interstitialHandler; onDestroy clears that handler before it destroys the ad. The tabs come from
 * setupWithViewPager over the pager adapter. Each tab first gets the unselected look, then tab 0
 * gets the selected look, and a listener swaps the two looks as the selection moves. onBackPressed
 * and resetExitPending share the exitPending flag.
 */
package com.blogspot.velrelin.morningquotes.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.blogspot.velrelin.morningquotes.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.tabs.TabLayout;

import app.adapters.HomePagerAdapter;
import layouts.LayoutParamsFactory;

public class HomeActivity extends AppCompatActivity {

    ViewPager viewPager;
    HomePagerAdapter pagerAdapter;
    TabLayout tabLayout;
    /**
     * Created and loaded in onCreate, shown by showInterstitialAd, and destroyed in onDestroy.
     */
    private InterstitialAd interstitialAd;
    /**
     * Holds only the delayed show call, so onDestroy can remove it.
     */
    private Handler interstitialHandler;
    
    /**
     * Indexed by tab position, so only positions 0 and 1 are valid here and in
     * unpressedTabBackgrounds.
     */
    private final int[] pressedTabBackgrounds = {
            R.drawable.tab_btn_press,
            R.drawable.tab_btn_press
    };

    private final int[] unpressedTabBackgrounds = {
            R.drawable.tab_btn_unpress,
            R.drawable.tab_btn_unpress
    };
    /**
     * True for two seconds after the first back press; a second press in that window exits.
     */
    boolean exitPending = false;

    /**
     * The show is attempted once only. If the ad is still loading, has failed, or has been
     * invalidated when the 6 s timer fires, nothing is shown and nothing retries.
     */
    private void showInterstitialAd() {
        //Show only when InterstitialAd has been Successfully loaded.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {

            //Ad has been expired/invalidated.
            if (interstitialAd.isAdInvalidated()) {
                return;
            }
            // Show the ad
            interstitialAd.show();
        }
    }

    /**
     * Builds a fresh tab view on each call rather than reusing one. Position 0 gets the morning
     * text and any other position gets the night text, but the background lookup limits position
     * to 0 or 1.
     */
    public View createUnselectedTabView(final int position)  {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams")
        View tabView = layoutInflater.inflate(R.layout.tab_layout, null);
        TextView tabTextView = tabView.findViewById(R.id.tab_title);
        tabTextView.setBackgroundResource(unpressedTabBackgrounds[position]);
        LinearLayout.LayoutParams l = LayoutParamsFactory.create(this,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (position == 0) {
            tabTextView.setText(R.string.good_morning);
            tabTextView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        } else {
            tabTextView.setText(R.string.good_night);
            tabTextView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        tabTextView.setLayoutParams(l);
        return tabView;
    }

    /**
     * The same as createUnselectedTabView except for the pressed background and the white text,
     * which mark the current tab.
     */
    public View createSelectedTabView(final int position)  {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams")
        View tabView = layoutInflater.inflate(R.layout.tab_layout, null);
        TextView tabTextView = tabView.findViewById(R.id.tab_title);
        tabTextView.setBackgroundResource(pressedTabBackgrounds[position]);
        LinearLayout.LayoutParams l = LayoutParamsFactory.create(this,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (position == 0) {
            tabTextView.setText(R.string.good_morning);
            tabTextView.setTextColor(getResources().getColor(R.color.white));
        } else {
            tabTextView.setText(R.string.good_night);
            tabTextView.setTextColor(getResources().getColor(R.color.white));
        }
        tabTextView.setLayoutParams(l);
        return tabView;
    }

    @Override
    public void onBackPressed() {
        // A second press while the flag is set takes the default back action, which finishes the
        // activity.
        if (exitPending) {
            super.onBackPressed();
            return;
        }
        this.exitPending = true;
        Toast.makeText(this, "Please click BACK again to exit",Toast.LENGTH_SHORT).show();
        Handler handler = new Handler();
        // Example: a press at 0 s shows the toast; a press at 1.5 s exits; a press at 2.5 s finds
        // the flag cleared and shows the toast again.
        handler.postDelayed(() -> resetExitPending(), 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        //toolbar declare and set
        Toolbar toolbar = findViewById(R.id.iToolbar);
        toolbar.setTitle(R.string.app_title);
        setSupportActionBar(toolbar);
        // Keeps the display awake for as long as this window is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Audience Network Ads Management
        AudienceNetworkAds.initialize(this);
        //InterstitialAd Display
        interstitialAd = new InterstitialAd(this, getString(R.string.FB_Ads_IN_A));
        // Every callback is empty, so the load result matters only through the isAdLoaded and
        // isAdInvalidated checks in showInterstitialAd.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }
            @Override
            public void onError(Ad ad, AdError adError) {
            }
            @Override
            public void onAdLoaded(Ad ad) {
            }
            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

        AdSettings.setIntegrationErrorMode(
                AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);
        //Display InterstitialAd after 6 Seconds
        interstitialHandler = new Handler();
        // Fires once, 6000 ms after onCreate, unless the activity is destroyed first.
        interstitialHandler.postDelayed(this::showInterstitialAd, 6000);

        //XML Object Declaration & Initialization
        viewPager = findViewById(R.id.iViewPagerA);
        // Keeps pages up to two positions from the current one alive, so swiping between the tabs
        // does not tear the other page down.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.iTabsLayout);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager has just created one tab per adapter page, so every getTabAt index in
        // this range is non-null.
        for (int i = 0 ; i<tabLayout.getTabCount() ; i++ ) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(createUnselectedTabView(i));
        }
        // Builds the same view as createSelectedTabView(0). Tab 0 starts out selected, and the
        // listener below fires only on later changes, so without this step the first tab would
        // start with the unselected look.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View tabView = layoutInflater.inflate(R.layout.tab_layout, null);
        TextView tabTextView = tabView.findViewById(R.id.tab_title);
        tabTextView.setBackgroundResource(pressedTabBackgrounds[0]);
        LinearLayout.LayoutParams l = LayoutParamsFactory.create(this,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tabTextView.setText(R.string.good_morning);
        tabTextView.setTextColor(getResources().getColor(R.color.white));
        tabTextView.setLayoutParams(l);
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        tab.setCustomView(null);
        tab.setCustomView(tabView);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                TabLayout.Tab mTab = tabLayout.getTabAt(tab.getPosition());
                mTab.setCustomView(null);
                // The position given to createSelectedTabView must index the two-entry background
                // arrays.
                mTab.setCustomView(createSelectedTabView(tab.getPosition()));
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TabLayout.Tab mTab = tabLayout.getTabAt(tab.getPosition());
                mTab.setCustomView(null);
                // Restores the plain look on the tab that lost the selection, so only one tab
                // shows the pressed style at a time.
                mTab.setCustomView(createUnselectedTabView(tab.getPosition()));
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Matches the starting page to tab 0, which was given the selected look above.
        viewPager.setCurrentItem(0);
    }


    @Override
    protected void onDestroy() {
        // Runs before the ad is destroyed, so the pending show call cannot reach a destroyed ad.
        interstitialHandler.removeCallbacksAndMessages(null);
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_setting) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        }
        // Always returns the superclass result, even after starting SettingsActivity.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Answers the request with code 100 from a row's download. A refusal with no rationale to show
     * is final, and later requests are refused with no dialog, so the app details settings open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant, an empty result array (as when the request is interrupted), or any other
        // request code leaves the screen as it is.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }

    private void resetExitPending() {
        this.exitPending = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.option_menu, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
