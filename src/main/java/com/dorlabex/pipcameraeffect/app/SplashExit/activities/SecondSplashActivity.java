/*
 * Shows the second splash screen full-screen and sends its two buttons to Home or to My creations.
 * While the screen is resumed it keeps a NetworkChangeReceiver registered for connectivity
 * changes, creating a new one on every resume and removing it on every pause. Back never finishes
 * the screen directly: it starts ExitActivity for a result, and only a RESULT_OK answer to that
 * request finishes this screen and passes RESULT_OK to its own caller. The nativeAd field is read
 * by AdLoadCallback to tell the current ad from stale ones.
 */
package com.dorlabex.pipcameraeffect.app.SplashExit.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorlabex.pipcameraeffect.app.Home;
import com.dorlabex.pipcameraeffect.app.R;
import com.dorlabex.pipcameraeffect.app.SplashExit.Receiver.NetworkChangeReceiver;
import com.facebook.ads.NativeAd;

/**
 * Second splash screen: a native-ad slot, the way into the editor (Home) and to My creations.
 * Back opens the exit screen, whose RESULT_OK closes this screen and the first splash.
 */
public class SecondSplashActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the exit screen; onActivityResult ignores results from any other request.
     */
    static final int EXIT_REQUEST = 1021;

    /**
     * AdLoadCallback.onAdLoaded compares each loaded ad with this field and drops any other ad, so
     * assigning a new ad here turns late callbacks for the old one into no-ops.
     */
    public NativeAd nativeAd;
    private NetworkChangeReceiver networkReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView; Android throws if content has
        // already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_second_splash);
    }

    @Override
    public void onClick(View view) {
        // A click on a view with any other id does nothing.
        switch (view.getId()) {
            case R.id.iv_start:
                startActivity(new Intent(this, Home.class));
                break;
            case R.id.iv_my_creation:
                startActivity(new Intent(this, MyCreationActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back leaves this screen only through the exit
        // screen's result.
        startActivityForResult(new Intent(this, ExitActivity.class), EXIT_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled exit screen, or a result for another request, leaves this screen open.
        if (requestCode == EXIT_REQUEST && resultCode == RESULT_OK) {
            // The result is set before finish so the activity that started this one receives
            // RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the instance registered in the latest onResume; onResume and onPause must
        // stay paired, or the receiver is either leaked or unregistered twice.
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is built each time because the previous one was unregistered in onPause.
        networkReceiver = new NetworkChangeReceiver(SecondSplashActivity.this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
