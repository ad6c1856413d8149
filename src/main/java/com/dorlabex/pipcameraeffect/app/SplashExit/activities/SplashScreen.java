/*
 * Shows a loading animation while an AdMob interstitial loads, then moves on to
 * FirstSplashActivity. The ad listener drives the exit: 3 seconds after either a load or a
 * failure, it starts the next activity and finishes. On the load path it also shows the
 * interstitial if it is still loaded. Back is ignored, so the user stays here until one of those
 * callbacks fires.
 */
package com.dorlabex.pipcameraeffect.app.SplashExit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dorlabex.pipcameraeffect.app.R;

public class SplashScreen extends AppCompatActivity {

    /**
     * Created in onCreate; both listener paths read it from their delayed tasks.
     */
    InterstitialAd interstitialAd;

    // Back is ignored while the splash screen is shown
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter));
        interstitialAd.setAdListener(new AdListener() {
            public final void onAdLoaded() {
                super.onAdLoaded();
                new Handler().postDelayed(new Runnable() {
                    public final void run() {
                        Intent it = new Intent(SplashScreen.this, FirstSplashActivity.class);
                        startActivity(it);
                        InterstitialAd interstitialAd = SplashScreen.this.interstitialAd;
                        // isLoaded is checked again after the 3-second wait; without a loaded ad
                        // the user simply lands on FirstSplashActivity.
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            SplashScreen.this.interstitialAd.show();
                        }
                        SplashScreen.this.finish();
                    }
                }, 3000L);
            }

            // A failed load moves on after the same 3 seconds, so the splash screen ends whichever
            // way the request resolves.
            public final void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                new Handler().postDelayed(new Runnable() {
                    public final void run() {
                        Intent it = new Intent(SplashScreen.this, FirstSplashActivity.class);
                        startActivity(it);
                        SplashScreen.this.finish();
                    }
                }, 3000L);
            }

            public final void b() {
                super.b();
            }

            public final void c() {
                super.c();
            }

            public final void d() {
                super.d();
            }
        });
        InterstitialAd interstitialAd = this.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        ImageView loadingView = findViewById(R.id.loading_view);
        // Glide loads the raw GIF resource by its id and plays it in loadingView.
        com.bumptech.glide.Glide.with(this).load(Integer.valueOf(R.raw.loading_gif)).into(loadingView);
    }
}
