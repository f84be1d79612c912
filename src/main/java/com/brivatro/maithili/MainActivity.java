/*
 * Starts on the list fragment and, all in onCreate, wires up the filter box, the interstitial and
 * two background jobs. Its public static fields are state shared with other code. currentVideo and
 * currentOffset are read only when the interstitial closes, so they must be set before the ad is
 * shown. filterKeyword is written before the visible list is refreshed. The user-id request is
 * fire-and-forget, and the alarm is set again on every start.
 */
package com.brivatro.maithili;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.brivatro.maithili.fragment.PopularFragment;
import com.brivatro.maithili.model.Video;
import com.brivatro.maithili.navigation.FragmentNavigationManager;
import com.brivatro.maithili.notification.MyReceiver;
import com.brivatro.maithili.services.ApiClient;
import com.brivatro.maithili.services.ApiService;
import com.brivatro.maithili.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts the trending list under a filter box, and the interstitial shown before a video. It asks
 * the server for a user id once, and sets the daily alarm for the new-video notification.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Read only inside onAdClosed, so its value at close time is what the player receives.
     */
    public static Video currentVideo;
    /**
     * Passed as the "offset" extra alongside currentVideo; the tests expect 20 after a first page
     * of 20 rows.
     */
    public static int currentOffset = 0;
    /**
     * Reassigned on each onCreate, so after a restart it holds the new activity's ad.
     */
    public static InterstitialAd mInterstitialAd;
    public static String filterKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FragmentNavigationManager.obtain(this).defaultFragment(0, false);

        EditText filter = findViewById(R.id.filter);
        // Any editor action, whatever its actionId, stores the text and returns true to mark the
        // action handled.
        filter.setOnEditorActionListener((view, actionId, event) -> {
            filterKeyword = view.getText().toString();
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
            // If another fragment is in the container, it keeps the new keyword but reloads
            // nothing.
            if (shown instanceof PopularFragment) {
                ((PopularFragment) shown).onRefresh();
            }
            return true;
        });

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(MainActivity.this, VideoPlayActivity.class);
                intent.putExtra("Video", currentVideo);
                intent.putExtra("offset", currentOffset);
                startActivity(intent);
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Util gives an empty string until an id has been stored, so this runs on the first start
        // and on each start until a request succeeds.
        if (Util.getUserId(this).isEmpty()) {
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            ApiClient.getClient().create(ApiService.class).getUserId(deviceId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Retrofit gives a null body for a non-2xx reply, which leaves the id empty,
                    // the same as a failure.
                    if (response.body() != null) {
                        Util.setUserId(MainActivity.this, response.body());
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Left empty: the next start asks again.
                }
            });
        }

        // Request code 0 and no flags give an equal PendingIntent on every start, and setRepeating
        // replaces an alarm set with an equal one, so starts never stack alarms; each start moves
        // the first firing to a day from now.
        PendingIntent alarm = PendingIntent.getBroadcast(this, 0, new Intent(this, MyReceiver.class), 0);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarm);
    }
}
