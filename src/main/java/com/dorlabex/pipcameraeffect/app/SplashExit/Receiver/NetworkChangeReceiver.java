/*
 * Reacts to connectivity broadcasts for whichever splash or exit screen created it, filling that
 * screen's app grid or native ad. The screen passes itself to the constructor, registers the
 * receiver in onResume and unregisters it in onPause. When online, it asks the screen's loader for
 * fresh links and shows what the shared AppConfig lists already hold. When offline, it rebuilds
 * the list from the JSON text stored under splash_json or exit_json, and also restores the shared
 * ac_link and privacy_link values.
 */
package com.dorlabex.pipcameraeffect.app.SplashExit.Receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.dorlabex.pipcameraeffect.app.R;
import com.dorlabex.pipcameraeffect.app.SplashExit.activities.AdLoadCallback;
import com.dorlabex.pipcameraeffect.app.SplashExit.activities.ExitActivity;
import com.dorlabex.pipcameraeffect.app.SplashExit.activities.FirstSplashActivity;
import com.dorlabex.pipcameraeffect.app.SplashExit.activities.SecondSplashActivity;

import app.config.AppConfig;

import app.splash.AppLinkLoader;

import app.model.AppItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {

    /**
     * The screen this receiver serves. With the no-argument constructor it stays null, so no
     * branch of onReceive matches and broadcasts are ignored.
     */
    Context context;

    public NetworkChangeReceiver() {
    }


    public NetworkChangeReceiver(Context context){
        this.context = context;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Dispatch uses the screen stored at construction; the broadcast's own context argument is
        // not consulted.
        if(this.context instanceof FirstSplashActivity){
            FirstSplashActivity firstSplashActivity = (FirstSplashActivity) this.context;
            if(AppConfig.isNetworkAvailable(firstSplashActivity)){
                firstSplashActivity.loadSplashLinks();
                // The true flag requests exit-screen links, which FirstSplashActivity only caches
                // in AppConfig.newItems so the exit screen can show them without waiting. This is
                // skipped when that cache already has items.
                if (AppConfig.newItems.size() <= 0) {
                    firstSplashActivity.appLinkLoader.loadAppLinks(firstSplashActivity, "/app_link/sample_studio_exit/", true);
                }
                // A non-empty splash cache is shown at once while the fresh load runs.
                if (AppConfig.popularItems.size() > 0) {
                    firstSplashActivity.showApps(AppConfig.popularItems);
                } else {
                    firstSplashActivity.loadSplashLinks();
                }
            }else {
                // Offline fallback to the last saved splash response. A missing status or data key
                // throws JSONException, which is logged and leaves the grid as it was.
                String savedResponse = AppConfig.getPreference(firstSplashActivity, "splash_json");
                if (!TextUtils.isEmpty(savedResponse)) {
                    try {
                        JSONObject jObj = new JSONObject(savedResponse);
                        Boolean status = jObj.getBoolean("status");

                        if (status) {
                            // optString yields an empty string for a missing key, so only a
                            // non-empty value replaces the shared link.
                            if (jObj.optString("ac_link") != null
                                    && !TextUtils.isEmpty(jObj.optString("ac_link"))) {
                                AppConfig.currentName = jObj.optString("ac_link");
                            }
                            if (jObj.optString("privacy_link") != null
                                    && !TextUtils.isEmpty(jObj.optString("privacy_link"))) {
                                AppConfig.currentPath = jObj.optString("privacy_link");
                            }
                            JSONArray jsonArray = jObj.getJSONArray("data");
                            // An empty data array leaves the grid untouched. A non-empty one is
                            // shown without being stored in AppConfig.popularItems.
                            if (jsonArray.length() != 0) {
                                ArrayList<AppItem> itemList = AppLinkLoader.parseAppList(jsonArray);
                                firstSplashActivity.showApps(itemList);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }else if(this.context instanceof SecondSplashActivity){
            SecondSplashActivity secondSplashActivity = (SecondSplashActivity) this.context;
            // Each online broadcast builds a new native ad, replacing the one held by the screen,
            // and loads it with all media cached. AdLoadCallback receives the container layout and
            // the screen, and is set as the ad's listener.
            if(AppConfig.isNetworkAvailable(secondSplashActivity)){
                LinearLayout layout = (LinearLayout) secondSplashActivity.findViewById(R.id.native_ad_container);
                secondSplashActivity.nativeAd = new NativeAd(secondSplashActivity, secondSplashActivity.getString(R.string.fb_native));
                AdLoadCallback adLoadCallback = new AdLoadCallback(secondSplashActivity,layout,secondSplashActivity);

                secondSplashActivity.nativeAd.setAdListener(adLoadCallback);

                secondSplashActivity.nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
            }
        }
        else if(this.context instanceof ExitActivity) {
            ExitActivity exitActivity = (ExitActivity) this.context;
            if (AppConfig.isNetworkAvailable(exitActivity)) {
                // Cached items, which the first splash screen may have prefetched, appear at once.
                // The loader then always refreshes them and answers through
                // ExitActivity.onAppLinksLoaded.
                if (AppConfig.newItems.size() > 0) {
                    exitActivity.showApps(AppConfig.newItems);
                }
                exitActivity.appLinkLoader.loadAppLinks(exitActivity, "/app_link/sample_studio_exit/", true);
            } else {
                String savedResponse = AppConfig.getPreference(exitActivity, "exit_json");

                if (!TextUtils.isEmpty(savedResponse)) {
                    try {
                        JSONObject jObj = new JSONObject(savedResponse);

                        boolean status = jObj.getBoolean("status");
                        if (status) {
                            if (jObj.optString("ac_link") != null
                                    && !TextUtils.isEmpty(jObj.optString("ac_link"))) {
                                AppConfig.currentName = jObj.optString("ac_link");
                            }
                            if (jObj.optString("privacy_link") != null
                                    && !TextUtils.isEmpty(jObj.optString("privacy_link"))) {
                                AppConfig.currentPath = jObj.optString("privacy_link");
                            }

                            JSONArray jsonArray = jObj.getJSONArray("data");
                            if (jsonArray.length() != 0) {
                                AppConfig.newItems = AppLinkLoader.parseAppList(jsonArray);
                                exitActivity.showApps(AppConfig.newItems);
                            } else {
                                AppConfig.newItems = new ArrayList<AppItem>();
                                exitActivity.showApps(AppConfig.newItems);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // When offline with nothing saved, the exit dialog is shown directly so the
                    // user can still leave.
                    exitActivity.exitDialogLayout.setVisibility(View.VISIBLE);
                    exitActivity.exitDialogLayout.setAnimation(AnimationUtils.loadAnimation(exitActivity, R.anim.anim_left_slide));
                }
            }
        }

    }

}
