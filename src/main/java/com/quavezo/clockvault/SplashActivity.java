/*
 * Shows a splash layout for a fixed delay, then opens SecuritySetupActivity and finishes itself.
 * While it waits, it creates an interstitial ad and starts loading it. The ad is stored in a
 * public static field so later screens such as ClockActivity can show it. Its listener requests a
 * fresh ad whenever one is closed, so the same object can be shown again.
 */
package com.quavezo.clockvault;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quavezo.clockvault.lock.SecuritySetupActivity;

public class SplashActivity extends AppCompatActivity {


    /**
     * Delay in milliseconds, so 3000 is three seconds before the next screen opens.
     */
    private static int splashDelayMs = 3000;
    public static InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        MultiDex.install(this);
        setupInterstitialAd();
        new Handler().postDelayed(new Runnable() {

            @Override public void run() {



                Intent i = new Intent(SplashActivity.this, SecuritySetupActivity.class);
                startActivity(i);

                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish();

            }
        }, splashDelayMs);
    }

    private void setupInterstitialAd() {

        final AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(SplashActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.full_google));
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // Reloads with the same request so the shared ad has new content ready for the
                // next show call.
                interstitialAd.loadAd(adRequest);
            }
        });
    }

}
