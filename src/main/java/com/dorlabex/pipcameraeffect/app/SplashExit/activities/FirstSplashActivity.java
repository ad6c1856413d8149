/*
 * First launch screen: it shows a four-column grid of promoted apps, asks for storage and camera
 * permissions, and on its first online start runs a TokenTask guarded by the gm preference. The
 * grid is filled only through NetworkChangeReceiver, registered in onResume, which calls
 * loadSplashLinks or showApps. Loader results return through onAppLinksLoaded, which shows splash
 * links and caches exit links in AppConfig for the exit screen. The get-start view opens
 * SecondSplashActivity, and a RESULT_OK from it closes this screen too.
 */
package com.dorlabex.pipcameraeffect.app.SplashExit.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlabex.pipcameraeffect.app.R;
import com.dorlabex.pipcameraeffect.app.SplashExit.Receiver.NetworkChangeReceiver;

import app.adapter.SplashListAdapter;
import app.config.AppConfig;
import app.token.TokenTask;

import app.splash.AppLinkLoader;

import app.model.AppItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstSplashActivity extends AppCompatActivity implements View.OnClickListener, AppLinkLoader.AppLinkListener {

    private RecyclerView appList;
    private SplashListAdapter adapter;
    public AppLinkLoader appLinkLoader;
    private NetworkChangeReceiver networkReceiver;
    private int startCount = 0;
    /**
     * Static, so the preference handles are shared by all instances of this activity.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;

    /**
     * Holds the gm preference: empty before the first run, 0 until the token task has been
     * started, and 1 afterwards.
     */
    String launchFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first_splash);
        appLinkLoader = new AppLinkLoader();
        String appName = getResources().getString(R.string.app_name);
        prefs = getSharedPreferences(getPackageName(), 0);
        launchFlag = prefs.getString("gm", "");
        // On the first run, 0 is stored so the token task below is attempted.
        if (startCount == 0 && launchFlag.equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm","0");
            editor.commit();
            launchFlag = prefs.getString("gm","");
        }
        if (AppConfig.isNetworkAvailable(this))
        {
            try
            {
                // Runs only while the flag is 0 and a network is available, so an offline first
                // launch leaves 0 and a later online start retries. The flag becomes 1 only if
                // execute returns without throwing; any exception is swallowed and leaves 0 for
                // the next start.
                if(launchFlag.equals("0"))
                {
                    TokenTask tokenTask =new TokenTask(getApplicationContext());
                    tokenTask.execute(appName);
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm","1");
                    prefsEditor.commit();


                }
            }
            catch (Exception e)
            {
            }
        }


        if(Build.VERSION.SDK_INT >= 23){
            if (Build.VERSION.SDK_INT >= 23) {
                List<String> permissionsNeeded = new ArrayList<String>();

                final List<String> permissionsList = new ArrayList<String>();
                // Every permission not yet granted goes into permissionsList, whatever
                // addMissingPermission returns.
                if (!addMissingPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                    permissionsNeeded.add("Read Storage");
                if (!addMissingPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    permissionsNeeded.add("Write Storage");
                if (!addMissingPermission(permissionsList, Manifest.permission.CAMERA))
                    permissionsNeeded.add("camera");

                if (permissionsList.size() > 0) {

                    // All missing permissions go in one request under code 111, which
                    // onRequestPermissionsResult handles.
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                            111);

                }
            }
        }
        appList = (RecyclerView) findViewById(R.id.rvApplist);
        appList.setHasFixedSize(true);
        TextView txt_acc_name = (TextView) findViewById(R.id.txt_acc_name);
        Typeface tp = AppConfig.loadFont(this);
        txt_acc_name.setTypeface(tp);
        // Four apps per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        appList.setLayoutManager(gridLayoutManager);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 111: {

                // Each permission starts as granted and is overwritten with the result reported
                // for it, so one already granted before the request counts as granted. For
                // example, if only CAMERA is requested and denied, CAMERA is marked denied, the
                // others stay granted, and the screen finishes. An empty result array, as when the
                // request is interrupted, leaves all three granted.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        Toast.makeText(getApplicationContext(), "My App cannot run without Storage, Contacts, Microphone & Phone Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only for a missing
     * permission whose rationale should not be shown; granted permissions and devices below API 23
     * give true.
     */
    private boolean addMissingPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {

            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }

        }
        return true;
    }
    @Override
    public void onAppLinksLoaded(ArrayList<AppItem> apps, boolean isExit) {
        // Splash items are shown; exit items are only cached.
        if (!isExit) {
            // Null or empty results become an empty list, so AppConfig.popularItems is never null.
            // showApps then clears the backgrounds and shows an empty grid.
            if (apps != null && apps.size() > 0) {
                AppConfig.popularItems = apps;
                showApps(AppConfig.popularItems);
            } else {
                AppConfig.popularItems = new ArrayList<AppItem>();
                showApps(AppConfig.popularItems);
            }

        } else {
            // Exit results are cached without touching the grid; a null or empty result stores an
            // empty list.
            if (apps != null && apps.size() > 0)
                AppConfig.newItems = apps;
            else
                AppConfig.newItems = new ArrayList<AppItem>();
        }
    }

    public void loadSplashLinks() {
        // The false flag makes the loader report back with isExit false, which onAppLinksLoaded
        // treats as splash results.
        appLinkLoader.loadAppLinks(FirstSplashActivity.this, "/app_link/sample_studio_splash/", false);
    }

    /**
     * Rebuilds AppConfig.backgroundIds with one background per item, cycling through five images.
     * AppConfig.popularCount is not reset, so the cycle resumes where the last call stopped.
     * Starting from 3 with four items gives bg_4, bg_5, bg_1, bg_2 and leaves the count at 2. Only
     * counts 0 to 4 add an id.
     */
    public void showApps(ArrayList<AppItem> arr) {
        appList.setVisibility(View.VISIBLE);
        AppConfig.backgroundIds.clear();
        for (int i = 0; i < arr.size(); i++) {
            if (AppConfig.popularCount == 0) {
                AppConfig.backgroundIds.add(R.mipmap.applist1_bg_1);
                AppConfig.popularCount = 1;
            } else if (AppConfig.popularCount == 1) {
                AppConfig.backgroundIds.add(R.mipmap.applist1_bg_2);
                AppConfig.popularCount = 2;
            } else if (AppConfig.popularCount == 2) {
                AppConfig.backgroundIds.add(R.mipmap.applist1_bg_3);
                AppConfig.popularCount = 3;
            } else if (AppConfig.popularCount == 3) {
                AppConfig.backgroundIds.add(R.mipmap.applist1_bg_4);
                AppConfig.popularCount = 4;
            } else if (AppConfig.popularCount == 4) {
                AppConfig.backgroundIds.add(R.mipmap.applist1_bg_5);
                AppConfig.popularCount = 0;
            }
        }
        adapter = new SplashListAdapter(this, arr);
        appList.setAdapter(adapter);
    }

    /**
     * Back is ignored on this screen; super is not called, so it does not finish.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_get_start:
                Intent intent = new Intent(FirstSplashActivity.this, SecondSplashActivity.class);
                // Code 1020 lets onActivityResult recognise this screen's result.
                startActivityForResult(intent, 1020);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK from a screen started with 1020 or 1023 closes this one as well; any other
        // result keeps it open.
        if (requestCode == 1020 && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == 1023 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the instance registered in onResume; the two calls must stay paired, because
        // unregistering an unregistered receiver throws.
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sticky connectivity broadcast is delivered as soon as the receiver is registered, so
        // its onReceive is what first loads splash links after each resume.
        networkReceiver = new NetworkChangeReceiver(FirstSplashActivity.this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
