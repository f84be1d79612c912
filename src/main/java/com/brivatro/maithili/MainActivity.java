package com.brivatro.maithili;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.brivatro.maithili.fragment.PopularFragment;
import com.brivatro.maithili.model.Video;
import com.brivatro.maithili.navigation.FragmentNavigationManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Hosts the trending list under a filter box, and the interstitial shown before a video.
 */
public class MainActivity extends FragmentActivity {
    public static Video currentVideo;
    public static int currentOffset = 0;
    public static InterstitialAd mInterstitialAd2;
    public static String filterKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FragmentNavigationManager.obtain(this).defaultFragment(0, false);

        EditText filter = (EditText) findViewById(R.id.filter);
        filter.setOnEditorActionListener((view, actionId, event) -> {
            filterKeyword = view.getText().toString();
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
            if (shown instanceof PopularFragment) {
                ((PopularFragment) shown).onRefresh();
            }
            return true;
        });

        mInterstitialAd2 = new InterstitialAd(this);
        mInterstitialAd2.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        mInterstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(MainActivity.this, VideoPlayActivity.class);
                intent.putExtra("Video", currentVideo);
                intent.putExtra("offset", currentOffset);
                startActivity(intent);
            }
        });
        mInterstitialAd2.loadAd(new AdRequest.Builder().build());
    }
}
